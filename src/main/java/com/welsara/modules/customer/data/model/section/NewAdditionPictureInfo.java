/*
 * Carries customer photos as a public list of Document entries, read and written directly with no
 * accessors.
 */
package com.welsara.modules.customer.data.model.section;

import com.welsara.modules.document.data.entity.Document;

import java.util.List;

/***
 * 附加图片信息
 * 
 */

public class NewAdditionPictureInfo extends BaseSectionData {

    private static final long serialVersionUID = 1L;

    // 客户照片
    public List<Document> customerPicture;

}
