package com.welsara.view.widget;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

public class IndexControl {
    private final ListView listView;
    private final Map<String, Integer> letterMap;
    private final TextView tv_hint;

    public IndexControl(ListView listView, LetterIndexView letterIndexView, TextView tv_hint, Map<String, Integer> letterMap) {
        this.listView = listView;
        this.tv_hint = tv_hint;
        this.letterMap = letterMap;
        letterIndexView.setOnTouchingLetterChangedListener(new LetterChangedListener());
    }

    private class LetterChangedListener implements LetterIndexView.OnTouchingLetterChangedListener{

        @Override
        public void onHit(String letter) {
            tv_hint.setVisibility(View.VISIBLE);
            tv_hint.setText(letter);

            int position;
            if("↑".equals(letter)) {
                position = 0;
            } else if(letterMap.containsKey(letter)) {
                position = letterMap.get(letter);
            } else {
                position = -1;
            }

            if (position < 0) {
                return;
            }

            position = position + listView.getHeaderViewsCount();
            if(position >= 0 && position < listView.getCount()) {
                listView.setSelectionFromTop(position, 0);
            }
        }

        @Override
        public void onCancel() {
            tv_hint.setVisibility(View.INVISIBLE);
        }

    }

}
