package com.welsara.common;

/**
 * 统计事件名字
 */
public interface AnalyticsConstant {

    /**
     * 移动统计 启动App
     */
    String ENTER_HOME_ACTIVITY = "enter_home_activity";

    /**
     * 首页显示logo名称
     */
    String HOMEPAGE_MAIN = "main_activity_homepage";
    /**
     * 首页面logo更多菜单 日志
     */
    String HOMEPAGE_MENU_ACTIVITY_LOG = "homepage_menu_activity_log";
    /**
     * 首页面logo更多菜单 今日工作
     */
    String HOMEPAGE_MENU_TODAY_WORK = "homepage_menu_today_work";
    /**
     * 首页面logo更多菜单 待办任务
     */
    String HOMEPAGE_MENU_TODO_TASK = "homepage_menu_todo_task";
    /**
     * 首页面logo更多菜单 生日提醒
     */
    String HOMEPAGE_MENU_BIRTHDAY = "homepage_menu_customer_birthday";
    /**
     * 首页面logo更多菜单 业务推进
     */
    String HOMEPAGE_MENU_DEAL = "homepage_menu_deal";
    /**
     * 首页面logo更多菜单 客户地图
     */
    String HOMEPAGE_MENU_CUSTOMER_MAP = "homepage_menu_customer_map";
    /**
     * 客户 全部
     */
    String HOMEPAGE_CUSTOMER = "main_activity_customer";
    /**
     * 业务 全部
     */
    String HOMEPAGE_ALL_DEALS = "homepage_all_deals";
    /**
     * 底部左边菜单 业务
     */
    String HOMEPAGE_BOTTOM_MENU = "homepage_bottom_menu";

    /**
     * 底部左边菜单 业务预测 当前月目标
     */
    String HOMEPAGE_CURR_MONTH_TARGET = "homepage_curr_month_target";
    /**
     * 底部左边菜单 业务预测 当前月完成率排行
     */
    String HOMEPAGE_MONTH_TARGET_FINISHED = "homepage_month_target_finished";

    /**
     * 底部左边菜单 客户统计 客户总数
     */
    String HOMEPAGE_CONTACT_TOTALS = "homepage_contact_totals";
    /**
     * 底部左边菜单 客户统计 新增客户
     */
    String HOMEPAGE_SYNC_ACCOUNT = "homepage_sync_account";
    /**
     * 底部左边菜单 客户统计 客户更新
     */
    String HOMEPAGE_TRACK = "homepage_track";

    /**
     * 底部左边菜单 客户统计 新增业务
     */
    String HOMEPAGE_DEAL = "homepage_deal";
    /**
     * 底部左边菜单 任务
     */
    String HOMEPAGE_TASK = "homepage_task";

    /**
     * 日志 当前日期
     */
    String ACTIVITY_LOG_ONCLICK = "activity_log_onclick";
    /**
     * 创建客户弹出框 个人
     */
    String CREATE_PERSON_CONTACT = "create_person_contact";
    /**
     * 创建客户弹出框 公司
     */
    String CREATE_COMPANY_CONTACT = "create_company_contact";

    /**
     * 登陆
     */
    String LOGIN = "login";
    /**
     * 登陆 登陆
     */
    String LOGIN_ONCLICK_login = "login_activity_onclick_login";

    /*
     * 会话 更多展开菜单 更多管理
     */
    String MESSAGE_ONCLICK_EXPAND_MENU_MANGER = "message_onclick_expand_menu_manager";

