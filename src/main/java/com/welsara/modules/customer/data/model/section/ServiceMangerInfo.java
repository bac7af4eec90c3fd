/*
 * Groups four Tag lists for a customer's worth, relation, state and source, plus a list of
 * CustomerGroup entries, with clearTags to empty the four Tag lists in place.
 */
package com.welsara.modules.customer.data.model.section;

import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.tags.data.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class ServiceMangerInfo extends BaseSectionData {

    /**
     * The four Tag lists start as empty ArrayLists so clearTags works before any setter runs; if a
     * setter stores null, clearTags throws NullPointerException.
     */
    private List<Tag> customerWorthList = new ArrayList<>();//客户的价值
    private List<Tag> customerRelationList = new ArrayList<>();//客户的关系
    private List<Tag> customerStateList = new ArrayList<>();//客户的状态
    private List<Tag> customerSourceList = new ArrayList<>();//客户的来源
    /**
     * Starts null and is left untouched by clearTags.
     */
    private List<CustomerGroup> customerTagList;//用户的自定义字段组合的标签

    public List<Tag> getCustomerWorthList() {
        return customerWorthList;
    }

    public void setCustomerWorthList(List<Tag> customerWorthList) {
        this.customerWorthList = customerWorthList;
    }

    public List<Tag> getCustomerRelationList() {
        return customerRelationList;
    }

    public void setCustomerRelationList(List<Tag> customerRelationList) {
        this.customerRelationList = customerRelationList;
    }

    public List<Tag> getCustomerStateList() {
        return customerStateList;
    }

    public void setCustomerStateList(List<Tag> customerStateList) {
        this.customerStateList = customerStateList;
    }

    public List<CustomerGroup> getCustomerTagList() {
        return customerTagList;
    }

    public void setCustomerTagList(List<CustomerGroup> customerTagList) {
        this.customerTagList = customerTagList;
    }

    public List<Tag> getCustomerSourceList() {
        return customerSourceList;
    }

    public void setCustomerSourceList(List<Tag> customerSourceList) {
        this.customerSourceList = customerSourceList;
    }

    /**
     * Empties the current list objects in place rather than replacing them, so anyone holding the
     * same list, such as a caller of a getter or the source passed to a setter, sees it emptied
     * too.
     */
    public void clearTags() {
        customerWorthList.clear();
        customerRelationList.clear();
        customerStateList.clear();
        customerSourceList.clear();
    }
}
