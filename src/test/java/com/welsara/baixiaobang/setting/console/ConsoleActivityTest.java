package com.welsara.baixiaobang.setting.console;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.setting.AboutUsActivity;
import com.welsara.baixiaobang.setting.SettingActivity;
import com.welsara.base.accounts.AccountAuth;
import com.welsara.base.accounts.AccountAuthHelper;
import com.welsara.base.database.DatabaseHandler;
import com.welsara.config.AppConfig;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;
import com.cyrofen.baoyi.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The debug console, opened the app's way (20 taps on the version in About), and its SQL items. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @After
    public void leaveDebug() {
        AppConfig.exitDebugEnvironment();
    }

    /** The button of the console item called name. */
    private static Button item(ConsoleActivity console, String name) {
        ViewGroup container = (ViewGroup) ((ViewGroup) ((ViewGroup) console.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof Button && name.contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
        }
        throw new AssertionError("no item " + name);
    }

    /** The SQL field under the item's button (in the row that its first click shows). */
    private static EditText field(Button item) {
        ViewGroup container = (ViewGroup) item.getParent();
        return (EditText) ((ViewGroup) container.getChildAt(container.indexOfChild(item) + 1)).getChildAt(0);
    }

    @Test
    public void debugConsoleRunsSql() {
        TestAccounts.loggedIn();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        View version = about.findViewById(R.id.tv_aboutUs_versonName);
        for (int i = 0; i < 20; i++) {
            version.performClick();
        }
        assertEquals("Debug Mode", ShadowToast.getTextOfLatestToast());
        assertTrue(AppConfig.configMode.isDebug);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // the settings title action (its title bar is a preference row here) opens the console
        settings.doTitlebarAction(null);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(ConsoleActivity.class.getName(), intent.getComponent().getClassName());
        ConsoleActivity console = Robolectric.buildActivity(ConsoleActivity.class, intent).setup().get();

        // SQL Update: the first click shows the field, the second runs it
        Button update = item(console, "SQL Update");
        update.performClick();
        field(update).setText("CREATE TABLE console_probe (x INTEGER)");
        update.performClick();
        assertFalse(field(update).isShown());
        update.performClick();
        field(update).setText("INSERT INTO console_probe VALUES (7)");
        update.performClick();
        Cursor cursor = DatabaseHandler.getInstance(BaseApplication.getInstance()).getDb().rawQuery("SELECT x FROM console_probe");
        assertTrue(cursor.moveToFirst());
        assertEquals(7, cursor.getInt(0));
        cursor.close();

        // SQL Query with a mistake: the error is shown and the field stays open
        Button query = item(console, "SQL Query");
        query.performClick();
        field(query).setText("SELECT y FROM console_probe");
        query.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("SQL update failed: "));
        assertTrue(field(query).isShown());

        // "Exit Debug" leaves the debug environment
        console.doTitlebarAction(null);
        assertFalse(AppConfig.configMode.isDebug);
        assertTrue(console.isFinishing());
    }

    @Test
    public void mockUserReplacesTheAccount() {
        TestAccounts.loggedIn();
        AppConfig.enterDebugEnvironment();
        ConsoleActivity console = Robolectric.buildActivity(ConsoleActivity.class).setup().get();
        Button mock = item(console, "Mock User");
        mock.performClick();
        ViewGroup fields = (ViewGroup) field(mock).getParent();
        ((EditText) fields.getChildAt(0)).setText("4321");
        ((EditText) fields.getChildAt(1)).setText("mocked");
        ((EditText) fields.getChildAt(2)).setText("mock-token");
        mock.performClick();

        Account account = AccountAuthHelper.getAccount(console);
        assertEquals("mocked", account.name);
        assertEquals("4321", AccountManager.get(console).getUserData(account, AccountManager.KEY_USERDATA));
        assertEquals("mock-token", AccountManager.get(console).peekAuthToken(account, AccountAuth.authType));
    }
}
