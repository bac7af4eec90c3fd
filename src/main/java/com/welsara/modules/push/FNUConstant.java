/*
 * Defines the action strings for push-related broadcasts, each made by appending a suffix to one
 * shared prefix, and sorts some of them into two groups. containFNU accepts the seven feature
 * actions, from voice through message center. containNormal accepts the four account actions: day
 * 7, day 14, pay and renew. Any other string, including the daily actions and AC_NEW_7_2, gets
 * false from both checks.
 */
package com.welsara.modules.push;

public class FNUConstant {

    public static final String packageName =                        "com.cyrofen.baoyi";

    /**
     * The suffix is appended with no separator, so this is "com.cyrofen.baoyiac_voice".
     */
    public static final String AC_VOICE =                           packageName + "ac_voice";       //语音通知
    public static final String AC_REMIND =                          packageName + "ac_remind";      //任务提醒
    public static final String AC_ORDER_MANAGE =                    packageName + "ac_order_manage";    //订单管理
    public static final String AC_CUSTOMER_MANAGE =                 packageName + "ac_customer_manage"; //客户管理
    public static final String AC_INTELLIGENCE =                    packageName + "ac_intelligence";    //智能推荐
    public static final String AC_WORKBENCH =                       packageName + "ac_workbench";   //工作台
    public static final String AC_MESSAGE_CENTER =                  packageName + "ac_message_center";  //消息中心


    public static final String AC_NEW_7 =                           packageName + "ac_new_7";       //免费用户 第七天
    public static final String AC_NEW_14 =                          packageName + "ac_new_14";      //免费用户 第十四天
    public static final String AC_PAY =                             packageName + "ac_pay";         //用户付费了
    public static final String AC_RENEW =                           packageName + "ac_renew";       //用户续费


    public static final String AC_DAILY_NOTES =                     packageName + "ac_daily_notes";     //日常记录
    public static final String AC_DAILY_REMIND =                    packageName + "ac_daily_remind";     //日常提醒
    public static final String AC_DAILY_REVIEW =                    packageName + "ac_daily_review";     //日常回顾


    /**
     * Its suffix is upper case, so it is a different string from AC_NEW_7, and neither check below
     * matches it.
     */
    public static final String AC_NEW_7_2 =                         packageName + "AC_NEW_7_2";       //免费用户 第七天


    /**
     * A String switch compares with equals, so case and prefix must match exactly; a null action
     * throws NullPointerException instead of returning false.
     */
    public static boolean containFNU(String action) {
        switch (action) {
            case AC_VOICE:
            case AC_REMIND:
            case AC_ORDER_MANAGE:
            case AC_CUSTOMER_MANAGE:
            case AC_INTELLIGENCE:
            case AC_WORKBENCH:
            case AC_MESSAGE_CENTER:
                return true;
        }
        return false;
    }

    /**
     * This group shares no action with containFNU, so no string passes both checks.
     */
    public static boolean containNormal(String action) {
        switch (action) {
            case AC_NEW_7:
            case AC_NEW_14:
            case AC_RENEW:
            case AC_PAY:
                return true;
        }
        return false;
    }
}
