package com.welsara.view.pop;

import android.Manifest;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.welsara.common.ui.dialog.LongClickDialog;
import com.welsara.common.util.MyUtils;
import com.welsara.modules.calendar.ui.CalendarItemCreateActivity;
import com.welsara.modules.cardscanning.ui.CardScanningActivity;
import com.welsara.modules.customer.CustomerAddActivity;
import com.welsara.modules.note.ui.NoteActivity;
import com.welsara.modules.note.ui.RecordActivity;
import com.welsara.modules.smscenter.ui.GroupSendSmsActivity;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.List;

public class PopMenuHome extends PopBase {

    public PopMenuHome(Activity context) {
        super(context);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View initView() {
        return LayoutInflater.from(mContext).inflate(R.layout.pop_menu_home, null);
    }

    @OnClick({R.id.menu_customer, R.id.menu_work, R.id.menu_voice, R.id.menu_scan, R.id.menu_note, R.id.menu_sms})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_customer:
                CustomerAddActivity.start(mContext);
                break;

            case R.id.menu_work:
                CalendarItemCreateActivity.redirectTo(mContext, 1, true);
                break;

            case R.id.menu_voice:
                MyUtils.checkPermission("语音速记、录音笔记", new MyUtils.PermissionCallBack() {
                    @Override
                    public void isGranted() {
                        RecordActivity.redirectToForResult(mContext);
                    }

                    @Override
                    public void onPermissionGranted() {
                        RecordActivity.redirectToForResult(mContext);
                    }

                    @Override
                    public void onPermissionDenied(List<String> noGrantedPermissions) {

                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);

                break;

            case R.id.menu_scan:
                String [] names = {"拍照","从手机相册选择"};
                LongClickDialog.showLongClickDialog(mContext, mContext.getWindow().getDecorView(), "扫描方式", names, (parent, v, position, id) -> {
                    if(position == 0){
                        CardScanningActivity.openCamera(mContext, false);
                    } else if(position == 1){
                        CardScanningActivity.openGallery(mContext);
                    }
                });
                break;

            case R.id.menu_note:
                NoteActivity.redirectToCreateForResult(mContext);
                break;

            case R.id.menu_sms:

                MyUtils.checkPermission("收件箱中“一周短信”、客户详情中“通讯”、发送短信",
                        new MyUtils.PermissionCallBack() {

                            @Override
                            public void isGranted() {
                                GroupSendSmsActivity.redirectTo(mContext, false);
                            }

                            @Override
                            public void onPermissionGranted() {
                                GroupSendSmsActivity.redirectTo(mContext, false);
                            }

                            @Override
                            public void onPermissionDenied(List<String> noGrantedPermissions) {
                            }
                        }, Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS);
                break;
        }
        dismiss();
    }

}