    /*
     * recent 多选顶部按钮
     */
    String RecentContact_ONCLICK_EXPAND_MENU_MANGER = "recent_onclick_expand_menu_manager";
    /**
     * 扫描名片 确认
     */
    String SCAN_CARD_SAVE = "scan_card_save";
    /**
     * 扫描名片 选择添加个人的还是公司的
     */
    String SCAN_CARD_ONCLICK_ITEM = "scan_card_onclick_item";
    /**
     * 扫描名片 扫描
     */
    String SCAN_CARD_TOP_RIGHT_SCANNING = "scan_card_top_right_scanning";
    /**
     * 登陆 短信注册
     */
    String REGISTER_PHONE = "register_phone";
    /**
     * 登陆 短信注册 立即注册
     */
    String REGISTER_ONCLICK_IMMEDIATELY = "register_onclick_immediately";
    /**
     * 登陆 短信注册 手机号
     */
    String REGISTER_ONCLICK_PHONE = "register_onclick_phone";
    /**
     * 登陆 短信注册 手机号保存
     */
    String REGISTER_ONCLICK_PHONE_save = "register_onclick_phone_save";
    /**
     * 登陆 邮箱注册
     */
    String REGISTER_EMAIL = "register_email";
    /**
     * 登陆 邮箱注册 邮箱
     */
    String REGISTER_ONCLICK_EMAIL = "register_onclick_email";
    /**
     * 登陆 邮箱注册 邮箱保存
     */
    String REGISTER_ONCLICK_EMAIL_save = "register_onclick_email_save";
    /**
     * 登陆 快速注册
     */
    String REGISTER_ONCLICK_QUICK = "register_onclick_quick";
    /**
     * 登陆 找回登录密码
     */
    String REGISTER_ONCLICK_Recover_pwd = "register_onclick_recover_pwd";
    /**
     * 登陆 重置存储密码
     */
    String REGISTER_ONCLICK_reset_storage_pwd = "register_onclick_reset_storage_pwd";


    /**
     * 客户 管理
     */
    String CUSTOMER_MANAGER = "customer_manager";
    /**
     * 客户 更多展开菜单 更多管理
     */
    String CUSTOMER_ONCLICK_EXPAND_MENU_MANGER = "customer_onclick_expand_menu_manager";
    /**
     * 客户 左侧展开菜单 用户状态list
     */
    String CUSTOMER_MANAGER_STATE_LIST = "customer_state_list";
    /**
     * 客户 更多展开 客户地图 更多管理
     */
    String CUSTOMER_MAP_ONCLICK_RIGHT_ARROW = "customer_map_onclick_right_arrow";
    /**
     * 客户 搜索客户
     */
    String CUSTOMER_SEARCH = "customer_search";
    /**
     * 客户 更多展开 客户地图 地图界面右侧客户名称
     */
    String CUSTOMER_MAP_ONCLICK_CUSTOMER_NAME = "customer_map_onclick_customer_name";
    /**
     * 客户 更多展开 客户地图 地图界面右侧客户名称 对应的 滴滴打车弹出框
     */
    String CUSTOMER_MAP_ONCLICK_DIDI = "customer_map_onclick_didi";
    /**
     * 客户 更多展开 客户地图 地图界面右侧客户名称 对应的 公交站弹出框
     */
    String CUSTOMER_MAP_ONCLICK_BUS = "customer_map_onclick_bus";
    /**
     * 客户 更多展开 客户地图 地图界面右侧客户名称 对应的 步行导航弹出框
     */
    String CUSTOMER_MAP_ONCLICK_WALK = "customer_map_onclick_walk";
    /**
     * 客户 更多展开 客户地图 地图界面右侧客户名称 对应的 驾车导航弹出框
     */
    String CUSTOMER_MAP_ONCLICK_DRIVE = "customer_map_onclick_drive";
    /**
     * 客户 详情电话
     */
    String CUSTOMER_DETAIL_PHONE = "customer_detail_phone";
    /**
     * 客户 详情短信
     */
    String CUSTOMER_DETAIL_SMS = "customer_detail_sms";
    /**
     * 客户 顶部右侧修改
     */
    String CUSTOMER_DETAIL_TOP_RIGHT_EDIT = "customer_detail_top_right_edit";
    /**
     * 客户 顶部右侧分享
     */
    String CUSTOMER_DETAIL_TOP_RIGHT_SHARE = "customer_detail_top_right_share";
    /**
     * 客户 顶部右侧删除
     */
    String CUSTOMER_DETAIL_TOP_RIGHT_DELETE = "customer_detail_top_right_delete";
    /**
     * 客户 详情跟进
     */
    String CUSTOMER_DETAIL_TAB_TRACKING = "customer_detail_tab_tracking";
    /**
     * 客户 详情沟通
     */
    String CUSTOMER_DETAIL_TAB_COMMUNICATION = "customer_detail_tab_communication";
    /**
     * 客户 详情笔记
     */
    String CUSTOMER_DETAIL_TAB_NOTE = "customer_detail_tab_note";
    /**
     * 客户 详情笔记 新增
     */
    String CUSTOMER_DETAIL_TAB_NOTE_ADD = "customer_detail_tab_note_add";
    /**
     * 客户 详情讯飞说说
     */
    String CUSTOMER_DETAIL_TAB_CONTENT = "customer_detail_tab_content";
    /**
     * 客户 详情生意
     */
    String CUSTOMER_DETAIL_TAB_DEAL = "customer_detail_tab_deal";
    /**
     * 客户 详情生意 新增
     */
    String CUSTOMER_DETAIL_TAB_DEAL_ADD = "customer_detail_tab_deal_add";
    /**
     * 客户 详情用户工作信息
     */
    String CUSTOMER_DETAIL_TAB_WORK = "customer_detail_tab_work";
    /**
     * 客户 详情用户工作信息 新增
     */
    String CUSTOMER_DETAIL_TAB_WORK_ADD = "customer_detail_tab_work_add";
    /**
     * 客户 详情订单
     */
    String CUSTOMER_DETAIL_TAB_ORDER = "customer_detail_tab_order";
    /**
     * 客户 详情订单 新增
     */
    String CUSTOMER_DETAIL_TAB_ORDER_ADD = "customer_detail_tab_order_add";
    /**
     * 客户 列表条目
     */
    String CUSTOMER_ONCLICK_LIST_ITEM = "customer_onclick_list_item";


