package com.welsara.modules.customer.data.model.section;

/***
 * 客户与我
 * 
 */

public class CustomerAndYouInfo extends BaseSectionData {

}
