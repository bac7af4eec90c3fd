/*
 * Clickable span with an empty onClick that draws its links in one fixed color.
 */
package com.welsara.common;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class BaseClickableSpan extends ClickableSpan {


    public void onClick(View widget) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Set before super.updateDrawState, which paints the text with ds.linkColor and underlines
        // it.
        ds.linkColor = Color.parseColor("#991a37");
        super.updateDrawState(ds);
    }
}