    /**
     * 分类 首页面
     */
    String CUSTOMER_CLASSIFY = "cutomer_classfy";
    /**
     * Every field in this interface is implicitly public static final. The string value, not the
     * constant name, is the event name that gets recorded. Renaming a constant is harmless, but
     * changing a value, including its spelling, records under a new name. This is the only
     * constant in this group without its own doc comment. The entries after it hold bare words
     * such as "recommended" and "recent" instead of prefixed event names.
     */
    String CUSTOMER_CLASSIFY_TYPE = "cutomer_classfy_type";
    /**
     * 分类 推荐
     */
    String CUSTOMER_CLASSIFY_RECOMMENDED = "recommended";
    /**
     * 分类 最近
     */
    String CUSTOMER_CLASSIFY_RECENT = "recent";
    /**
     * 分类 生意
     */
    String CUSTOMER_CLASSIFY_DEAL = "deal";
    /**
     * 分类 订单
     */
    String CUSTOMER_CLASSIFY_TRADE = "trade";
    /**
     * 生日
     */
    String CUSTOMER_CLASSIFY_BIRTHDAY = "birthday";
    /**
     * 任务
     */
    String CUSTOMER_CLASSIFY_TASK = "task";
    /**
     * 更多
     */
    String CUSTOMER_CLASSIFY_MORE = "more";

    /**
     * 会话 最近联系人
     */
    String MESSAGE_RECENT_CONTACT = "message_recent_contact";
    /**
     * 会话 最近联系人 浮动菜单按钮
     */
    String MESSAGE_RECENT_CONTACT_EXPAND_MENU = "message_recent_contact_expand_menu";
    // Message 底部统计
    String MESSAGE_RECENT_CONTACT_SMS_EXPAND_MENU = "message_recent_sms_expand_menu";
    // Message 移动客户到其他分组
    String MOVE_GROUP = "move_group";
    // Message 导入通讯录
    String MESSAGE_IMPORT_CONTACTS = "message_import_contacts";
    // Customer 客户空界面下 导入通讯录按钮
    String CUSTOMER_EMPTY_IMPORT_CONTACTS = "customer_empty_import_contacts";
    // Customer 部分用户顶部小三角
    String CUSTOMER_ONCLICK_EXPAND_MENU = "customer_onclick_expand_menu";
    /**
     * 客户 公共客户
     */
    String CUSTOMER_COMPANY_CUSTOMER = "customer_company_customer";
    /**
     * 客户 标签
     */
    String CUSTOMER_MENU_TAGS = "customer_menu_tags";
    // 客户长按
    String CUSTOMER_LONG_ONCLICK_LIST_ITEM = "customer_long_onclick_list_item";
    // 客户右上角菜单
    String CUSTOMER_TOP_RIGHT_MENU = "customer_top_right_menu";
    // 客户右上角菜单 全选
    String CUSTOMER_TOP_RIGHT_SELECT_ALL = "customer_top_right_select_all";
    // 客户右上角菜单 添加个人客户
    String CUSTOMER_TOP_RIGHT_ADD_CUSTOMER = "customer_top_right_add_customer";
    // 客户右上角菜单 添加公司
    String CUSTOMER_TOP_RIGHT_ADD_COMPANY = "customer_top_right_add_company";
    // 客户右上角菜单 网页导入客户
    String CUSTOMER_TOP_RIGHT_IMPORT_WEB = "customer_top_right_import_by_web";
    // 客户右上角菜单 删除重复
    String CUSTOMER_TOP_RIGHT_REMOVE_DUPLICATE = "customer_top_right_remove_duplicate";
    // 客户 批量删除
    String CUSTOMER_BATCH_REMOVE = "contact_batch_remove";

