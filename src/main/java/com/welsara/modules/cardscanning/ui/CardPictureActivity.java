/*
 * Shows a scanned card's original image full-screen from a file path. Callers start it with
 * redirectToDetail, which puts the path in the intent under one shared extra key. onCreate reads
 * that key back and displays the file, or shows a toast and closes when the file is gone.
 */
package com.welsara.modules.cardscanning.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.common.util.BitmapHelper;
import com.welsara.thirdlibs.xutils.bitmap.core.BitmapSize;
import com.cyrofen.baoyi.R;

import java.io.File;

public class CardPictureActivity extends BaseActivity implements ActivityCustomTitle.ActivityCustomTitleFeature {
    /**
     * Key written by redirectToDetail and read in onCreate; both must use the same constant.
     */
    private static final String EXTRAS_PICTURE_PATH = "cardPicturePath";

    private ImageView mPictureImageView;

    public static void redirectToDetail(Context context, String path) {
        Intent intent = new Intent(context, CardPictureActivity.class);
        intent.putExtra(EXTRAS_PICTURE_PATH, path);
        context.startActivity(intent);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration config) {
        config.showTitle("名片原图")
                .disableAction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_card_detail);

        // Runs before any image is loaded, so the size setting applies to the display call below.
        BitmapHelper.resetBitmapMaxSize(this, BitmapSize.ZERO);

        mPictureImageView = (ImageView) findViewById(R.id.scan_card_picture_iv);
        displayView(getIntent().getStringExtra(EXTRAS_PICTURE_PATH));
    }

    private void displayView(String path) {
        // A null path leaves the image view empty and keeps the activity open, while a path to a
        // missing file closes it.
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                BitmapHelper.getBitmapUtils(this).display(mPictureImageView, file.getPath());
            } else {
                Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
