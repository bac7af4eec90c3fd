/*
 * Holds app-wide constants: server addresses, broadcast action strings, storage paths, separators
 * and activity request codes. Everything is static and set at class load, so WELSARA_HOST and
 * STORAGE_BASE_DIR take their values the first time the class is touched.
 */
package com.welsara.common;

import android.os.Environment;

import java.io.File;

public class ConstantData {
	// 测试库
	public static final String WELSARA_HOST_TEST = "https://www.crm.example/mobilecrm/";
	// 正式库
	public static final String WELSARA_HOST_PRODUCT_HTTPS = "https://www.crm.example/mobilecrm/";
	// 沙盒库
	public static final String WELSARA_HOST_SANDBOX_HTTPS = "https://www.crm.example/mobilecrm/";
	public static final String BASE_HOST = "https://www.crm.example/mobilecrm/";
	/**
	 * Not final: read once at class load from the JVM system property welsara.host, falling back
	 * to BASE_HOST, and can be reassigned at run time.
	 */
	public static String WELSARA_HOST = System.getProperty("welsara.host", BASE_HOST);
	public static final String PC_URL = "https://www.crm.example/";
	public static final String PROTOCOL =  "https://www.crm.example/mobilecrm/acc/reg/";
	public static final String URL_VERSION = "version/";
	public static final String NUMBER_SPLIT_DELIMITER = ",";
	public static final String STORAGE_EXTERNAL_PATH = "BaoYi";
	public static final String PACKAGE_NAME = "com.cyrofen.baoyi";

	/**
	 * Built from the external storage root at class load; if storage changes later, this path does
	 * not follow.
	 */
	public static final String STORAGE_BASE_DIR = new File(Environment.getExternalStorageDirectory(), STORAGE_EXTERNAL_PATH).getAbsolutePath();

	/**
	 * Ends with a slash, so file names can be appended directly.
	 */
	public static final String STORAGE_DOWNLOAD_DIR = STORAGE_BASE_DIR + "/Downloads/";
	public static final String CUSTOMER_SERVICE_CENTER = "示例客服中心";
	/**
	 * Compares BASE_HOST with the production host string, so the label depends only on those two
	 * constants and not on WELSARA_HOST.
	 */
	public static String getDbType() {
		return BASE_HOST.equals(ConstantData.WELSARA_HOST_PRODUCT_HTTPS) ? "正式库" : "测试库";
	}

	/**
	 * Receivers match action strings exactly, so the spelling must stay the same on both the
	 * sending and receiving side.
	 */
	public static final String ACTION_REFRESH_CALL_LOG = "com.cyrofen.baoyi.refrshCalllog";
	
	public static final String ACTION_REFRESH_DASHBOARD = "com.cyrofen.baoyi.refrshDashboard";
	
	public static final String ACTION_REFRESH_AGEND_ASSOC = "com.cyrofen.baoyi.refrshAgendaAssoc";

	public static final String ACTION_REFRESH_DEAL = "com.cyrofen.baoyi.refresh_deal";

	public static final String ACTION_REFRESH_TASK = "com.cyrofen.baoyi.refresh_task";

	public static final String TAGS_SPLIT_SEQ_ID = "@seqid=";
	public static final String TRACKING_SPLIT_ASSOC_UUID = "@AssocUUId=";
	public static final String ACTION_REFRESH_CONTACT = "com.cyrofen.baoyi.refresh_contact";
	
	/**
	 * Request codes are grouped roughly by feature in ranges such as the 1000s, 3000s, 6000s and
	 * 13000s. FragmentActivity accepts only request codes that fit in the lower 16 bits, at most
	 * 65535, and every value here does. Codes that one activity checks in onActivityResult must
	 * differ from each other to be told apart.
	 */
	public interface RequestCodes {
		public static final int REGIONS_SELECT = 4000;
		public static final int AGENDA_TYPE_TAGS = 2000;
		public static final int TAKE_PHOTO = 3001;
		public static final int SELECT_PICTURE = 3002;
		public static final int CARD_SCANNING_TAKE_CAMERA = 4100;
		public static final int CARD_SCANNING_SELECT_PICTURE = 4101;
		public static final int CARD_SCANNING_SAVE_CARD = 4102;
		public static final int GESTURE_PASSWORD_MANAGER = 9000;
		public static final int GESTURE_PASSWORD_MOFIDY = 9001;
		public static final int AMAP_POI_SEARCH_RESULT = 11001;
		public static final int PAY_CREATE_ORDER_RESULT = 12001;
		public static final int CUSTOMER_EDIT = 1000;
		public static final int CUSTOMER_CHOOSE = 1001;
		public static final int CUSTOMER_SELECT_ASSOC = 1002;
		public static final int CUSTOMER_GROUP_MULTI_SELECT = 1003;
		public static final int CUSTOMER_SERVICE_TAGS = 1004;
		public static final int CUSTOMER_PERSONAL_TAGS = 1005;
		public static final int CUSTOMER_EATING_HABIT_TAGS = 1006;
		public static final int CUSTOMER_INDUSTRY_TAGS = 1007;
		public static final int CUSTOMER_SELECTED = 1008;
		public static final int CUSTOMER_TRANSFER = 1009;
		public static final int CUSTOMER_SERVICE_MANAGER = 1010;
		public static final int CUSTOMER_CREATE_QUICK = 1020;
		public static final int CUSTOMER_FAMILY_INFO = 1100;
		
		public static final int DEAL_EDIT = 1100;
		public static final int DEAL_CHOOSE = 1101;
		public static final int DEAL_TAGS_SELECT = 1102;
		public static final int DEAL_TRANSFER = 1103;
		
		public static final int NEW_PERSONAL_TAGS = 1104;
		public static final int NEW_RELATION_TAGS = 1105;
		public static final int NEW_EDUCATION_TAGS = 1106;
		public static final int NEW_LIFESTYLE_TAGS = 1107;
		public static final int NEW_WORK_TAGS = 1108;
		public static final int NEW_CUSTOMER_AND_YOUT_TAGS = 1109;
		public static final int NEW_FAMILY_ASSET_TAGS = 1110;
		public static final int NEW_BASE_INFO_TAGS = 1111;

		public static final int NOTE_UNSORTED_RECORD = 3000;
		
		// 群发邮件/短息选联系人
		public static final int GROUP_SEND_SMS_SELECT = 12101;

		//群发短信选择短信模板
		public static final int BUSINESS_CENTER_SMS_MODLE = 12102;

		public static final int PERMISSON_UNKNOWN_APP_SOURCES = 1150;
		
		public static final int GROUP_ADD_MEMBER = 6000;
		public static final int GROUP_SUSPENDING_SELECT_MEMBER = 6001;
		
		public static final int TEAM_LEADER_SELECT = 6100;
		public static final int TEAM_MEMBER_SELECT = 6101;
		public static final int PRODUCT_TRADING_CHOOSE = 13100;
		public static final int PRODUCT_TAG_SELECT = 13200;
		public static final int ORDER_STATUS_TAG_SELECT = 13300;
		public static final int CREATE_PRODUCT_REQUEST_CODE = 13400;


		public static final int REQUEST_DOCUMENT_CHOOSER_CODE = 13000;
	}
}
