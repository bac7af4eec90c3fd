package com.welsara.baixiaobang.setting.export;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;
import com.cyrofen.baoyi.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;

import static org.junit.Assert.assertEquals;

/** "Export Excel" on the my tab writes the customers into a copy of the asset mould_export.xls. */
@RunWith(RobolectricTestRunner.class)
public class ExcelServiceTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Confirms the export, then types the password into the identity check. */
    private static void exportWithPassword(HomeActivity home, String password) {
        home.findViewById(R.id.ll_export).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog check = ShadowAlertDialog.getLatestAlertDialog();
        findEdit(check.getWindow().getDecorView()).setText(password);
        check.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void exportWritesTheCustomersAfterThePasswordCheck() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a valid team package: no expiry notice comes up over the dialogs
        TestAccounts.loggedIn("team_exp_time", "2099-12-31");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.getIntent(RuntimeEnvironment.getApplication(), HomeActivity.TAB_MY)).setup().get();
        TestAccounts.await(() -> true);

        exportWithPassword(home, "not-my-password");
        TestAccounts.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        exportWithPassword(home, TestAccounts.PASSWORD);
        TestAccounts.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("导出成功"));
        String path = ShadowToast.getTextOfLatestToast().substring("导出成功\n文件：".length());
        Workbook book = Workbook.getWorkbook(new File(path));
        Sheet sheet = book.getSheet(0);
        // the mould's title and header rows, then one row per customer: the preset card of a new account
        assertEquals("客户资料明细", sheet.getCell(0, 0).getContents());
        assertEquals("姓名", sheet.getCell(1, 1).getContents());
        assertEquals("1", sheet.getCell(0, 2).getContents());
        assertEquals("小易", sheet.getCell(1, 2).getContents());
        assertEquals("客户成功经理", sheet.getCell(7, 2).getContents());
        assertEquals(3, sheet.getRows());
        book.close();
    }
}
