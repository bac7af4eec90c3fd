package com.welsara.base.lockpattern;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The gesture lock rests on these: a pattern drawn by touch on the 3x3 grid, saved, checked and cleared. */
@RunWith(RobolectricTestRunner.class)
public class LockPatternTest {

    /** The app reads the server's address when its classes load, so the server comes first. */
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    private final List<List<LockPatternView.Cell>> detected = new ArrayList<List<LockPatternView.Cell>>();
    private int started;

    private LockPatternView gridOf300(Activity activity) {
        LockPatternView view = new LockPatternView(activity);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setOnPatternListener(new LockPatternView.OnPatternListener() {
            public void onPatternStart() {
                started++;
            }

            public void onPatternCleared() {
            }

            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                detected.add(pattern);
            }
        });
        return view;
    }

    /** Touches the centres of the given cells (row, column pairs) in one stroke. */
    private static void draw(View view, int... rowColumns) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < rowColumns.length; i += 2) {
            float x = 50 + rowColumns[i + 1] * 100;
            float y = 50 + rowColumns[i] * 100;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == rowColumns.length - 2) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void strokeAcrossTheGridIsReportedWithSkippedMiddleCells() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LockPatternView view = gridOf300(activity);
        assertEquals(300, view.getWidth());
        assertEquals(300, view.getHeight());

        // top-left to top-right passes (0,1); then down the right column passes (1,2); (1,2) again adds nothing
        draw(view, 0, 0, 0, 2, 2, 2, 1, 2);
        assertEquals(1, started);
        assertEquals(1, detected.size());
        assertEquals(Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1),
                LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2), LockPatternView.Cell.of(2, 2)),
                detected.get(0));
        assertEquals(new String(new byte[]{0, 1, 2, 5, 8}), LockPatternUtils.patternToString(detected.get(0)));

        // a knight's move skips nothing; the pattern is drawn in both modes without error
        view.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        view.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        draw(view, 0, 0, 1, 2);
        assertEquals(Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(1, 2)), detected.get(1));
        view.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));

        // a disabled view ignores touches
        view.setEnabled(false);
        draw(view, 2, 0, 2, 2);
        assertEquals(2, detected.size());
    }

    @Test
    public void savedPatternChecksOnlyTheSameStrokeUntilCleared() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LockPatternUtils utils = new LockPatternUtils(activity);
        List<LockPatternView.Cell> l = Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(1, 0),
                LockPatternView.Cell.of(2, 0), LockPatternView.Cell.of(2, 1));
        List<LockPatternView.Cell> reversed = Arrays.asList(LockPatternView.Cell.of(2, 1), LockPatternView.Cell.of(2, 0),
                LockPatternView.Cell.of(1, 0), LockPatternView.Cell.of(0, 0));
        assertFalse(utils.savedPatternExists());
        assertFalse(utils.checkPattern(l));

        utils.saveLockPattern(l);
        assertTrue(utils.savedPatternExists());
        // a second instance (as after a restart) reads the same file
        LockPatternUtils again = new LockPatternUtils(activity.getApplicationContext());
        assertTrue(again.checkPattern(new ArrayList<LockPatternView.Cell>(l)));
        assertFalse(again.checkPattern(reversed));
        assertFalse(again.checkPattern(l.subList(0, 3)));

        // saving replaces the old pattern; an empty pattern clears it
        utils.saveLockPattern(reversed);
        assertTrue(utils.checkPattern(reversed));
        assertFalse(utils.checkPattern(l));
        utils.saveLockPattern(new ArrayList<LockPatternView.Cell>());
        assertFalse(utils.savedPatternExists());
        utils.saveLockPattern(l);
        utils.clearLock();
        assertFalse(utils.checkPattern(l));
    }
}
