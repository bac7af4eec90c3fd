package com.welsara.modules.user.ui.account;

import com.cyrofen.baoyi.R;
import com.welsara.baixiaobang.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run walkthrough steps through its six pages (the second asks about contacts) and opens home. */
@RunWith(RobolectricTestRunner.class)
public class ReadyActivityTest {

    @Test
    public void walksThroughToHome() {
        ReadyActivity activity = Robolectric.buildActivity(ReadyActivity.class).setup().get();
        assertEquals(1, activity.mCurrentStep);
        activity.findViewById(R.id.tv_ready_next_btn).performClick();
        assertEquals(2, activity.mCurrentStep);

        // step 2 waits for the contacts dialog
        activity.findViewById(R.id.tv_ready_next_btn).performClick();
        assertEquals(2, activity.mCurrentStep);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertEquals(3, activity.mCurrentStep);

        for (int step = 4; step <= 6; step++) {
            activity.findViewById(R.id.tv_ready_next_btn).performClick();
            assertEquals(step, activity.mCurrentStep);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.tv_ready_next_btn).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the walkthrough closes, so back on home does not return to it
        assertTrue(activity.isFinishing());
    }
}
