/*
 * Describes one titled section of the customer detail board. A section has a name key, a header
 * title string resource, an optional header display that builds the section header view, and an
 * ordered list of CustomerItem rows. The package-private setters return this, so a block can be
 * assembled in one chained expression within this package.
 */
package com.welsara.modules.customer.ui.content.board;

import java.util.ArrayList;
import java.util.List;

public class CustomerBlock {

    // 基本信息
    public final static String BASIC = "basic";
    // 关系信息
    public final static String NEW_RELATION = "relation";
    // 新个人信息
    public final static String NEW_PERSONAL = "new_personal";
    // 工作履历
    public final static String NEW_WORK = "new_work";
    // 生活方式
    public final static String NEW_LIVESTYLE = "new_live_style";
    // 教育信息
    public final static String NEW_EDUCATION = "new_education";
    // 资产信息
    public final static String NEW_FAMILY_ASSET = "new_family_asset";
    // 客户与你
    public final static String NEW_CUSTOMER_AND_YOU = "new_customer_and_you";
    // 饮食习惯
    public final static String EATING = "eating";
    // 服务经理信息
    public final static String SERVICE_MANAGER = "service_manager";
    // 增加附加图片
    public final static String NEW_ADDITION_PICTURE = "new_addition_picture";
    // 增加附加图片
    public final static String ADD_ADDITION_PICTURE = "add_addition_picture";

    /**
     * Key under which CustomerBoard.addBlock stores this block, so two blocks with the same name
     * replace each other on the board.
     */
    private String mName;

    /**
     * String resource id of the section title; it stays 0 until setHeader is called.
     */
    private int mHeaderRes;

    /**
     * Builds the section header view; it is null unless setDetailDisplay was called.
     */
    private CustomerBlockDetailDisplay mDisplay;

    /**
     * Rows in the order addItem received them. getItems hands out this same list, so changes made
     * through it affect the block.
     */
    private List<CustomerItem> mItems = new ArrayList<CustomerItem>();

    public CustomerBlock(String name) {
        this.mName = name;
    }

    CustomerBlock setHeader(int headerRes) {
        this.mHeaderRes = headerRes;
        return this;
    }

    CustomerBlock setDetailDisplay(
            CustomerBlockDetailDisplay display) {
        this.mDisplay = display;
        return this;
    }

    CustomerBlock addItem(CustomerItem item) {
        mItems.add(item);
        return this;
    }

    public String getName() {
        return mName;
    }

    public int getHeaderRes() {
        return mHeaderRes;
    }

    public CustomerBlockDetailDisplay getDetailDisplay() {
        return mDisplay;
    }

    public List<CustomerItem> getItems() {
        return mItems;
    }
}
