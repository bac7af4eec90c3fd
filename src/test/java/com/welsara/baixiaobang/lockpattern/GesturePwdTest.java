package com.welsara.baixiaobang.lockpattern;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.base.lockpattern.LockPatternView;
import com.welsara.common.ConfigPreferences;
import com.welsara.modules.user.ui.GesturePwdActivity;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;
import com.cyrofen.baoyi.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gesture lock create, unlock, change and turn off, drawn on the real LockPatternView. */
@RunWith(RobolectricTestRunner.class)
public class GesturePwdTest {

    private static final int[][] L_SHAPE = {{0, 0}, {1, 0}, {2, 0}, {2, 1}};
    private static final int[][] Z_SHAPE = {{0, 0}, {0, 1}, {0, 2}, {1, 1}, {2, 0}};

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** The lock file and the skip flag live for the whole process, as in the app: each test starts without a pattern. */
    @Before
    public void noPattern() {
        LockPatternUtilsSingleton.getLockPatternUtils().clearLock();
        GesturePwdConfig.SKIP_GUIDE_SCREEN = false;
    }

    /** Draws the cells (row, column) on the view with one touch stroke. */
    static void draw(LockPatternView view, int[]... cells) {
        long t = SystemClock.uptimeMillis();
        float cw = view.getWidth() / 3f, ch = view.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            float x = cells[i][1] * cw + cw / 2, y = cells[i][0] * ch + ch / 2;
            MotionEvent e = MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void createTwiceThenUnlock() {
        GesturePwdCreateActivity create = Robolectric.buildActivity(GesturePwdCreateActivity.class).setup().get();
        LockPatternView lock = (LockPatternView) create.findViewById(R.id.gesture_create_lockview);
        TextView head = (TextView) create.findViewById(R.id.gesture_create_text);
        draw(lock, L_SHAPE);
        assertEquals(create.getString(R.string.lockpattern_need_to_confirm), head.getText().toString());
        draw(lock, L_SHAPE);
        assertTrue(create.isFinishing());
        assertTrue(ConfigPreferences.getInstance(create).isTurnOnGesturePassword());
        assertEquals(HomeActivity.class.getName(), started(create));

        GesturePwdUnlockActivity unlock = Robolectric.buildActivity(GesturePwdUnlockActivity.class).setup().get();
        draw((LockPatternView) unlock.findViewById(R.id.gesture_unlock_lockview), L_SHAPE);
        assertTrue(unlock.isFinishing());
        assertEquals(HomeActivity.class.getName(), started(unlock));
    }

    @Test
    public void createRejectsShortAndDifferentPatterns() {
        GesturePwdCreateActivity create = Robolectric.buildActivity(GesturePwdCreateActivity.class).setup().get();
        LockPatternView lock = (LockPatternView) create.findViewById(R.id.gesture_create_lockview);
        TextView head = (TextView) create.findViewById(R.id.gesture_create_text);
        draw(lock, new int[]{0, 0}, new int[]{0, 1}, new int[]{0, 2});
        assertEquals(create.getString(R.string.lockpattern_recording_incorrect_too_short), head.getText().toString());
        draw(lock, L_SHAPE);
        draw(lock, Z_SHAPE);
        assertEquals(create.getString(R.string.lockpattern_need_to_unlock_wrong), head.getText().toString());
        assertFalse(create.isFinishing());
        assertFalse(LockPatternUtilsSingleton.getLockPatternUtils().savedPatternExists());
    }

    @Test
    public void unlockCountsWrongPatternsAndNeedsASavedPattern() {
        LockPatternUtilsSingleton.getLockPatternUtils().saveLockPattern(Arrays.asList(
                LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(1, 0),
                LockPatternView.Cell.of(2, 0), LockPatternView.Cell.of(2, 1)));
        GesturePwdUnlockActivity unlock = Robolectric.buildActivity(GesturePwdUnlockActivity.class).setup().get();
        LockPatternView view = (LockPatternView) unlock.findViewById(R.id.gesture_unlock_lockview);
        TextView head = (TextView) unlock.findViewById(R.id.gesture_unlock_text);
        String fourLeft = String.format(unlock.getString(R.string.lockscreen_unlock_password_error_retry), 4);
        draw(view, Z_SHAPE);
        assertEquals(fourLeft, head.getText().toString());
        // a too-short pattern is not counted
        draw(view, new int[]{0, 0}, new int[]{0, 1});
        assertEquals(fourLeft, head.getText().toString());
        assertFalse(unlock.isFinishing());

        // no saved pattern: the unlock screen hands over to the gesture guide
        LockPatternUtilsSingleton.getLockPatternUtils().clearLock();
        GesturePwdUnlockActivity none = Robolectric.buildActivity(GesturePwdUnlockActivity.class).setup().get();
        assertEquals(GesturePwdGuideActivity.class.getName(), started(none));
    }

    /** Types the account password in GesturePwdActivity's verify dialog and confirms it. */
    private static void verify(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.user_password)).setText(password);
        dialog.findViewById(R.id.positive_button).performClick();
    }

    @Test
    public void settingsChangeAndTurnOffAfterPasswordCheck() {
        TestAccounts.loggedIn();
        LockPatternUtilsSingleton.getLockPatternUtils().saveLockPattern(Arrays.asList(
                LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(1, 0),
                LockPatternView.Cell.of(2, 0), LockPatternView.Cell.of(2, 1)));
        ConfigPreferences.getInstance(RuntimeEnvironment.getApplication()).setTurnOnGesturePassword(true);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens the login opened
        }

        GesturePwdActivity settings = Robolectric.buildActivity(GesturePwdActivity.class).setup().get();
        CheckedTextView onOff = (CheckedTextView) settings.findViewById(R.id.gesture_pwd_switch);
        assertTrue(onOff.isChecked());

        // change: an empty password is refused before any request; the right one opens the create screen for 9001
        settings.findViewById(R.id.gesture_pwd_modify).performClick();
        verify("  ");
        assertEquals(settings.getString(R.string.err_password_format), ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.gesture_pwd_modify).performClick();
        verify(TestAccounts.PASSWORD);
        TestAccounts.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult create = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(GesturePwdCreateActivity.class.getName(), create.intent.getComponent().getClassName());
        assertEquals(9001, create.requestCode);

        GesturePwdCreateActivity createActivity = Robolectric.buildActivity(GesturePwdCreateActivity.class, create.intent).setup().get();
        LockPatternView lock = (LockPatternView) createActivity.findViewById(R.id.gesture_create_lockview);
        draw(lock, Z_SHAPE);
        draw(lock, Z_SHAPE);
        assertEquals(Activity.RESULT_OK, shadowOf(createActivity).getResultCode());
        shadowOf(settings).receiveResult(create.intent, Activity.RESULT_OK, null);
        assertTrue(settings.isFinishing());

        // the new pattern unlocks, the old one no longer does
        GesturePwdUnlockActivity unlock = Robolectric.buildActivity(GesturePwdUnlockActivity.class).setup().get();
        draw((LockPatternView) unlock.findViewById(R.id.gesture_unlock_lockview), L_SHAPE);
        assertFalse(unlock.isFinishing());
        draw((LockPatternView) unlock.findViewById(R.id.gesture_unlock_lockview), Z_SHAPE);
        assertTrue(unlock.isFinishing());

        // turn off
        GesturePwdActivity again = Robolectric.buildActivity(GesturePwdActivity.class).setup().get();
        again.findViewById(R.id.gesture_pwd_switch).performClick();
        verify(TestAccounts.PASSWORD);
        TestAccounts.await(again::isFinishing);
        assertFalse(ConfigPreferences.getInstance(again).isTurnOnGesturePassword());
        assertFalse(LockPatternUtilsSingleton.getLockPatternUtils().savedPatternExists());
        assertTrue(again.isFinishing());
    }
}
