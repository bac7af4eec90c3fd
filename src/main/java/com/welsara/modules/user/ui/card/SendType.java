/*
 * Lists the channels with a numeric code and display name, and maps codes back to constants.
 */
package com.welsara.modules.user.ui.card;

public enum SendType {
    Message(1,"短信"),

    Email(2,"邮件"),

    WeChat(3,"微信"),

    QQ(4,"QQ"),

    User(5,"自己");


    public final int code;
    public final String way;

    SendType(int code,String way) {
        this.code = code;
        this.way = way;
    }

    public static SendType fromCode(int code){
        for (SendType sendType:values(  )) {
            if(code == sendType.code){
                return sendType;
            }
        }
        // Any unknown code falls back to Message.
        return  Message;
    }
}
