/*
 * Gives AbstractViewHolder a holder whose animation and finish callbacks do nothing, whatever the
 * progress or abort flag.
 */
package com.welsara.modules.calendar.view.models;

public class StubViewHolder extends AbstractViewHolder {

    @Override
    protected void onAnimate(float progress) {
        // Do nothing.
    }

    @Override
    public void onFinish(boolean abort) {
        // Do nothing.
    }

}
