/*
 * Edits one multi-value contact field, chosen by EXTRA_TYPE: phones, IM accounts, emails or
 * addresses. A caller starts it for a result with RQ_MULTI and may pass the current list as
 * EXTRA_LIST. onCreate fills only the editor view for that type and makes it visible. The save
 * button returns RESULT_OK with the type and the list built by that same view. Types without a
 * case, such as EVENT, show no editor and return only the type.
 */
package com.welsara.modules.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welsara.common.BaseActivity;
import com.welsara.modules.activities.new7days.New7DaysUtil;
import com.welsara.modules.customer.data.entity.data.Address;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.ui.edit.items.AddressAddMultiView;
import com.welsara.modules.customer.ui.edit.items.LabelValueAddMultiView;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.io.Serializable;
import java.util.List;

public class MultiViewActivity extends BaseActivity {
    /**
     * Request code used by every start method, for callers to match in onActivityResult.
     */
    public static final int RQ_MULTI = 51620;

    /**
     * Type codes are sent in EXTRA_TYPE and echoed back in the result, so the caller knows which
     * list it received.
     */
    public static final int PHONE = 0;
    public static final int IM = 2;
    public static final int EMAIL = 3;
    public static final int EVENT = 4;
    public static final int WEBSITE = 5;
    public static final int IDENTITY = 6;
    public static final int ADDRESS = 7;

    public static final String EXTRA_LIST = "list";
    public static final String EXTRA_TYPE = "type";

    public static void start(Activity activity, int type) {
        activity.startActivityForResult(new Intent(activity, MultiViewActivity.class).putExtra(EXTRA_TYPE, type), RQ_MULTI);
    }

    /**
     * Because of the cast, values must be a Serializable list at run time, such as an ArrayList,
     * or a ClassCastException is thrown.
     */
    public static void start(Activity activity, int type, List<LabelValue> values) {
        activity.startActivityForResult(new Intent(activity, MultiViewActivity.class).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_LIST, (Serializable) values), RQ_MULTI);
    }

    /**
     * Addresses travel under the same EXTRA_LIST key; the type code tells the receiver how to read
     * the list.
     */
    public static void startAddress(Activity activity, int type, List<Address> addresses) {
        activity.startActivityForResult(new Intent(activity, MultiViewActivity.class).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_LIST, (Serializable) addresses), RQ_MULTI);
    }

    @ViewInject(R.id.lv_phone)
    LabelValueAddMultiView lv_phone;

    @ViewInject(R.id.lv_im)
    LabelValueAddMultiView lv_im;

    @ViewInject(R.id.lv_email)
    LabelValueAddMultiView lv_email;

    @ViewInject(R.id.av_address)
    AddressAddMultiView av_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiview);
        // When the type extra is missing, the phone editor opens.
        type = getIntent().getIntExtra(EXTRA_TYPE, PHONE);
        switch (type) {
            case PHONE:
                setTitle("电话");
                // When no list is passed, the view stays in its starting state but is still made
                // visible.
                List<LabelValue> values = (List<LabelValue>) getIntent().getSerializableExtra(EXTRA_LIST);
                if (values != null)
                    lv_phone.setView(values);
                lv_phone.setVisibility(View.VISIBLE);
                break;
            case IM:
                setTitle("社交网络账号");
                List<LabelValue> values1 = (List<LabelValue>) getIntent().getSerializableExtra(EXTRA_LIST);
                if (values1 != null)
                    lv_im.setView(values1);
                lv_im.setVisibility(View.VISIBLE);
                break;
            case EMAIL:
                setTitle("邮箱");
                List<LabelValue> values2 = (List<LabelValue>) getIntent().getSerializableExtra(EXTRA_LIST);
                if (values2 != null)
                    lv_email.setView(values2);
                lv_email.setVisibility(View.VISIBLE);
                break;
            case ADDRESS:
                setTitle("地址");
                List<Address> list = (List<Address>) getIntent().getSerializableExtra(EXTRA_LIST);
                if (list != null)
                    av_address.setView(list);
                av_address.setVisibility(View.VISIBLE);
                break;
        }
        // Each branch reads the list from the view shown for this type, so the result matches what
        // was edited.
        setRight("保存", v -> {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_TYPE, type);
            switch (type) {
                case PHONE:
                    intent.putExtra(EXTRA_LIST, (Serializable) lv_phone.getBuiltList());
                    break;
                case IM:
                    intent.putExtra(EXTRA_LIST, (Serializable) lv_im.getBuiltList());
                    break;
                case EMAIL:
                    intent.putExtra(EXTRA_LIST, (Serializable) lv_email.getBuiltList());
                    break;
                case ADDRESS:
                    intent.putExtra(EXTRA_LIST, (Serializable) av_address.getBuiltList());
                    break;
            }
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    /**
     * Read in onCreate and again, at click time, in the save listener.
     */
    int type;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored before any request code is checked.
        if (resultCode != RESULT_OK)
            return;
        // address picked from the selection screen
        if (requestCode == 4000) {
            // The returned data goes to the address view, which handles the picked address.
            av_address.onActivityResult(data);
            New7DaysUtil.setp6(6);
        }
    }

}
