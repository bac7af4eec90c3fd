/*
 * Stand-in for PictureSelector's picker screen: lists the device's images from the media store
 * (newest first) in a grid, lets the user tick them (one in single mode, up to maxSelectNum in
 * multiple mode) and returns the chosen LocalMedia list as RESULT_OK. In single mode with crop
 * enabled the picture is cut to the aspect ratio around its centre and returned with its cut
 * path. Needs an <activity android:name="com.luck.picture.lib.PictureSelectorActivity"/> entry.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PictureSelectorActivity extends Activity {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mLoader = Executors.newSingleThreadExecutor();
    private final List<String> mPaths = new ArrayList<>();
    private final List<String> mChosen = new ArrayList<>();
    private PictureSelectionConfig mConfig;
    private TextView mConfirm;
    private GridAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mConfig = PictureSelectionConfig.getInstance();
        if (mConfig.themeStyleId != 0) {
            setTheme(mConfig.themeStyleId);
        }
        super.onCreate(savedInstanceState);
        for (LocalMedia media : mConfig.selectionMedias) {
            if (media.getPath() != null && !mChosen.contains(media.getPath())) {
                mChosen.add(media.getPath());
            }
        }
        setContentView(buildContentView());
        mLoader.execute(() -> {
            final List<String> paths = queryImages();
            mHandler.post(() -> {
                mPaths.clear();
                mPaths.addAll(paths);
                mAdapter.notifyDataSetChanged();
                if (paths.isEmpty()) {
                    Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoader.shutdownNow();
        mHandler.removeCallbacksAndMessages(null);
    }

    private View buildContentView() {
        int pad = dp(12);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(0xff393a3e);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText("取消", pad);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        TextView title = barText("选择图片", pad);
        title.setGravity(Gravity.CENTER);
        mConfirm = barText("", pad);
        mConfirm.setOnClickListener(v -> confirm());
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(mConfirm);
        mConfirm.setVisibility(mConfig.selectionMode == PictureConfig.SINGLE ? View.GONE : View.VISIBLE);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        GridView grid = new GridView(this);
        grid.setNumColumns(Math.max(1, mConfig.imageSpanCount));
        grid.setHorizontalSpacing(dp(2));
        grid.setVerticalSpacing(dp(2));
        mAdapter = new GridAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onPictureClick(mPaths.get(position)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        updateConfirm();
        return root;
    }

    private TextView barText(String text, int pad) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Image paths from the media store, newest first; empty when they cannot be read. */
    private List<String> queryImages() {
        List<String> paths = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                String mime = cursor.getString(1);
                if (path == null || (!mConfig.isGif && "image/gif".equals(mime))) {
                    continue;
                }
                paths.add(path);
            }
        } catch (RuntimeException e) {
            // No permission to read the media store, or no media provider: nothing to list.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }

    private void onPictureClick(String path) {
        if (mConfig.selectionMode == PictureConfig.SINGLE) {
            mChosen.clear();
            mChosen.add(path);
            confirm();
            return;
        }
        if (mChosen.contains(path)) {
            mChosen.remove(path);
        } else if (mChosen.size() >= mConfig.maxSelectNum) {
            Toast.makeText(this, "你最多可以选择" + mConfig.maxSelectNum + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mChosen.add(path);
        }
        mAdapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        mConfirm.setText("完成(" + mChosen.size() + "/" + mConfig.maxSelectNum + ")");
    }

    private void confirm() {
        if (mChosen.size() < mConfig.minSelectNum) {
            Toast.makeText(this, "最少选择" + mConfig.minSelectNum + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (String path : mChosen) {
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            if (mConfig.enableCrop && mConfig.selectionMode == PictureConfig.SINGLE) {
                String cutPath = cut(path);
                if (cutPath != null) {
                    media.setCut(true);
                    media.setCutPath(cutPath);
                }
            }
            result.add(media);
        }
        Intent data = new Intent();
        data.putExtra(PictureConfig.EXTRA_RESULT_SELECTION, result);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Cuts the largest centred area with the configured aspect ratio (the whole picture when no
     * ratio is set) into a JPEG in the disk cache. Returns its path, or null when it fails.
     */
    private String cut(String path) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int cw = w;
        int ch = h;
        if (mConfig.aspect_ratio_x > 0 && mConfig.aspect_ratio_y > 0) {
            ch = w * mConfig.aspect_ratio_y / mConfig.aspect_ratio_x;
            if (ch > h) {
                ch = h;
                cw = h * mConfig.aspect_ratio_x / mConfig.aspect_ratio_y;
            }
        }
        cw = Math.max(1, cw);
        ch = Math.max(1, ch);
        Bitmap cropped = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
        File out = new File(PictureFileUtils.getDiskCacheDir(this), "cut_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            cropped.compress(Bitmap.CompressFormat.JPEG, mConfig.cropCompressQuality, stream);
            return out.getPath();
        } catch (IOException e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                    // The file is already written or the write failed above.
                }
            }
        }
    }

    /** Decodes a thumbnail no smaller than the configured thumbnail size. */
    private Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int target = Math.max(1, Math.max(mConfig.overrideWidth, mConfig.overrideHeight));
        int sample = 1;
        while (options.outWidth / (sample * 2) >= target && options.outHeight / (sample * 2) >= target) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public String getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(PictureSelectorActivity.this);
                int size = parent.getWidth() > 0 ? parent.getWidth() / Math.max(1, mConfig.imageSpanCount) : dp(90);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                ImageView image = new ImageView(PictureSelectorActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(0xffdddddd);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                TextView check = new TextView(PictureSelectorActivity.this);
                check.setTextColor(Color.WHITE);
                check.setPadding(dp(6), dp(2), dp(6), dp(2));
                cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            final String path = mPaths.get(position);
            final ImageView image = (ImageView) cell.getChildAt(0);
            TextView check = (TextView) cell.getChildAt(1);
            int index = mChosen.indexOf(path);
            check.setText(index >= 0 ? String.valueOf(index + 1) : "○");
            check.setBackgroundColor(index >= 0 ? 0xff4caf50 : 0x66000000);
            if (!path.equals(image.getTag())) {
                image.setTag(path);
                image.setImageDrawable(null);
                mLoader.execute(() -> {
                    final Bitmap bitmap = decodeThumbnail(path);
                    mHandler.post(() -> {
                        if (path.equals(image.getTag())) {
                            image.setImageBitmap(bitmap);
                        }
                    });
                });
            }
            return cell;
        }
    }
}
