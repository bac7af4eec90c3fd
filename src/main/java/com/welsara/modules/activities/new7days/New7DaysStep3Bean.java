/*
 * Gson model of six per-feature flags for step 3, mapped to the keys step1Done to step6Done. A
 * value of 0 shows as 体验 and anything else as 完成.
 */
package com.welsara.modules.activities.new7days;

import com.google.gson.annotations.SerializedName;

public class New7DaysStep3Bean {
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
}
