package com.welsara.baixiaobang.setting.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsara.base.ui.BaseFragment;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

/**
 * 推荐下载：显示推荐文字，点击按钮通过系统分享发送给好友
 */
public class ShareFragment extends BaseFragment {

    public static ShareFragment newInstance() {
        return new ShareFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_share, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @OnClick(R.id.btn_share)
    private void share(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.pref_share));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content));
        startActivity(Intent.createChooser(intent, getString(R.string.pref_share)));
    }
}
