package com.welsara.common.ui.empty;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrofen.baoyi.R;

/**
 * 空数据时显示的图标、标题和副标题。资源 id 为 0 或 -1 时不显示对应的部分。
 * 标题、副标题中用「」括起的文字依次加上传入的 ClickableSpan；没有括起的文字时，
 * 第一个 ClickableSpan 加在整段文字上。
 */
public class EmptyView extends LinearLayout {

    public EmptyView(Context context, ClickableSpan[] titleSpans, ClickableSpan[] subtitleSpans,
                     int iconRes, int titleRes, int subtitleRes) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.common_empty_view, this, true);

        ImageView icon = (ImageView) findViewById(R.id.empty_icon);
        if (iconRes > 0) {
            icon.setImageResource(iconRes);
        } else {
            icon.setVisibility(View.GONE);
        }
        setText((TextView) findViewById(R.id.empty_title), titleRes, titleSpans);
        setText((TextView) findViewById(R.id.empty_subtitle), subtitleRes, subtitleSpans);
    }

    private void setText(TextView textView, int textRes, ClickableSpan[] spans) {
        if (textRes <= 0) {
            textView.setVisibility(View.GONE);
            return;
        }
        String text = getContext().getString(textRes);
        if (spans == null || spans.length == 0) {
            textView.setText(text);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        int index = 0;
        int from = 0;
        while (index < spans.length) {
            int start = text.indexOf('「', from);
            int end = start < 0 ? -1 : text.indexOf('」', start);
            if (end < 0) {
                break;
            }
            spannable.setSpan(spans[index++], start + 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = end + 1;
        }
        if (index == 0) {
            spannable.setSpan(spans[0], 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
