/*
 * A picture-attachment panel: a 4-column grid of up to 9 images, a count label, and a gallery
 * picker. selectList is the working selection. It is seeded once from stored document names,
 * replaced by picker results, and extended by addLocalFile; after each change it is pushed into
 * the adapter and the count is refreshed. When saving, getNewAdditionPictureInfo compares
 * selectList with the model's documents by name and path to mark deletions and additions.
 */
package com.welsara.modules.customer.ui.edit.sections;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.welsara.modules.customer.data.model.section.NewAdditionPictureInfo;
import com.welsara.modules.customer.ui.edit.thirdparty.FullyGridLayoutManager;
import com.welsara.modules.customer.ui.edit.thirdparty.GridImageAdapter;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewAdditionPictureInfoView extends LinearLayout {

    private Context mContext;
    private NewAdditionPictureInfo newAdditionPictureInfo;

    /**
     * Starts empty; resetViewByInfo fills it from stored documents only while it is still empty.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    @ViewInject(R.id.button_test)
    private Button button;

    @ViewInject(R.id.text_count_picture)
    private TextView textViewCount;

    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;
    private GridImageAdapter adapter;

    public NewAdditionPictureInfoView(Context context) {
        this(context, null);
    }

    public NewAdditionPictureInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NewAdditionPictureInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept so the add-picture listener can cast it to the Activity that launches the picker
        // and receives its result.
        mContext = context;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.contact_info_layout_bg));
        setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.contact_info_layout_paddingBottom));

        View view = inflate(context, R.layout.new_customer_addition_picture, this);
        ViewUtils.inject(view);

        // The order matters: initPictureSelectorView creates the adapter that
        // initPictureSelectorListener then registers on.
        initPictureSelectorView();
        initPictureSelectorListener();
    }

    private void initPictureSelectorView() {
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(getContext());
        // The limit of 9 matches maxSelectNum in the picker, so the grid and the gallery agree on
        // the cap.
        adapter.setSelectMax(9);
        recyclerView.setAdapter(adapter);
    }

    private void initPictureSelectorListener() {
        adapter.setOnDeletePicClickListener(new GridImageAdapter.OnDeletePicClickListener() {
            @Override
            public void onDeletePicClick(LocalMedia media) {
                // Reads selectList's size, so the count drops only if the adapter removed the item
                // from this same list object.
                textViewCount.setText(selectList == null ? "0" : ""+selectList.size());
            }
        });
        // Opens the gallery seeded with selectList, so the current pictures show as selected. The
        // result comes back to the activity under PictureConfig.CHOOSE_REQUEST.
        adapter.setOnAddPicClickListener(new GridImageAdapter.OnAddPicClickListener() {
            @Override
            public void onAddPicClick() {
                // 进入相册
                PictureSelector.create((Activity) mContext)
                        .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_default_style)// 主题样式设置
                        .maxSelectNum(9)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .enablePreviewAudio(true) // 是否可播放音频
                        .isCamera(false)// 是否显示拍照按钮，false
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .compress(true)// 是否压缩 true or false
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .glideOverride(160, 160)// 长宽 裁剪的大小 如 100*100
                        .isGif(true)// 是否显示gif图片， 不压缩，默认true
                        .freeStyleCropEnabled(true)// 裁剪是否可拖拽 true or false
                        .openClickSound(false)// 是否开启点击声音 true or false
                        .selectionMedia(selectList)// 是否传入已选图片
                        .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                        .minimumCompressSize(100)// 小于多少kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
            }
        });
    }

    public void resetViewByInfo(NewAdditionPictureInfo newAdditionPictureInfo) {
        if(newAdditionPictureInfo == null) {
            return;
        }
        this.newAdditionPictureInfo = newAdditionPictureInfo;

        // Seeding happens only while selectList is empty, so a repeated reset does not duplicate
        // entries or overwrite newer picks. Each stored Document's name becomes the media path,
        // and that is the key getNewAdditionPictureInfo later matches on.
        if (newAdditionPictureInfo.customerPicture != null && selectList.size() == 0) { // 远程数据
            for (Document document : newAdditionPictureInfo.customerPicture) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(document.getName());
                selectList.add(localMedia);
            }
        }
        adapter.setList(selectList);
        adapter.notifyDataSetChanged();
        // The count always follows selectList, for example 3 stored documents give "3".
        textViewCount.setText(selectList == null ? "0" : ""+selectList.size());
    }

    /**
     * 对外提供添加本地图片
     */
    public void addLocalFile(String filePath){
        // Empty paths are skipped so no blank tile is added to the grid.
        if(TextUtils.isEmpty(filePath)) {
            return;
        }
        if(selectList == null){
            return;
        }
        LocalMedia media = new LocalMedia();
        media.setPath(filePath);
        selectList.add(media);
        // setList is called again after each change because selectList may have been replaced by a
        // picker result.
        adapter.setList(selectList);
        adapter.notifyDataSetChanged();
        textViewCount.setText(selectList == null ? "0" : ""+selectList.size());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST: //选择图片
                Log.i("TEST98980", ""+data.getSerializableExtra("extra_result_media"));
                // The picker was seeded with the previous selectList, so its result replaces the
                // list outright as the new full selection.
                selectList = PictureSelector.obtainMultipleResult(data);
                Log.i("TEST89079", selectList.size() + "----");
                textViewCount.setText(""+selectList.size());
                for (LocalMedia media : selectList) {
                    Log.i("TESTPICTURE", "压缩---->" + media.getCompressPath());
                    Log.i("TESTPICTURE", "原图路径---->" + media.getPath());
                }
                // The adapter is given the new list object; without this it would still show the
                // old one.
                adapter.setList(selectList);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Mutates and returns the model, never null. Example: stored documents named A and B, with a
     * selection of paths B and C. A gets deleteFlag 1, B is unchanged, and a new Document with
     * path C is appended, giving A (deleted), B, C (new).
     */
    public NewAdditionPictureInfo getNewAdditionPictureInfo() {
        if(newAdditionPictureInfo == null) {
            newAdditionPictureInfo = new NewAdditionPictureInfo();
        }

        if (newAdditionPictureInfo.customerPicture == null){
            newAdditionPictureInfo.customerPicture = new ArrayList<>();
        }
        // An empty selection means every stored picture was removed, so all of them are flagged.
        if (selectList != null && selectList.size() > 0) {
            // 获取删除的图片数据
            for (Iterator<Document> it = newAdditionPictureInfo.customerPicture.iterator(); it.hasNext(); ) {
                Document document = it.next();
                boolean isTrue = false;
                for (LocalMedia media : selectList) {
                    // A stored document is kept only if its non-empty name equals some media path.
                    if (!TextUtils.isEmpty(document.getName()) && document.getName().equals(media.getPath())) {
                        isTrue = true;
                        break;
                    }
                }
                if (!isTrue) {
                    // Flagged rather than removed, so the saver still receives the document and
                    // can act on the deletion.
                    document.setDeleteFlag(1);
                }
            }
            // 获取新增的附件数据
            for (LocalMedia media : selectList) {
                boolean isTrue = false;
                for (Iterator<Document> it = newAdditionPictureInfo.customerPicture.iterator(); it.hasNext(); ) {
                    Document document = it.next();
                    // Matching here compares the media path with document names; appended
                    // documents carry the path through setPath instead.
                    if (!TextUtils.isEmpty(media.getPath()) && media.getPath().equals(document.getName())) {
                        isTrue = true;
                        break;
                    }
                }
                if (!isTrue) {
                    Document document = new Document();
                    document.setPath(media.getPath());
                    // New entries are tagged as customer pictures with a generic image MIME type.
                    document.setDocumentAssoc(Document.DocumentAssoc.CustomerPic);
                    document.setMimeType("image/*");
                    newAdditionPictureInfo.customerPicture.add(document);
                }
            }
        } else {
            for (Document document : newAdditionPictureInfo.customerPicture) {
                document.setDeleteFlag(1);
            }
        }
        return newAdditionPictureInfo;
    }
}
