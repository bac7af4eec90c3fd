package com.welsara.baixiaobang.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welsara.common.ui.batchremove.BatchRemoveActivity;
import com.welsara.common.ui.bottommenu.BottomMenu;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;
import com.cyrofen.baoyi.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The way in from home: the customer tab's title-bar menu (batch actions) and the "+" quick menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenusTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void customerTabMenuOpensBatchRemoveAndPlusOpensQuickMenu() {
        TestAccounts.loggedIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View action = home.findViewById(R.id.home_titlebar_action);
        assertTrue(action.getVisibility() != View.VISIBLE);

        home.findViewById(R.id.home_tab_customer).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, action.getVisibility());
        action.performClick();
        ShadowLooper.idleMainLooper();
        ListView menu = findShownList(home.getWindow().getDecorView());
        assertNotNull(menu);
        String delete = home.getString(R.string.batch_delete_customer);
        for (int i = 0; i < menu.getCount(); i++) {
            if (delete.equals(menu.getItemAtPosition(i))) {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        // the chosen item runs once the sheet has closed
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the tabs ask for permissions on the way: look for the batch screen among what was started
        boolean batch = false;
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            batch |= next.getComponent() != null
                    && BatchRemoveActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(batch);

        home.findViewById(R.id.home_tab_add).performClick();
        PopupWindow quick = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(quick.isShowing());
        assertTrue(quick.getContentView() instanceof BottomMenu);
    }

    private static ListView findShownList(View view) {
        if (view instanceof ListView && view.isShown() && ((ListView) view).getCount() > 0
                && ((ListView) view).getItemAtPosition(0) instanceof String) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findShownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
