/*
 * Lets the user crop one image and returns it as JPEG bytes to the activity that started it. A
 * caller builds CropOptions and calls startActivity. onCreate then does one of two things: it
 * launches the gallery picker or the camera, or it shows a bitmap carried in the options.
 * onActivityResult loads the picked or captured image into the crop view. Pressing OK crops the
 * image, may shrink it, and compresses it into the result intent; every failure or cancel path
 * ends with RESULT_CANCELED and no data.
 */
package com.welsara.base.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.welsara.base.R;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.util.Logger;
import com.welsara.base.util.StorageUtil;
import com.welsara.thirdlibs.imagecropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class PhotoCropActivity extends BaseActivity {

    /**
     * Request code the caller matches in its own onActivityResult; the other two codes are used
     * only for the picker and camera this activity starts itself.
     */
    public static final int REQUEST_CODE = 4096;
    private static final int REQUEST_CODE_PICKUP = 4097;
    private static final int REQUEST_CODE_CAPTURE = 4098;

    private static final String INTENT_CROP_OPTIONS = "crop_options";
    /**
     * Result extra key whose value is the cropped image as JPEG-encoded bytes.
     */
    public static final String INTENT_IMAGE_DATA = "image_data";

    private CropImageView mCropImageView;
    private CropOptions mCropOptions;
    /**
     * Location of the image shown in the crop view: either the picker's result URI or the temp
     * file the camera writes to, which is chosen before the camera starts.
     */
    private Uri mSourceUri;

    public enum ImageSourceType {
        Pickup, Capture
    }

    public static class CropOptions implements Serializable {

        private static final long serialVersionUID = -1798747123726816345L;

        private ImageSourceType mSourceType;
        /**
         * Bitmap is not Serializable, so the bitmap is transient and travels through the intent as
         * the PNG bytes in mSourceBitmapData.
         */
        private transient Bitmap mSourceBitmap;
        private byte[] mSourceBitmapData;
        /**
         * JPEG quality handed to Bitmap.compress in cropOk, in the range 0 to 100.
         */
        private int mImageQuality = 100;
        /**
         * Largest allowed width and height of the result in pixels; 0 or less turns scaling off.
         */
        private int mImageSize = 0;
        /**
         * Width and height of a fixed crop ratio; null leaves the crop box free.
         */
        private int[] mImageRatio;

        public CropOptions(ImageSourceType sourceType) {
            mSourceType = sourceType;
        }

        /**
         * Leaves the source type null, which makes onCreate show this bitmap directly instead of
         * opening the picker or camera; a null bitmap stores no data, so the activity cancels at
         * once.
         */
        public CropOptions(Bitmap sourceBitmap) {
            mSourceBitmap = sourceBitmap;
            if (sourceBitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                mSourceBitmapData = baos.toByteArray();
            }
        }

        public CropOptions setImageQuality(int imageQuality) {
            mImageQuality = imageQuality;

            return this;
        }

        public CropOptions setImageSize(int imageSize) {
            mImageSize = imageSize;

            return this;
        }

        public CropOptions setImageRatio(int width, int height) {
            mImageRatio = new int[]{width, height};

            return this;
        }

        public ImageSourceType getSourceType() {
            return mSourceType;
        }

        /**
         * After deserialization the transient bitmap is null, so the first call decodes the stored
         * PNG bytes and caches the result for later calls.
         */
        public Bitmap getSourceBitmap() {
            if (mSourceBitmap == null && mSourceBitmapData != null) {
                mSourceBitmap = BitmapFactory.decodeByteArray(mSourceBitmapData, 0, mSourceBitmapData.length);
            }
            return mSourceBitmap;
        }

        public int getImageQuality() {
            return mImageQuality;
        }

        public int getImageSize() {
            return mImageSize;
        }

        public int[] getImageRatio() {
            return mImageRatio;
        }
    }

    /**
     * Started with REQUEST_CODE, so the outcome arrives in context's onActivityResult.
     */
    public static void startActivity(Activity context, CropOptions options) {
        Intent intent = new Intent(context, PhotoCropActivity.class);
        intent.putExtra(INTENT_CROP_OPTIONS, options);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCropOptions = (CropOptions) getIntent().getSerializableExtra(INTENT_CROP_OPTIONS);

        setContentView(R.layout.photo_crop_contentview);

        mCropImageView = (CropImageView) findViewById(R.id.crop_view);
        mCropImageView.setCropShape(CropImageView.CropShape.OVAL);
        if (mCropOptions.getImageRatio() != null) {
            // The ratio array is read as [width, height].
            mCropImageView.setAspectRatio(mCropOptions.getImageRatio()[0], mCropOptions.getImageRatio()[1]);
            mCropImageView.setFixedAspectRatio(true);
        }

        findViewById(R.id.crop_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropOk();
            }
        });

        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropCancel();
            }
        });

        if (savedInstanceState != null && mCropOptions.getSourceType() != null) {
            // Recreated: the picker or camera was already started. An image it gave is shown
            // again; a result still to come arrives in onActivityResult.
            mSourceUri = savedInstanceState.getParcelable("source_uri");
            if (mSourceUri != null) {
                showImage(mSourceUri);
            }
        } else if (mCropOptions.getSourceType() == ImageSourceType.Pickup) {
            Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
            intentFromGallery.setType("image/*"); // 设置文件类型
            startActivityForResult(intentFromGallery, REQUEST_CODE_PICKUP);
        } else if (mCropOptions.getSourceType() == ImageSourceType.Capture) {
            // The output target is fixed before launch because the captured image is read back
            // from this URI, not from the result intent.
            mSourceUri = Uri.fromFile(StorageUtil.buildTempFile(this));

            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentFromCapture.putExtra("autofocus", true); // 自动对焦
            intentFromCapture.putExtra("fullScreen", false); // 非全屏
            intentFromCapture.putExtra("showActionIcons", false);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mSourceUri);
            startActivityForResult(intentFromCapture, REQUEST_CODE_CAPTURE);
        } else {
            // Reached whenever the source type is null, on first creation and on recreation alike;
            // with no bitmap the activity finishes as canceled.
            if (mCropOptions.getSourceBitmap() != null) {
                showImage(mCropOptions.getSourceBitmap());
            } else {
                cropCancel();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated activity can show the image again or still read the camera's
        // file when its result arrives.
        outState.putParcelable("source_uri", mSourceUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, including the user backing out of the picker or camera,
        // finishes the whole crop screen as canceled.
        if (resultCode != Activity.RESULT_OK) {
            cropCancel();
            return;
        }
        if (requestCode == REQUEST_CODE_PICKUP) {
            mSourceUri = data.getData();
            if (!showImage(mSourceUri)) {
                cropCancel();
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE) {
            // The capture result carries no image here; it is read from the mSourceUri chosen
            // before the camera was launched.
            if (!showImage(mSourceUri)) {
                cropCancel();
            }
        } else {
            // Results for any other request code also cancel.
            cropCancel();
        }
    }

    private void cropOk() {
        Bitmap cropImage = mCropImageView.getCroppedImage();
        // Example with imageSize 100 and a 400x300 crop: CENTER fits the rect into 100x100 using
        // scale min(100/400, 100/300) = 0.25, so createBitmap yields 100x75 with the aspect ratio
        // kept. Crops already within the limit keep their size.
        if (mCropOptions.getImageSize() > 0
                && (cropImage.getWidth() > mCropOptions.getImageSize()
                || cropImage.getHeight() > mCropOptions.getImageSize())) {
            Matrix matrix = new Matrix();
            matrix.setRectToRect(new RectF(0, 0, cropImage.getWidth(), cropImage.getHeight()),
                    new RectF(0, 0, mCropOptions.getImageSize(), mCropOptions.getImageSize()),
                    Matrix.ScaleToFit.CENTER);
            cropImage = Bitmap.createBitmap(cropImage, 0, 0, cropImage.getWidth(), cropImage.getHeight(),
                    matrix, true);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Output is always JPEG, whatever format the source had.
        cropImage.compress(Bitmap.CompressFormat.JPEG, mCropOptions.getImageQuality(), baos);
        Intent resultIntent = new Intent();

        resultIntent.putExtra(INTENT_IMAGE_DATA, baos.toByteArray());
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Every failure path ends here, so the caller only ever sees RESULT_CANCELED with no data.
     */
    private void cropCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Returns false if the URI cannot be opened or its content cannot be decoded, and callers then
     * cancel; the stream is closed in finally whether decoding succeeds or not.
     */
    private boolean showImage(Uri source) {
        InputStream inputStream;
        Bitmap bitmap;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height (a sixteenth of the pixels), so the
            // crop is cut from this smaller bitmap.
            opts.inSampleSize = 4;
            inputStream = getContentResolver().openInputStream(source);
            try {
                bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
            } finally {
                inputStream.close();
            }

        } catch (IOException e) {
            Logger.e(TAG, "Failed to open picked up image url " + source.toString());
            return false;
        }

        if (bitmap == null) {
            return false;
        }
        showImage(bitmap);
        return true;
    }

    private void showImage(Bitmap bitmap) {
        // Forces the crop view visible before the bitmap is set, whatever visibility the layout
        // gave it.
        if (mCropImageView.getVisibility() != View.VISIBLE) {
            mCropImageView.setVisibility(View.VISIBLE);
        }
        mCropImageView.setImageBitmap(bitmap);
    }
}
