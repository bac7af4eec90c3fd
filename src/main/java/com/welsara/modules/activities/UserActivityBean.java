/*
 * Holds one activity record from the user activities request.
 */
package com.welsara.modules.activities;

public class UserActivityBean {
    public int activity_id;
    public String activity_name;
    public int user;
    public int status;
    public boolean send;
    public String process;
}
