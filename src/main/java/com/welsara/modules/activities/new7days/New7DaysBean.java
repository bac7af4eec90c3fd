/*
 * Gson model of the seven step-done flags of the 7-day program, with short fields mapped to the
 * JSON keys step1Done to step7Done. pass() is true only when every flag equals 1.
 */
package com.welsara.modules.activities.new7days;

import com.google.gson.annotations.SerializedName;

public class New7DaysBean {

	@SerializedName("step1Done")
	int a;
	@SerializedName("step2Done")
	int b;
	@SerializedName("step3Done")
	int c;
	@SerializedName("step4Done")
	int d;
	@SerializedName("step5Done")
	int e;
	@SerializedName("step6Done")
	int f;
	@SerializedName("step7Done")
	int g;

	/**
	 * Any value other than exactly 1, including 0 or 2, makes the result false.
	 */
	public boolean pass() {
		boolean pass = true;
		if (a != 1) {
			pass = false;
		}
		if (b != 1) {
			pass = false;
		}
		if (c != 1) {
			pass = false;
		}
		if (d != 1) {
			pass = false;
		}
		if (e != 1) {
			pass = false;
		}
		if (f != 1) {
			pass = false;
		}
		if (g != 1) {
			pass = false;
		}
		return pass;
	}

}