    /*
    * 业务模块统计事件
    * */
    /**
     * 业务详情 顶部右侧修改
     */
    String DEAL_DETAIL_TOP_RIGHT_EDIT = "deal_detail_top_right_edit";
    /**
     * 业务详情 顶部右侧取消
     */
    String DEAL_DETAIL_TOP_RIGHT_CANCEL = "deal_detail_top_right_cancel";
    /**
     * 业务详情 顶部右侧转交他人
     */
    String DEAL_DETAIL_TOP_RIGHT_CHANGE_DEAL = "deal_detail_top_right_change_deal";
    /**
     * 业务详情 顶部右侧删除
     */
    String DEAL_DETAIL_TOP_RIGHT_DELETE = "deal_detail_top_right_delete";
    /**
     * 业务详情 标记
     */
    String DEAL_DETAIL_MARK = "deal_detail_mark";

    /**
     * 业务详情 跟进
     */
    String DEAL_DETAIL_TAB_TRACKING = "deal_detail_tab_tracking";
    /**
     * 业务详情 沟通
     */
    String DEAL_DETAIL_TAB_COMMUNICATION = "deal_detail_tab_communication";
    /**
     * 业务详情 笔记
     */
    String DEAL_DETAIL_TAB_NOTE = "deal_detail_tab_note";
    /**
     * 业务详情 工作
     */
    String DEAL_DETAIL_TAB_WORK = "deal_detail_tab_work";
    /**
     * 业务详情 顶部转变业务阶段
     */
    String DEAL_DETAIL_CHANGE_STAGE = "deal_detail_change_stage";
    /**
     * 业务详情 顶部客户
     */
    String DEAL_DETAIL_TAB_CUSTOMER = "deal_detail_tab_customer";
    /**
     * 业务 列表条目进入详情
     */
    String DEAL_ONCLICK_DETAIL = "deal_onclick_stage_detail";
    /**
     * 业务 生意来源
     */
    String DEALEDIT_DEAL_SOURCE = "dealedit_dealSource";
    /**
     * 业务 生意价值
     */
    String DEALEDIT_DEAL_VALUE = "dealedit_dealValue";
    /**
     * 业务 当前阶段
     */
    String DEALEDIT_CURRENT_STAGE = "dealedit_currentStage";
    /**
     * 业务 重要业务
     */
    String DEALEDIT_IMPORTANT_DEAL = "dealedit_importantDeal";
    /**
     * 业务列表-状态标签
     */
    String DEAL_ONCLICK_STAGE = "deal_onclick_stage";


    /*
    * 任务模块统计事件
    * */

    // 修改事件
    String EDIT_TASK = "edit_task";
    // 创建事件
    String CREATE_TASK = "create_task";
    // 新增任务
    String ADD_TASK = "add_task";
    //删除任务
    String DELETE_TASK = "delete_task";
    /**
     * 任务 本月左侧
     */
    String TASKEDIT_SET_DATE = "taskedit_setDate";
    /**
     * 任务 联系人选择
     */
    String TASKEDIT_CONNET = "taskedit_connect";
    /**
     * 任务 设置时间
     */
    String TASKEDIT_SET_HOUR = "taskedit_setHour";
    // 任务 批量删除
    String TASK_BATCH_REMOVE = "task_batch_remove";

