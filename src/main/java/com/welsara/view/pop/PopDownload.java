/*
 * Full-screen progress popup. The creator passes the maximum and then feeds values through
 * updateProgress; the background button only dismisses the popup.
 */
package com.welsara.view.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

public class PopDownload extends PopBase {

    @ViewInject(R.id.progress_bar)
    ProgressBar progress_bar;
    @ViewInject(R.id.tv_progress)
    TextView tv_progress;
    @ViewInject(R.id.tv_max)
    TextView tv_max;
    @ViewInject(R.id.tv_content)
    TextView tv_content;

    /**
     * progress_bar was injected during PopBase's constructor, so it can be set here.
     */
    public PopDownload(Activity context, int max) {
        super(context);
        progress_bar.setMax(max);
    }

    /**
     * Ignored once the popup is hidden, so after the background button dismisses it, further calls
     * change nothing. tv_progress shows the raw value, not a percentage.
     */
    public void updateProgress(int progress) {
        if (!isShowing()) {
            return;
        }
        tv_progress.setText(progress + "");
        progress_bar.setProgress(progress);
    }

    @OnClick(R.id.tv_background_download)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_background_download:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public View initView() {
        return LayoutInflater.from(mContext).inflate(R.layout.pop_download, null);
    }

}
