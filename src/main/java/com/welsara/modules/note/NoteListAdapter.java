/*
 * Binds each Note to a list row showing its text, its formatted update time, an optional arrange
 * label, up to twelve image thumbnails in rows of four, and its audio attachments. countImgWidth
 * derives the thumbnail size from the screen width and runs again when showArrangeBtn reserves
 * room for the button; rows bound before that call keep the old size. The image and audio areas
 * read the note's NoteInfo and stay empty when it is null.
 */
package com.welsara.modules.note;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsara.common.oss.OssUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.common.util.ViewUtil;
import com.welsara.modules.common.OssPhotoViewActivity;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.note.ui.display.AudioListLayout;
import com.cyrofen.baoyi.R;

import java.util.List;

public class NoteListAdapter extends BaseQuickAdapter<Note, BaseViewHolder> {

    Activity activity;

    /**
     * 图片之间的间距
     */
    int imgPadding = 5;

    /**
     * Thumbnail side in pixels, used for both width and height.
     */
    int imgWidth;

    /**
     * 是否显示整理按钮
     */
    boolean showArrangeBtn;

    /**
     * Extra width in dp kept free for the arrange button; it stays 0 until showArrangeBtn sets 65.
     */
    int arrangeBtnWidth = 0;


    public NoteListAdapter(@Nullable List<Note> data, Activity activity) {
        super(R.layout.item_note_list, data);
        this.activity = activity;
        countImgWidth();
    }

    public void showArrangeBtn() {
        showArrangeBtn = true;
        arrangeBtnWidth = 65;
        countImgWidth();
    }

    /**
     * 根据屏幕宽度计算图片宽度
     */
    private void countImgWidth() {
        int screenWidth = ViewUtil.getScreenWidth(activity);
        int columnCount = 4;
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.content_padding) * 2;
        // Four columns share the screen width minus both content paddings and, in dp, four gaps
        // plus the button. Example with a 1080 px screen, paddings totalling 64 px and dip2px at
        // 3x: with the button, 85 dp is 255 px and (1080 - 64 - 255) / 4 gives 190 px; without it,
        // 20 dp is 60 px and the side is 239 px.
        imgWidth = (screenWidth - padding - ViewUtil.dip2px(imgPadding * columnCount + arrangeBtnWidth))
                / columnCount;
    }

    @Override
    protected void convert(BaseViewHolder helper, Note item) {
        helper.setText(R.id.tv_title, item.getContent());
        // Rows are recycled, so the picture area is hidden first, and loadPic shows it again only
        // when the note has images.
        helper.setVisible(R.id.ll_pic, false);
        helper.setVisible(R.id.tv_arrange, showArrangeBtn);
        helper.setText(R.id.tv_time, TimeUtil.formatYMD_HMS(item.getUpdateTime()));
        loadPic(helper.getView(R.id.ll_pic), item);
        loadAudio(helper.getView(R.id.ll_audio), item);
    }

    /**
     * 加载音频
     */
    private void loadAudio(AudioListLayout lm, Note item) {
        // Cleared first because a recycled row may still hold another note's audio views.
        lm.removeAllViews();
        if (item.getNoteInfo() == null) {
            return;
        }
        lm.addAudioList(item.getNoteInfo().getAttachments("audio/*"), item);
    }

    /**
     * 加载图片
     */
    private void loadPic(LinearLayout ll, Note item) {
        ll.removeAllViews();
        Note.NoteInfo noteInfo = item.getNoteInfo();
        if (noteInfo == null) {
            return;
        }
        List<Document> documents = noteInfo.getAttachments("image/*");
        if (documents == null || documents.isEmpty()) {
            return;
        }
        ll.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each block adds one horizontal row of four slots, and addIv skips indexes past the end
        // of the list. So five images give a full first row plus one image in the second, and
        // images past the twelfth are not shown.
        if (documents.size() > 0) {
            LinearLayout lineerLayout = new LinearLayout(mContext);
            // The first row sits 6 dp below the content above it; later rows sit imgPadding dp
            // below the previous row.
            params.setMargins(0, ViewUtil.dip2px(6), 0, 0);
            lineerLayout.setOrientation(LinearLayout.HORIZONTAL);
            lineerLayout.setLayoutParams(params);
            addIv(documents, 0, lineerLayout);
            addIv(documents, 1, lineerLayout);
            addIv(documents, 2, lineerLayout);
            addIv(documents, 3, lineerLayout);
            ll.addView(lineerLayout);
        }
        if (documents.size() > 4) {
            LinearLayout lineerLayout = new LinearLayout(mContext);
            lineerLayout.setOrientation(LinearLayout.HORIZONTAL);
            params = new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, ViewUtil.dip2px(imgPadding), 0, 0);
            lineerLayout.setLayoutParams(params);
            addIv(documents, 4, lineerLayout);
            addIv(documents, 5, lineerLayout);
            addIv(documents, 6, lineerLayout);
            addIv(documents, 7, lineerLayout);
            ll.addView(lineerLayout);
        }
        if (documents.size() > 8) {
            LinearLayout lineerLayout = new LinearLayout(mContext);
            lineerLayout.setOrientation(LinearLayout.HORIZONTAL);
            params = new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, ViewUtil.dip2px(imgPadding), 0, 0);
            lineerLayout.setLayoutParams(params);
            addIv(documents, 8, lineerLayout);
            addIv(documents, 9, lineerLayout);
            addIv(documents, 10, lineerLayout);
            addIv(documents, 11, lineerLayout);
            ll.addView(lineerLayout);
        }
    }

    private void addIv(List<Document> documents, int index, LinearLayout lineerLayout) {
        if (documents.size() <= index) {
            return;
        }
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
        imgParams.setMargins(0, 0, ViewUtil.dip2px(imgPadding), 0);
        ImageView iv = new ImageView(mContext);
        iv.setLayoutParams(imgParams);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        OssUtil.load(documents.get(index), iv, 150);
        // The viewer receives the whole attachment list and the tapped index, so it can reach
        // images that are not shown as thumbnails.
        iv.setOnClickListener(v -> OssPhotoViewActivity.go(mContext, documents, index));
        lineerLayout.addView(iv);
    }
}
