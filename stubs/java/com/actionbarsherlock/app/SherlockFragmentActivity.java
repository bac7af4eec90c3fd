/*
 * Stand-in for ActionBarSherlock's SherlockFragmentActivity: the base activity of the app's
 * Sherlock screens, here simply the support library's FragmentActivity.
 */
package com.actionbarsherlock.app;

import android.support.v4.app.FragmentActivity;

public class SherlockFragmentActivity extends FragmentActivity {
}
