/*
 * Shared key names for Intent extras, so the sender and receiver of an Intent agree on the same
 * strings.
 */
package com.welsara.common;

public interface IntentExtra {

	String EXTRA_DEAL_ID = "dealId";// 交易 Id
	String EXTRA_CONTACT_COMPANY_ID = "contactCompanyId";// 联系公司Id
    String EXTRA_ASSOC_COMPANY_NAME = "contactCompanyName";// 联系公司名称

	String EXTRA_LOCAL_ID = "_id";
	String EXTRA_SERIALIZABLE = "Serializable";
	String EXTRA_INTEGER = "integer";
	String EXTRA_BOOLEAN = "boolean";
	String EXTRA_GROUP_ID = "group_id";

	String EXTRA_ASSOC_ID = "assoc_id";
	String EXTRA_ASSOC_TABLE_ID = "assoc_table_id";
	
	String EXTRA_ASSOC_TYPE = "assoc_type";

	String POSITION = "position";
	String EXTRA_CONFIG = "config";
	String REF_TYPE = "ref_type";
	String CREATE = "create";
	String EDIT = "edit";

	String EXTRA_MESSAGE_CONTENT = "message_content";

	String EXTRA_REIGSTER_ACCOUNT = "registerAccount";
	String EXTRA_REIGSTER_PASSWORD = "registerPassword";

	/**
	 * The only int here; every other member is a String key.
	 */
	int EXTRA_REGISTER_TO_LOGIN = 1605;

	String EXTRA_TYPE = "type";

	String EXTRA_DATE_CHANGE = "dateChange";
	String EXTRA_CREATE_QUICK = "create_quick";
	String EXTRA_CHOOSE_CONTACT = "chooseContact";
	String EXTRA_CHOOSE_DEAL = "chooseDeal";
		
	String EXTRA_FROM = "from";
	String EXTRA_IS_PHONE_REGISGERED = "isPhoneRegistered";

	String EXTRA_CREATE_OR_DEIT = "actionCreateOrEdit";

	// 关联客户信息
	String ASSOC_CUSTOMER_TABLE_ID = "assocCustomerTableId";
	String ASSOC_CUSTOMER_ID = "assocCustomerId";
	String ASSOC_CUSTOMER_NAME = "assocCustomerName";
	String ASSOC_CUSTOMER_TYPE = "assocCustomerType";

	// 关联交易信息
	String ASSOC_DEAL_ID = "assocdDealId";
	String ASSOC_DEAL_NAME = "assocDealName";

}