    /*
    * 业务新增|修改
    * */
    // Deals 创建事件
    String ADD_DEAL = "add_deal";
    // Deals 创建业务
    String CREATE_DEAL = "create_deal";
    // Deals 修改事件
    String EDIT_DEAL = "edit_deal";
    // Deals 删除事件
    String DELETE_DEAL = "delete_deal";
    // 业务 批量删除
    String DEAL_BATCH_REMOVE = "deal_batch_remove";


    // 新增个人客户事件
    String ADD_PERSON_CONTACT = "add_person_contact";
    // 通话小结 提示勾选
    String CALL_SUMMARY_HINT_CHECK = "call_summary_hint_check";

    // 新增公司事件
    String ADD_COMPANY_CONTACT = "add_company_contact";
    //编辑公司事件
    String EDIT_COMPANY_CONTACT = "edit_company_contact";
    //删除公司事件
    String DELETE_COMPANY_CONTACT = "delete_company_contact";

    // 通话小结设置 录音
    String CALL_SUMMARY_setting_record = "call_summary_setting_record";
    // 通话小结设置 提醒
    String CALL_SUMMARY_setting_remind = "call_summary_setting_remind";

    //编辑人脉事件
    String EDIT_PERSON_CONTACT = "edit_person_contact";
    //删除人脉事件
    String DELETE_PERSON_CONTACT = "delete_person_contact";

    /*
     * 保存通话记录
     * */
    String CALL_SUMMARY_setting_save = "call_summary_setting_save";
    // 开始录制
    String MESSAGE_UNSORTED_NOTE_START = "message_unsorted_note_start";
    // 未分类笔记
    String MESSAGE_UNSORTED_NOTE = "message_unsorted_note";
    // 扫描名片
    String MESSAGE_SCAN_CARD = "message_scan_card";
    // 跟进页面群发消息
    String MESSAGE_tracking_group_message = "message_tracking_group_message";
    // 任务跟进
    String MESSAGE_TASK = "message_task_track";

    /*
    * 待办任务列表统计
    * */
    // 待办任务 添加任务
    String TODO_TASK_TOP_RIGHT_ADD_TASK = "todo_task_top_right_add_task";
    //  待办任务 批量删除
    String TODO_TASK_TOP_RIGHT_BATCH_DELETE = "todo_task_top_right_batch_delete";

    /*
    * 今日工作右上角菜单
    * */
    // 今日工作 添加生日
    String TODAY_WORK_TOP_RIGHT_ADD_BIRTHDAY = "today_work_top_right_add_birthday";
    // 今日工作 添加提醒
    String TODAY_WORK_TOP_RIGHT_ADD_REMINDER = "today_work_top_right_add_reminder";
    // 今日工作 添加任务
    String TODAY_WORK_TOP_RIGHT_ADD_TASK = "today_work_top_right_add_task";
    // 今日工作 添加工作
    String TODAY_WORK_TOP_RIGHT_ADD_WORK = "today_work_top_right_add_work";
    // 今日工作 取消
    String TODAY_WORK_TOP_RIGHT_CANCEL = "today_work_top_right_cancel";

    /**
     * 登录后统计事件
     */
    //跟进页面跟进的消息统计事件
    String MESSAGE_tracking_tracking_contacts = "message_tracking_contacts";
    //跟进页面交易的消息统计事件
    String MESSAGE_tracking_deal = "message_tracking_deal";
    //跟进页面系统的消息统计事件
    String MESSAGE_tracking_system_message = "message_system_message";
    //跟进页面日程的消息统计事件
    String MESSAGE_tracking_schedule = "message_tracking_schedule";
    //最近联系人页面拨打电话
    String PHONE_CALL = "phone_call";
    //最近联系人页面点击有通话记录的条目并从通话记录条目进入聊天界面（发送消息）
    String SEND_MESSAGE = "send_message";


    //最近联系人页面点击从通话记录修改为短信记录（发送短信记录）
    String MESSAGE_RECENT_CONTACT_SMS = "message_recent_sms";


