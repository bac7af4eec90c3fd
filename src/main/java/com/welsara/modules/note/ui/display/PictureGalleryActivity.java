/*
 * A full-screen gallery that shows picture documents in a swipeable pager of TouchImageViews,
 * starting at a given index. redirectTo packs the list and the index into intent extras. onCreate
 * reads them back and finishes at once if the list is null or empty. setupViews builds the adapter
 * from each document's path, and the pager's item-change callback keeps the title showing the
 * 1-based page over the total, such as "3/5".
 */
package com.welsara.modules.note.ui.display;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.common.util.BitmapHelper;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.thirdlibs.touchgallery.gallerywidget.BasePagerAdapter;
import com.welsara.thirdlibs.touchgallery.gallerywidget.GalleryViewPager;
import com.welsara.thirdlibs.touchgallery.touchview.TouchImageView;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.bitmap.core.BitmapSize;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class PictureGalleryActivity extends BaseActivity implements ActivityCustomTitle.ActivityCustomTitleFeature {

    @ViewInject(R.id.picture_viewer)
    private GalleryViewPager mGalleryViewPager;
    private TextView mTitle;

    private List<Document> mPictureList;
    private int mPosition;

    /**
     * An ArrayList is needed because it goes in as a Serializable extra under "Serializable". The
     * index goes under "integer". onCreate reads both keys.
     */
    public static void redirectTo(Context context, ArrayList<Document> pictureList,int position) {
        Intent intent = new Intent(context, PictureGalleryActivity.class);
        intent.putExtra("Serializable", pictureList);
        intent.putExtra("integer", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPictureList = (List<Document>) getIntent().getSerializableExtra("Serializable");
        // Defaults to 0 when no index was passed.
        mPosition = getIntent().getIntExtra("integer", 0);
        // Finishing before setContentView means no views are built for an empty gallery, and the
        // return stops the rest of onCreate from running.
        if (mPictureList == null || mPictureList.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_picture_gallery);
        ViewUtils.inject(this);
        setupViews();
    }

    private void setupViews() {
        findViewById(R.id.titlebar_layout).setBackgroundColor(Color.BLACK);
        findViewById(R.id.titlebar_left_layout).setBackgroundColor(Color.BLACK);
        List<String> pictureList = new ArrayList<String>();
        for (Document picture : mPictureList) {
            pictureList.add(picture.getPath());
        }
        FilePagerAdapter adapter = new FilePagerAdapter(this, pictureList);
        adapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            @Override
            public void onItemChange(int currentPosition) {
                setCurrentTitle(currentPosition + 1);
            }
        });

        // Keeps up to three pages on each side of the current one alive.
        mGalleryViewPager.setOffscreenPageLimit(3);
        mGalleryViewPager.setAdapter(adapter);
        mGalleryViewPager.setCurrentItem(mPosition);
        // The title for the starting page is set directly here, using the 1-based number.
        setCurrentTitle(mPosition + 1);
    }

    /**
     * Takes a 1-based number and looks mTitle up only on first use. With 7 pictures and index 2 it
     * shows "3/7".
     */
    private void setCurrentTitle(int position) {
        if (mTitle == null) {
            mTitle = (TextView) findViewById(R.id.titlebar_title);
        }
        mTitle.setText(position + "/" + mPictureList.size());
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle(R.string.note).disableAction();
    }

    public class FilePagerAdapter extends BasePagerAdapter {
        public FilePagerAdapter(Context context, List<String> resources) {
            super(context, resources);
            // Resets BitmapHelper's maximum bitmap size for the context to BitmapSize.ZERO before
            // any page is loaded.
            BitmapHelper.resetBitmapMaxSize(mContext, BitmapSize.ZERO);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the shown page as the pager's mCurrentView. The cast holds because
            // instantiateItem returns the TouchImageView itself as the page key.
            super.setPrimaryItem(container, position, object);
            ((GalleryViewPager) container).mCurrentView = (TouchImageView) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TouchImageView image = new TouchImageView(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The MATRIX scale type makes the view draw with its image matrix rather than a fixed
            // fit.
            image.setScaleType(ImageView.ScaleType.MATRIX);
            image.setLayoutParams(params);
            // Loads the path at this position with the fade-in callback.
            BitmapHelper.getBitmapUtils(mContext)
                    .display(image, mResources.get(position), new PictureFadeInBitmapLoadCallBack());
            container.addView(image);
            return image;
        }
    }
}
