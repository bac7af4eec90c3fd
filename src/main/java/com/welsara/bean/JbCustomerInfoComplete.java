/*
 * Plain data bean with one public int per customer profile section; it is Serializable through
 * BaseJb and has no logic.
 */
package com.welsara.bean;

/**
 * 客户资料完善情况 bean
 */

public class JbCustomerInfoComplete extends BaseJb {

    public int basic_info;
    public int personal_info;
    public int educational_info;
    public int work_experience_info;
    public int lifestyle_info;
    public int family_background_info;
    public int social_relationship_info;
    public int customer_and_you_info;

}
