/*
 * Typed getters and setters over one named SharedPreferences file of app settings, reached through
 * a single instance created on first use. Each setter writes with commit, so the value is on disk
 * when the call returns. Each getter supplies its own default for a key that was never written.
 */
package com.welsara.common;

import android.content.Context;

import com.welsara.base.BaseSharedPreferences;

public class ConfigPreferences extends BaseSharedPreferences {
	
	private static final String KEY_TURN_ON_GESTURE_PASSWORD = "turn_on_gesture_password";
	public static final String CALL_OVERLAY_KEY = "call_overlay";
	public static final String BACKLOG_TASK = "backlog_task";//待办任务提醒
	public static final String REPEAT_TIME = "repeat_time";
	public static final String SHOW_CONTACT_BATCH_REMOVE_HINT = "contact_batch_remove_hint";
	public static final String KEY_LAST_DETECT_UPGRADE_TIME = "last_detect_upgrade_time";

	private static final String KEY_LAST_CRASH_TIME = "last_crash_time";
	private static final String KEY_CUMULATIVE_CRASH_NUMS = "cumulative_crash_nums";
	private static final String KEY_NEW_USER_REDIRECT_TO_PERM_SETTING = "new_user_redirect_to_perm_setting";

	private static final String NAME = "config";
	
	/**
	 * Created by the first getInstance call; the context passed on later calls is ignored.
	 */
	private static ConfigPreferences mInstance;

	public static ConfigPreferences getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ConfigPreferences(context);
		}
		return mInstance;
	}
	
	private ConfigPreferences(Context context) {
		super(context);
	}

	public void setLastDetectUpgradeTime(long time) {
		// commit writes synchronously on the calling thread.
		getSp().edit().putLong(KEY_LAST_DETECT_UPGRADE_TIME, time).commit();
	}

	public long getLastDetectUpgradeTime() {
		return getSp().getLong(KEY_LAST_DETECT_UPGRADE_TIME, 0);
	}

	public void setInComingCallOver(boolean isOver) {
		getSp().edit().putBoolean(CALL_OVERLAY_KEY, isOver).commit();
	}

	public boolean showInComingCallOverlay() {
		// Defaults to true, so the overlay is on until it is set false.
		return getSp().getBoolean(CALL_OVERLAY_KEY, true);
	}

	public void setTodoTaskRemind(boolean isOver) {
		getSp().edit().putBoolean(BACKLOG_TASK, isOver).commit();
	}

	public boolean showToDoTaskRemind() {
		return getSp().getBoolean(BACKLOG_TASK, true);
	}

	public void setStaTime(int time) {
		getSp().edit().putInt(REPEAT_TIME, time).commit();
	}

	public int getStaTime() {
		return getSp().getInt(REPEAT_TIME, 1); // 默认为一次
	}

	/**
	 * The crash count and last crash time default to 0 and change only through their setters here;
	 * nothing in this class resets them.
	 */
	public int getCumulativeCrashNums() {
		return getSp().getInt(KEY_CUMULATIVE_CRASH_NUMS, 0);
	}

	public void setCumulativeCrashNums(int nums) {
		getSp().edit().putInt(KEY_CUMULATIVE_CRASH_NUMS, nums).commit();
	}

	public long getLastCrashTime() {
		return getSp().getLong(KEY_LAST_CRASH_TIME, 0);
	}

	public void setLastCrashTime(long time) {
		getSp().edit().putLong(KEY_LAST_CRASH_TIME, time).commit();
	}

	public boolean isTurnOnGesturePassword() {
		// Defaults to true, so a fresh install reports the gesture password as turned on.
		return getSp().getBoolean(KEY_TURN_ON_GESTURE_PASSWORD, true);
	}

	public void setTurnOnGesturePassword(boolean turnOn) {
		getSp().edit().putBoolean(KEY_TURN_ON_GESTURE_PASSWORD, turnOn).commit();
	}
	
	public boolean newUserHasRedirectToPermSetting() {
		// Defaults to false until setNewUserRedirectToPermSetting(true) records it.
		return getSp().getBoolean(KEY_NEW_USER_REDIRECT_TO_PERM_SETTING, false);
	}

	public void setNewUserRedirectToPermSetting(boolean redirected) {
		getSp().edit().putBoolean(KEY_NEW_USER_REDIRECT_TO_PERM_SETTING, redirected).commit();
	}

	/**
	 * Supplies NAME, config, as the file name through getSpNmae, which the base class declares.
	 */
	@Override
	public String getSpNmae() {
		return NAME;
	}
}
