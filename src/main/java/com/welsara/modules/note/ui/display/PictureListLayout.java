/*
 * A vertical list of picture attachments. setPictureList and addPicture add one
 * PictureLinearLayout for each document and skip paths that are already listed. Each row is tagged
 * with its document and opens OssPhotoViewActivity when tapped. The document list is kept beside
 * the views: isEmpty counts delete flags, and clearTmpCache deletes the local files of documents
 * whose id is 0.
 */
package com.welsara.modules.note.ui.display;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welsara.common.util.FileUtils;
import com.welsara.modules.common.OssPhotoViewActivity;
import com.welsara.modules.document.data.entity.Document;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureListLayout extends LinearLayout {

    private List<Document> mPictureList = new ArrayList<Document>();


    public PictureListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
    }

    public PictureListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Null or empty input returns early and leaves the current pictures and views as they are.
     * Otherwise both are cleared and rebuilt.
     */
    public void setPictureList(List<Document> pictureList) {
        if (pictureList == null || pictureList.isEmpty()) {
            return;
        }
        removeAllViews();
        mPictureList.clear();
        for (Document picture : pictureList) {
            addPicture(picture);
        }
    }

    public void addPicture(Document picture) {
        if (!contains(picture)) {
            mPictureList.add(picture);
            addPictureView(picture);
        }
    }

    private void addPictureView(Document picture) {
        PictureLinearLayout item = new PictureLinearLayout(getContext());
        // The tag lets findViewByTag and indexOfChild find this row by its document.
        item.setTag(picture);
        item.setPictureName(FileUtils.getFileName(picture.getName()));
        item.loadPic(picture);
        item.setVisibility(VISIBLE);
        item.setOnClickListener(v -> OssPhotoViewActivity.go(getContext(), picture));
        addView(item);
    }

    /**
     * Returns -1 when no child carries this document as its tag.
     */
    public int indexOfChild(Document picture) {
        return super.indexOfChild(findViewByTag(picture));
    }

    /**
     * Matches by path, so different Document objects with the same path count as duplicates.
     */
    private boolean contains(Document picture) {
        for (Document item : mPictureList) {
            if (picture.getPath().equals(item.getPath())) {
                return true;
            }
        }
        return false;
    }

    public PictureLinearLayout findViewByTag(Document tag) {
        return (PictureLinearLayout) findViewWithTag(tag);
    }

    public List<Document> getPictureList() {
        return mPictureList;
    }

    /**
     * True when every picture is flagged as deleted, and also for an empty list.
     */
    public boolean isEmpty() {
        int count = 0;
        for (Document picture : mPictureList) {
            if (picture.getDeleteFlag() == 1) {
                count++;
            }
        }
        return count == mPictureList.size();
    }

    /**
     * Deletes only the files of documents whose id is 0. The documents and their rows stay.
     */
    public void clearTmpCache() {
        for (Document picture : mPictureList) {
            if (picture.getId() == 0) {
                File file = new File(picture.getPath());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Always returns false.
     */
    public boolean isDeleteMode() {
        return false;
    }

    public void toggle() {
    }
}
