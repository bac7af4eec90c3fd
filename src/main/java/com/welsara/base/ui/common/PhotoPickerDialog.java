/*
 * Shows a full-width dialog with take-photo, gallery and cancel buttons. Choosing a source starts
 * PhotoCropActivity with a 1:1 crop, a 100-pixel size limit and JPEG quality 30. Every click,
 * cancel included, then dismisses the dialog. The context must be an Activity, since it is cast to
 * one to start the crop and it receives the result under PhotoCropActivity.REQUEST_CODE.
 */
package com.welsara.base.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.welsara.base.R;
import com.welsara.base.util.ScreenUtil;

public class PhotoPickerDialog implements View.OnClickListener {

    private Button mTakePhoto;
    private Button mPhotoGallery;
    private Button mCancel;
    private Context mContext;
    private Dialog mDialog;

    private void init(Context context) {
        View view = View.inflate(context, R.layout.photo_picker_contentview, null);
        mTakePhoto = (Button) view.findViewById(R.id.take_photo);
        mPhotoGallery = (Button) view.findViewById(R.id.photo_gallery);
        mCancel = (Button) view.findViewById(R.id.cancel);
        mTakePhoto.setOnClickListener(this);
        mPhotoGallery.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mDialog = new Dialog(getContext(), R.style.transparentFrameWindowStyle);
        mDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = mDialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.photo_picker_anim_style);
        // Sets full width, content height, and a vertical offset equal to the screen height from
        // ScreenUtil; the edited attributes are then handed to the dialog.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = ScreenUtil.getCurrentScreenHeight(getContext());
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mDialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        mDialog.setCanceledOnTouchOutside(true);
    }

    public PhotoPickerDialog(Context context) {
        mContext = context;
        // mContext must be assigned before init, because init reads it through getContext().
        init(context);
    }

    public void show() {
        // show and dismiss both check isShowing, so repeated calls do nothing.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.take_photo) {
            startImageCropActivity(PhotoCropActivity.ImageSourceType.Capture);
        } else if (v.getId() == R.id.photo_gallery) {
            startImageCropActivity(PhotoCropActivity.ImageSourceType.Pickup);
        }
        dismiss();
    }

    private void startImageCropActivity(PhotoCropActivity.ImageSourceType imageSourceType) {
        // Worked numbers: the 1:1 ratio and a 100-pixel limit per side mean the crop comes back at
        // most 100x100, compressed at quality 30.
        PhotoCropActivity.startActivity((Activity) getContext(),
                new PhotoCropActivity.CropOptions(imageSourceType)
                        .setImageQuality(30)
                        .setImageSize(100)
                        .setImageRatio(1, 1));
    }
}
