/*
 * Generates four-digit auth codes, sends them by SMS through CCPRestSmsSDK.sendSms, and checks
 * typed codes against the last one issued. The last code is stored in private SharedPreferences as
 * "phone-code" together with its issue time. Generating a code for one phone therefore replaces
 * any code pending for another phone. Sending runs either synchronously or inside a LoadingTask,
 * with toasts reporting the outcome.
 */
package com.welsara.base.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.thirdparty.ytx.CCPRestSmsSDK;

import java.security.SecureRandom;

public class SmsAuthCodeHelper {
	private static final String TEMPLATE_CODE = "244468";	// 模板Id

	private static final String RESULT_OK = "000000";
	private static final String TEMPLATE_MINTUE = "5";
	/**
	 * 5 * 60 * 1000 = 300000 milliseconds, five minutes counted from the stored issue time.
	 */
	private static final long AUTH_VALID_TIME = 5 * 60 * 1000;
	
	public static String generateAuthCode(Context context, String phone){
		final String lastAuthCode = AuthCodePref.getLastAuthCode(context);
		String ret = null;
		// Repeats until the new code differs from the last stored one; when none is stored (null),
		// the first draw is kept.
		while(ret == null || ret.equals(lastAuthCode)){
			// Prefixing zeros and keeping the last four characters pads to four digits: 42 gives
			// "00042" and then "0042", while 1234 gives "0001234" and then "1234".
			ret = "000" + new SecureRandom().nextInt(10000);
			ret = ret.substring(ret.length() - 4);
		}
		AuthCodePref.setLastAuthCode(context, phone, ret);
		return ret;
	}
	
	public static String sendAuthCode(Context context, String phone){
		return sendAuthCode(phone, generateAuthCode(context, phone));
	}
	
	public static String sendAuthCode(String phone, String authCode){
		// The code and TEMPLATE_MINTUE fill the two template parameters; the returned reply is
		// what showSendResult compares with RESULT_OK.
		return CCPRestSmsSDK.sendSms(phone, TEMPLATE_CODE, new String[]{authCode, TEMPLATE_MINTUE});
	}
	
	public static void sendAuthCodeAsync(final Context ctx, final String mobile){
		sendAuthCodeAsync(ctx, mobile, generateAuthCode(ctx, mobile));
	}
	
	public static void sendAuthCodeAsync(final Context ctx, final String mobile, final String authCode){
		new LoadingTask<String, String>(ctx).setTaskCallback(new LoadingTask.LoadingTaskCallback<String, String>() {

			@Override
			public String doTask(LoadingTask<String, String> task,
					String... params) throws Exception {
				return sendAuthCode(params[0], params[1]);
			}

			@Override
			public void onTaskResult(NormalTask.TaskResult<String> result) {
				if (result.isSuccess()) {
					showSendResult(ctx, result.getResult());
				} else {
					// A failed task is treated as an empty reply, which showSendResult reports
					// with the generic error toast.
					showSendResult(ctx, "");
				}
			}
		}).execute(mobile, authCode);
	}
	
	public static void showSendResult(Context ctx, String result){
		if(!TextUtils.isEmpty(result) && result.equals(RESULT_OK)){
			Toast.makeText(ctx, "验证码发送成功!", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(ctx, "未知错误,请稍候再试...", Toast.LENGTH_SHORT).show();
		}
	}
	
	public static boolean isAuthCodeValid(Context context, String phone, String code){
		// Match is checked before age, so a wrong code gets the mismatch toast even when the
		// stored code has expired.
		if(!isAuthCodeMatch(context, phone, code)){
			Toast.makeText(context, "您输入的验证码不正确,请输入正确的验证码！", Toast.LENGTH_SHORT).show();
			return false;
		}else if(isAuthCodeOutOfDate(context)){
			Toast.makeText(context, "该验证码已经过期,请重新获取验证码...", Toast.LENGTH_SHORT).show();
			return false;
		}else{
			return true;
		}
	}
	
	public static boolean isAuthCodeMatch(Context context, String phone, String code){
		// The comparison is against the stored "phone-code" string, so both the phone and the code
		// must equal those from the last generateAuthCode call.
		return (phone + "-" + code).equals(AuthCodePref.getLastAuthCodeFull(context));
	}

	public static boolean isAuthCodeOutOfDate(Context context){
		// With no stored time the default of 0 makes the difference huge, so a missing record
		// counts as expired.
		return System.currentTimeMillis() - AuthCodePref.getLastAuthTime(context) > AUTH_VALID_TIME;
	}
	
	public static void clearAuthCode(Context context){
		AuthCodePref.clearAuthCode(context);
	}

	private static class AuthCodePref {

		private static final String PREF_AUTH_CODE = "auth_code";
		private static final String LAST_AUTH_CODE = "last_auth_code";
		private static final String LAST_AUTH_TIME = "last_auth_time";

		public static void setLastAuthCode(Context context, String phone, String authCode) {
			getPref(context).edit().putString(LAST_AUTH_CODE, phone + "-" + authCode).commit();
			getPref(context).edit().putLong(LAST_AUTH_TIME, System.currentTimeMillis()).commit();
		}

		public static String getLastAuthCode(Context context) {
			String full = getLastAuthCodeFull(context);
			// The last four characters are the code part, e.g. "phone-0042" gives "0042".
			return full != null ? full.substring(full.length() - 4) : null;
		}

		public static String getLastAuthCodeFull(Context context) {
			return getPref(context).getString(LAST_AUTH_CODE, null);
		}

		public static long getLastAuthTime(Context context) {
			return getPref(context).getLong(LAST_AUTH_TIME, 0);
		}

		public static void clearAuthCode(Context context) {
			getPref(context).edit().putString(LAST_AUTH_CODE, null).commit();
			getPref(context).edit().putLong(LAST_AUTH_TIME, 0).commit();
		}
		
		private static SharedPreferences getPref(Context context) {
			return context.getSharedPreferences(PREF_AUTH_CODE,
					Context.MODE_PRIVATE);
		}
	}

}