    // 仪表盘 更多按钮
    String DASHBOARD_MENU = "dashboard_menu";
    // 仪表盘 搜索按钮
    String DASHBOARD_SEARCH = "dashboard_search";
    // 仪表盘 本月新增
    String DASHBOARD_NEW_DEAL = "dashboard_newDeal";
    // 仪表盘 今日推进
    String DASHBOARD_DEAL_PUSH = "dashboard_dealPush";
    // 仪表盘 本月新增客户
    String DASHBOARD_NEW_CONTACT = "dashboard_newContact";
    // 仪表盘 待办任务
    String DASHBOARD_BACKLOG_TASK = "dashboard_backlogTask";
    // 仪表盘 已完成任务
    String DASHBOARD_COMPLETE_TASK = "dashboard_completeTask";
    // 仪表盘 逾期任务
    String DASHBOARD_OVERDUE_TASK = "dashboard_overdueTask";
    // 添加联系人弹出框-确定
    String SHOW_ADD_CONTACT_DIALOG_ok = "add_contact_dialog_ok";
    // 添加联系人弹出框-取消
    String SHOW_ADD_CONTACT_DIALOG_cancel = "add_contact_dialog_cancel";
    // 添加联系人记录弹出框-确定
    String SHOW_ADD_CONTACT_RECORD_DIALOG_ok = "add_contact_record_dialog_ok";
    // 添加联系人记录弹出框-取消
    String SHOW_ADD_CONTACT_RECORD_DIALOG_cancel = "add_contact_record_dialog_cancel";


    //手势密码引导页跳过
    String GesturePwdGuide_skip = "gesturePwdGuide_skip";
    //手势密码引导页立即设置
    String GesturePwdGuide_setting = "gesturePwdGuide_setting";


    // 登录的邮箱密码被锁定转到邮箱找回界面
    String FORGET_EMAIL_PASSWORD = "forgetEmailPassword";
    // 登录的手机密码被锁定转到手机找回界面
    String FORGET_PHONE_PASSWORD = "forgetPhonePassword";

    /*
    * 菜单
    * */
    // 菜单 关于
    String MENU_ABOUT = "menu_about";
    // 菜单 反馈
    String MENU_FEEDBACK = "menu_feedback";
    // 菜单 帮助
    String MENU_HELP = "menu_help";
    // 菜单 设置
    String MENU_SETTING = "menu_setting";
    // 菜单 分享
    String MENU_SHARE = "menu_share";
    // 菜单 版本更新
    String MENU_VERSON_UPDATE = "menu_verson_update";

    //我的模块统计事件
    //我的界面点击个人资料统计事件
    String MYSELF_PERSONAL_PROFILE = "myself_personal_profile";
    //我的界面点击网页导入客户统计事件
    String MYSELF_IMPORT_CUSTOMER_WEB = "myself_import_customer_web";
    //我的界面点击朋友分享统计事件
    String MYSELF_SHARE_FRIENDS = "myself_share_friends";
    //朋友分享界面点击邮箱统计事件
    String MYSELF_SHARE_FRIENDS_EMAIL = "myself_share_friends_email";
    //朋友分享界面点击短信统计事件
    String MYSELF_SHARE_FRIENDS_SMS = "myself_share_friends_sms";
    //朋友分享界面点击微信统计事件
    String MYSELF_SHARE_FRIENDS_WECHAT = "myself_share_friends_wechat";
    //我的界面点击设置统计事件
    String MYSELF_SETTING = "myself_setting";
    //设置界面点击退出事件
    String SETTINGS_LOGOUT = "logout";
    //设置界面点击清除缓存事件
    String SETTINGS_CLEAR_CACHE = "clear_cache";
    //我的界面点击进阶版统计事件
    String MYSELF_ADVANCE = "myself_advance";


    //我的界面点击反馈统计事件
    String MYSELF_FEEDBACK = "myself_feedback";
    //设置界面点击修改密码统计事件
    String SETTINGS_MODIFY_PASSWORD = "settings_modify_pwd";
    //设置界面点击进入关于页面
    String SETTING_ABOUT = "setting_about";
    //设置界面点击进入帮助页面
    String SETTING_HELP = "setting_helps";
    //设置界面点击通讯录集成
    String SETTINGS_CONTACT_INTEGRATION = "settings_contactIntegeration";
    //设置界面 开启电话悬浮框
    String SETTINGS_CALL_OVERLAY = "call_overlay";
    //设置界面 开启 来电悬浮框
    String SETTINGS_INCOMING_CALLS_OVERLAY = "incoming_calls_overlay";
    //设置界面 开启 待办任务悬浮框
    String SETTINGS_TASK_TO_DO_OVERLAY = "task_to_do_overlay";

