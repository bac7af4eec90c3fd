package com.welsara.modules.customer;

import android.app.Activity;
import android.content.Intent;

import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProbeCustTest {
    @BeforeClass
    public static void server() { TestServer.get(); }

    @Test
    public void probe() throws Exception {
        String[] names = {
            "customer.ui.CustomerSearchActivity", "customer.ui.CustomerFilterListActivity", "customer.CustomerAddActivity",
            "customer.ui.edit.CustomerCreateActivity",
            "customer.ui.company.CompanyListActivity", "customer.ui.company.CompanyEditActivity", "customer.ui.group.CustomerGroupTagListActivity",
            "tags.ui.TagsManageActivity", "customer.CustomerRemindActivity", "customer.ui.phone.AddContactsActivity",
            "customer.ui.duplicate.RemoveDuplicateListActivity", "customer.ui.phone.RecentContactActivity",
            "customer.ui.phone.RecentContactMessageActivity", "customer.ui.group.CustomerStateListActivity",
            "customer.ui.category.BirthdayCustomerActivity", "customer.ui.category.RecentCustomerActivity",
            "customer.ui.category.CustomerWithTaskActivity", "customer.ui.category.RecommendedActivity",
            "customer.ui.edit.sections.ServiceMangerActivity", "customer.ui.edit.sections.BasicInfoEditActivity"};
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            try {
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName("com.welsara.modules." + n);
                Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup();
                ShadowLooper.idleMainLooper();
                sb.append("OK ").append(n).append('\n');
            } catch (Throwable t) {
                java.io.StringWriter w = new java.io.StringWriter();
                t.printStackTrace(new java.io.PrintWriter(w));
                String s = w.toString();
                sb.append("FAIL ").append(n).append(": ").append(s, 0, s.length()).append('\n');
            }
        }
        java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/customers-probe.txt"), sb.toString().getBytes());
    }
}
