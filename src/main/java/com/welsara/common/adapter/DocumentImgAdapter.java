package com.welsara.common.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrofen.baoyi.R;
import com.welsara.common.oss.OssUtil;
import com.welsara.modules.common.OssPhotoViewActivity;
import com.welsara.modules.document.data.entity.Document;

import java.util.List;

/**
 * 图片附件的网格，点击图片进入大图浏览
 */
public class DocumentImgAdapter extends BaseQuickAdapter<Document, BaseViewHolder> {

    public DocumentImgAdapter(List<Document> data) {
        super(R.layout.item_document_img, data);
        setOnItemClickListener((adapter, view, position) ->
                OssPhotoViewActivity.go(view.getContext(), mData, position));
    }

    @Override
    protected void convert(BaseViewHolder helper, Document item) {
        ImageView imageView = helper.getView(R.id.iv_document_img);
        OssUtil.load(item, imageView, 200);
    }
}