    //进阶版页面点击团队管理统计事件
    String MYSELF_TEAM_MANAGE = "myself_team_manage";
    //进阶版页面点击选择管理操作权限项统计
    String MYSELF_ACTION_PERMISSION = "myself_action_permission";
    //进阶版开通页面点击开通团队按钮统计事件
    String ADVANCE_TEAM_OPEN = "advance_team_open";
    //进阶版开通页面点击续费团队按钮统计事件
    String ADVANCE_TEAM_RENEW = "advance_team_renew";
    //团队管理界面点击增加成员或点击列表项统计事件
    String ADVANCE_TEAM_MANAGE = "advance_team_manage";
    //云存储空间开通界面点击开通按钮的统计事件
    String ADVANCE_CLOUD_STORAGE_OPEN = "advance_cloud_storage_open";
    //云存储空间开通界面点击支付方式
    String ADVANCE_CLOUD_STORAGE_PAY = "advance_cloud_storage_pay";
    //云存储空间开通界面点击成员列表中的某个成员进入管理界面统计事件
    String ADVANCE_CLOUD_STORAGE_MANAGE = "advance_cloud_storage_manage";
    //云存储空间管理界面点击续费按钮统计事件
    String ADVANCE_CLOUD_STORAGE_RENEW = "advance_cloud_storage_renew";
    //团队存储空间
    String ADVANCE_TEAM_STORAGE = "advance_team_storage";
    //团队存储空间支付
    String ADVANCE_TEAM_STORAGE_PAY = "advance_team_pay";

    //首页更多菜单 客户服务
    String HOMEPAGE_MENU_Service = "homepage_menu_customer_service";


    //首页客户资料完善模块
    String COMPLETE_CUSTOMER_DATA = "complete_customer_data";


    /*
    * 快捷菜单
    * */
    // 快捷菜单 主按钮
    String SHORTCUT_MENU_MAIN = "shortcut_menu_main";
    // 快捷菜单 添加客户
    String SHORTCUT_MENU_ADD_CUSTOMER = "shortcut_menu_add_customer";
    // 快捷菜单 添加业务
    String SHORTCUT_MENU_ADD_DEAL = "shortcut_menu_add_deal";
    // 快捷菜单 添加笔记
    String SHORTCUT_MENU_ADD_NOTE = "shortcut_menu_add_note";
    // 快捷菜单 添加工作
    String SHORTCUT_MENU_ADD_WORK = "shortcut_menu_add_work";
    // 快捷菜单 创建订单
    String SHORTCUT_MENU_CREATE_ORDER = "shortcut_menu_create_order";
    // 快捷菜单 群发短信
    String SHORTCUT_MENU_GROUP_SEND_SMS = "shortcut_menu_group_send_sms";
    // 快捷菜单 快速录音
    String SHORTCUT_MENU_QUICK_RECORDING = "shortcut_menu_quick_recording";
    // 快捷菜单 扫描名片
    String SHORTCUT_MENU_SCAN_CARD = "shortcut_menu_scan_card";


    //悬浮窗
    //唤起悬浮窗
    String CallPopupView_show = "call_popup_view_show";
    //唤起悬浮窗按钮进入详情
    String CallPopupView_show_onclick_detail = "call_popup_view_onclick_detail";
    //唤起悬浮窗按钮拖动收起
    String CallPopupView_show_onclick_dragdown = "call_popup_view_onclick_dragdown";

    //取消升级，并且不再提示升级的统计事件
    String ExtensionDialog_CANCEL = "extension_dialog_cancel";
    //点击团队升级统计事件
    String ExtensionDialog_TEAM = "extension_dialog_team";
    //点击云存储升级统计事件
    String ExtensionDialog_CLOUDSTORAGE = "extension_dialog_cloud";
}
