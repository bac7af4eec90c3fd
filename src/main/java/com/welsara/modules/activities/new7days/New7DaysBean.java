package com.welsara.modules.activities.new7days;

public class New7DaysBean {

	int a;
	int b;
	int c;
	int d;
	int e;
	int f;
	int g;

	/**
	 * Passes only when all seven fields equal exactly 1. Any other value, including 0 or 2, fails.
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
