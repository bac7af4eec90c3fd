/*
 * Shows and edits the attachments tied to one associated record, on top of BaseSectionView, which
 * loads, displays and saves the Document list. setAssoc sets the association that
 * loadSectionDataList queries by. The add action opens a popup that launches picture picking,
 * camera capture or file choosing through startActivityForResult on the hosting Activity. The host
 * must forward results to handleActivityResult, which turns the returned file into a new, unsaved
 * Document through addDocument. saveDocument then sets the final association and writes every
 * entry, deleting those flagged as removed.
 */
package com.welsara.modules.document.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.welsara.base.util.FileOpenHelper;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.menu.PopupMenu;
import com.welsara.common.ui.selection.BaseSectionView;
import com.welsara.common.util.FileUtils;
import com.welsara.common.util.IntentUtil;
import com.welsara.common.util.MyUtils;
import com.welsara.common.util.StorageUtil;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.document.data.columns.DocumentColumns;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.service.DocumentProviderHelper;
import com.welsara.modules.document.ui.display.DocumentLayout;
import com.cyrofen.baoyi.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DocumentListSectionView extends BaseSectionView<Document> {

    /**
     * Association type and id, used both to load existing documents and to stamp each document
     * when the list is saved.
     */
    private Document.DocumentAssoc mAssocType;
    private int mAssocId;
    /**
     * Absolute path of the temp file handed to the camera. It is kept between onItemClick and
     * handleActivityResult because the TAKE_PHOTO result is read from this path, not from the
     * returned Intent.
     */
    private String mTmpFilePath;

    private boolean mDisableAdd;

    public DocumentListSectionView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DocumentListSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before the list loads, since loadSectionDataList queries by these two values.
     */
    public void setAssoc(Document.DocumentAssoc assoc, int assocId) {
        mAssocType = assoc;
        mAssocId = assocId;
    }

    @Override
    protected Document createSectionDataInstance() {
        return new Document();
    }

    @Override
    protected List<Document> loadSectionDataList() {
        return DocumentProviderHelper.getDocuments(mAssocType, mAssocId);
    }

    /**
     * Hides the section when nothing was loaded or added; it only ever sets GONE and never makes
     * the view visible again.
     */
    public void productEditActivityVisibility() {
        if (mSectionDataList == null || mSectionDataList.isEmpty()) {
            setVisibility(GONE);
        }
    }

    @Override
    protected View createSectionItemView(Document document) {
        return new DocumentLayout(getContext(), document);
    }

    /**
     * 设置是否禁用增加功能
     */
    public void setDisableAdd(boolean b) {
        mDisableAdd = b;
    }

    /**
     * Does nothing after setDisableAdd(true). Otherwise each menu item starts an activity whose
     * result comes back to handleActivityResult under the matching request code. The casts require
     * the view to live in an Activity context.
     */
    @Override
    protected void onAddSectionItemView() {
        if (mDisableAdd) {
            return;
        }

        PopupMenu popupMenu = new PopupMenu(getContext()) {
            @Override
            protected String[] getPopupItems() {
                return concatPopupItemStringResId(R.string.product_attachment_image,
                        R.string.product_attachment_take_photo, R.string.product_attachment_file);
            }

            @Override
            protected void onItemClick(String item) {
                if (item.equals(getString(R.string.product_attachment_image))) {
                    Intent intent = IntentUtil.pickPicture();
                    ((Activity) getContext()).startActivityForResult(intent, RequestCodes.SELECT_PICTURE);
                } else if (item.equals(getString(R.string.product_attachment_take_photo))) {
                    // Capture starts only after checkPermissionSimple grants the storage and
                    // camera permissions. The temp path is stored before launching so that the
                    // result handler can find the file.
                    MyUtils.checkPermissionSimple(() -> {
                        File tempFile = StorageUtil.buildTempFile();
                        mTmpFilePath = tempFile.getAbsolutePath();
                        Intent intent = IntentUtil.takePhoto(tempFile);
                        ((Activity) getContext()).startActivityForResult(intent, RequestCodes.TAKE_PHOTO);
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                } else if (item.equals(getString(R.string.product_attachment_file))) {
                    Intent intent = IntentUtil.getFileIntent();
                    ((Activity) getContext()).startActivityForResult(intent, RequestCodes.REQUEST_DOCUMENT_CHOOSER_CODE);
                }
            }
        };
        popupMenu.showAtLocation(((Activity) getContext()).getWindow().getDecorView());
    }

    /**
     * Returns true when the request code belongs to this view and the result was OK, so the caller
     * can stop dispatching. A non-OK result returns false for every code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        if (requestCode == RequestCodes.TAKE_PHOTO) { // 拍照的情况下
            if (!TextUtils.isEmpty(mTmpFilePath)) {
                // The name is the 拍照 prefix, a hyphen and the current local time as 14 digits in
                // yyyyMMddHHmmss form.
                String name = "拍照" + "-" + new SimpleDateFormat("yyyyMMddHHmmss",
                        Locale.getDefault()).format(new Date());
                addDocument(mTmpFilePath, name, "image/*");
            }
            return true;
        }

        if (requestCode == RequestCodes.SELECT_PICTURE) { // 选择图片的情况下
            String location = StorageUtil.getPickedPicturePath(getContext(), data.getData());
            // Uses the text after the last slash as the name, so "/sdcard/DCIM/a.jpg" gives
            // "a.jpg". A path with no slash is used whole, because lastIndexOf returns -1.
            String fileName = location.substring(location.lastIndexOf("/") + 1);
            addDocument(location, fileName, "image/*");
            return true;
        }

        if (requestCode == RequestCodes.REQUEST_DOCUMENT_CHOOSER_CODE) {
            String filePath = FileUtils.getPath(getContext(), data.getData());
            // Null name and type make addDocument fall back to the file's own name and a MIME type
            // detected from the file.
            addDocument(filePath, null, null);
            return true;
        }

        return false;
    }

    /**
     * Adds a pending attachment in memory only; nothing is stored until saveDocument. Null or
     * non-local paths are ignored silently, while a missing local file shows a toast.
     */
    public void addDocument(String filePath, String displayName, String mimeType) {
        if (filePath == null || !FileUtils.isLocal(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            TextUtil.makeShortToast(getContext(),
                    "无法找到该文件,无法进行添加");
            return;
        }
        if (displayName == null) {
            displayName = file.getName();
        }
        if (mimeType == null) {
            mimeType = FileOpenHelper.findMimeType(file);
        }
        Document entity = new Document();
        // The new entity has only a temp file and no id, and DocumentLayout opens the temp file
        // while the id is 0.
        entity.setTempFile(file);
        entity.setName(displayName);
        entity.setMimeType(mimeType);
        entity.setSize(file.length());
        entity.setCreateTime(System.currentTimeMillis());

        // Both the item view and mSectionDataList are updated so that the later save includes the
        // new entry.
        addSectionItemView(entity);
        mSectionDataList.add(entity);
    }

    /**
     * Replaces any association set by setAssoc, so documents added before the record had an id get
     * the id known at save time.
     */
    public void saveDocument(Document.DocumentAssoc assocType, int assocId) {
        mAssocType = assocType;
        mAssocId = assocId;
        saveSectionDataList(mSectionDataList);
    }

    @Override
    protected void saveSectionDataList(List<Document> documentList) {
        // Entries with delete flag 1 are deleted through the provider. All others, new or
        // existing, get the current association and are saved.
        for (Document tmp : documentList) {
            if (tmp.getDeleteFlag() == 1) {
                ProviderFactory.getProvider(DocumentColumns.INSTANCE).delete(tmp);
            } else {
                tmp.setDocumentAssoc(mAssocType);
                tmp.setAssocId(mAssocId);
                DocumentProviderHelper.saveDocument(tmp);
            }
        }
    }

    @Override
    protected String getHeaderEditText() {
        return "添加附件";
    }

    @Override
    protected String getHeaderText() {
        return "随属附件";
    }
}
