package com.welsara.modules.activities.new7days;

/**
 * Six item flags for the Step3 screen. 0 means not yet tried; any other value means done.
 */
public class New7DaysStep3Bean {
	int a;
	int b;
	int c;
	int d;
	int e;
	int f;
}
