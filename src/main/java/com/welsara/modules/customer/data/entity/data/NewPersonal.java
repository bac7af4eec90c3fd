package com.welsara.modules.customer.data.entity.data;

/**
 * 籍贯: 省, 市, 县 (新版资料项, 字段同 Personal)
 */
public class NewPersonal extends Personal {

    private static final long serialVersionUID = 1L;

    public NewPersonal() {
        setMimeType("new_personal_info");
    }
}
