package com.welsara.view.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.welsara.modules.customer.ui.CustomerFilterListActivity;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

public class PopMenuCustomerHome extends PopBase {

    public PopMenuCustomerHome(Activity context) {
        super(context);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View initView() {
        return LayoutInflater.from(mContext).inflate(R.layout.pop_menu_customer_home, null);
    }

    @OnClick({R.id.menu_0, R.id.menu_1, R.id.menu_2, R.id.menu_3, R.id.menu_4})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_0:
                CustomerFilterListActivity.redirectTo(mContext, 0);
                break;

            case R.id.menu_1:
                CustomerFilterListActivity.redirectTo(mContext, 1);
                break;

            case R.id.menu_2:
                CustomerFilterListActivity.redirectTo(mContext, 2);
                break;

            case R.id.menu_3:
                CustomerFilterListActivity.redirectTo(mContext, 3);
                break;

            case R.id.menu_4:
                CustomerFilterListActivity.redirectTo(mContext, 4);
                break;
        }

        dismiss();
    }

}
