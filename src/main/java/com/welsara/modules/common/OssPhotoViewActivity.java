/*
 * Shows Document images in a full-screen pager, started either with one Document or with a list
 * and a start index. onCreate turns either extra into the list field, which both the adapter and
 * the page counter read. It then installs the adapter, jumps to the start page and keeps the
 * counter in step with page changes. Each page is a PhotoView filled by OssUtil.load through a
 * dispatcher on the main looper, and tapping a page closes the screen.
 */
package com.welsara.modules.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.luck.picture.lib.photoview.PhotoView;
import com.welsara.common.oss.OssUtil;
import com.welsara.common.oss.UIDispatcher;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.view.ViewPagerFixed;
import com.cyrofen.baoyi.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OssPhotoViewActivity extends AppCompatActivity {

    @ViewInject(R.id.content_view)
    ViewPagerFixed contentView;

    private UIDispatcher uiDispatcher;
    @ViewInject(R.id.tv_info)
    TextView tvInfo;
    List<Document> list;

    Document document;

    public static void go(Context context, Document document) {
        Intent intent = new Intent(context, OssPhotoViewActivity.class);
        intent.putExtra("document", document);
        context.startActivity(intent);
    }

    /**
     * The cast throws ClassCastException unless the List implementation is Serializable, for
     * example an ArrayList.
     */
    public static void go(Context context, List<Document> docList, int position) {
        Intent intent = new Intent(context, OssPhotoViewActivity.class);
        intent.putExtra("docList", (Serializable) docList);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        ViewUtils.inject(this);
        // Created before the adapter so every page load has a main-looper dispatcher to use.
        uiDispatcher = new UIDispatcher(Looper.getMainLooper());
        list = (List<Document>) getIntent().getSerializableExtra("docList");
        // A missing or empty list falls back to the single document. If that is missing too,
        // onCreate returns before any adapter or listener is set, leaving an empty pager.
        if (list == null || list.size() == 0) {
            document = (Document) getIntent().getSerializableExtra("document");
            if (document == null) {
                return;
            }
            list = new ArrayList<>();
            list.add(document);
        }
        // The same position extra sets both the counter and the current page. On the
        // single-document path it defaults to 0, giving 1/1.
        setNum(getIntent().getIntExtra("position", 0));

        contentView.setAdapter(new ImageAdapter());
        contentView.setCurrentItem(getIntent().getIntExtra("position", 0));
        contentView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setNum(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setNum(int position) {
        // Pages are zero-based and the counter is one-based: position 2 of 5 shows 3/5.
        int posi = position + 1;
        tvInfo.setText(Html.fromHtml("<font color=\"" + "#02ba9e" + "\">" + posi
                + "</font>" + "<font color=\"" + "#666666" + "\">" + "/"
                + list.size() + "</font>"));
        tvInfo.setText(posi + "/"
                + list.size());
    }

    public class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @NonNull
        @Override
        public View instantiateItem(@NonNull ViewGroup container, final int position) {
            // A new view is built for each page the pager instantiates and removed again in
            // destroyItem, so views exist only for pages the pager keeps alive.
            PhotoView view = new PhotoView(container.getContext());
            OssUtil.load(list.get(position), uiDispatcher, view, 0);
            view.setOnClickListener(v -> finish());
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself as the page key, so identity is the whole
            // match.
            return view == object;
        }
    }


}
