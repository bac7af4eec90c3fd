package com.welsara.thirdlibs.dialogplus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Holds a caller-supplied content view, with the header above it and the footer below it.
 */
public class ViewHolder implements Holder {

    private final View contentView;
    private LinearLayout container;
    private LinearLayout headerContainer;
    private LinearLayout footerContainer;
    private View.OnKeyListener keyListener;
    private int backgroundColor;

    public ViewHolder(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public void addHeader(View view) {
        if (headerContainer != null) {
            headerContainer.addView(view);
        }
    }

    @Override
    public void addFooter(View view) {
        if (footerContainer != null) {
            footerContainer.addView(view);
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColorId) {
        this.backgroundColor = backgroundColorId;
        if (container != null) {
            container.setBackgroundColor(backgroundColorId);
        }
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        container = new LinearLayout(parent.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (backgroundColor != 0) {
            container.setBackgroundColor(backgroundColor);
        }
        headerContainer = new LinearLayout(parent.getContext());
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        footerContainer = new LinearLayout(parent.getContext());
        footerContainer.setOrientation(LinearLayout.VERTICAL);

        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        container.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(footerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (keyListener != null) {
            container.setOnKeyListener(keyListener);
        }
        return container;
    }

    @Override
    public View getInflatedView() {
        return contentView;
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
        if (container != null) {
            container.setOnKeyListener(keyListener);
        }
    }
}
