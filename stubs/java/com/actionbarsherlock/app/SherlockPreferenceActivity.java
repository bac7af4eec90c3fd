/*
 * Stand-in for ActionBarSherlock's SherlockPreferenceActivity: the base of the app's preference
 * screens, here simply the platform PreferenceActivity.
 */
package com.actionbarsherlock.app;

import android.preference.PreferenceActivity;

public class SherlockPreferenceActivity extends PreferenceActivity {
}
