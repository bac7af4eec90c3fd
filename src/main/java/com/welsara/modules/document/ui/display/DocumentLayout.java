/*
 * Renders one attachment row showing its name, readable size and creation time, and handles its
 * clicks. The constructor inflates the layout and injects the annotated views before setupViews
 * reads the Document; init must run first or the TextViews are still null. Tapping the row opens
 * the file, and tapping delete only notifies the remove listener set by the owning section view.
 */
package com.welsara.modules.document.ui.display;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.util.FileOpenHelper;
import com.welsara.common.ui.selection.BaseSectionView;
import com.welsara.common.ui.selection.SectionItemViewRemoveListener;
import com.welsara.common.util.FileUtils;
import com.welsara.common.util.TimeUtil;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

/**
 * Document列表项显示
 */
public class DocumentLayout extends LinearLayout implements BaseSectionView.ISectionItemView<Document> {

    @ViewInject(R.id.tv_document_name)
    private TextView mDocumentNameTv;

    @ViewInject(R.id.tv_document_size)
    private TextView mDocumentSizeTv;

    @ViewInject(R.id.textview_document_time)
    private TextView mDocumentCreateTimeTv;

    private Document mDocument;
    private SectionItemViewRemoveListener mRemoveListener;

    public DocumentLayout(Context context, Document document) {
        super(context);
        init();

        mDocument = document;
        setupViews();
    }

    private void init() {

        View contentView = inflate(getContext(), R.layout.document_content_view, this);
        ViewUtils.inject(contentView);
    }

    private void setupViews() {
        mDocumentNameTv.setText(mDocument.getName());

        // The size is formatted by FileUtils and then wrapped in parentheses.
        mDocumentSizeTv.setText("(" + FileUtils.getReadableFileSize(mDocument.getSize()) + ")");

        mDocumentCreateTimeTv.setText(TimeUtil.parseRemindDate(mDocument.getCreateTime()));
    }

    @OnClick(R.id.ll_document_content)
    private void documentClickAction(View view) {
        // An id of 0 marks a document not saved yet, whose content is still the temp file the user
        // chose; saved documents open through getFile.
        FileOpenHelper.openFile(getContext(),
                mDocument.getId() == 0 ? mDocument.getTempFile() : mDocument.getFile(),
                mDocument.getMimeType());
    }

    /**
     * Removal itself is left to the listener; with no listener set, the tap does nothing.
     */
    @OnClick(R.id.btn_document_delete)
    private void deleteAction(View view) {
        if (mRemoveListener != null) {
            mRemoveListener.onSectionItemRemoving(this);
        }
    }

    @Override
    public void setSectionItemViewRemoveListener(SectionItemViewRemoveListener listener) {
        mRemoveListener = listener;
    }

    @Override
    public Document buildSectionItem() {
        return null;
    }

}
