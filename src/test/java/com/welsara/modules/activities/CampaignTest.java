package com.welsara.modules.activities;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.welsara.modules.activities.new21days.New21DaysHomeActivity;
import com.welsara.modules.activities.new21days.New21DaysShareActivity;
import com.welsara.modules.activities.new7days.New7DaysHomeActivity;
import com.welsara.modules.activities.new7days.New7DaysStep7Activity;
import com.welsara.modules.calendar.ui.CalendarHomeActivity;
import com.welsara.net.APIService;
import com.welsara.net.api.CommonApi;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;
import com.welsara.view.pop.Pop21Days;
import com.cyrofen.baoyi.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The campaigns screen opens the 7-day and 21-day plans; using the workbench records progress on the server. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(DEVICE_ZONE);
    }

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void campaignsOpenAndProgressIsSaved() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        TestAccounts.loggedIn();

        final MyActivitiesActivity seven = Robolectric.buildActivity(MyActivitiesActivity.class).setup().get();
        TestAccounts.await(() -> seven.new7DaysEnable && seven.new21DaysEnable);
        seven.findViewById(R.id.ll_7).performClick();
        assertEquals(New7DaysHomeActivity.class.getName(), shadowOf(seven).getNextStartedActivity().getComponent().getClassName());
        assertTrue(seven.isFinishing());

        MyActivitiesActivity list = Robolectric.buildActivity(MyActivitiesActivity.class).setup().get();
        list.findViewById(R.id.ll_21).performClick();
        Intent plan = shadowOf(list).getNextStartedActivity();
        assertEquals(New21DaysHomeActivity.class.getName(), plan.getComponent().getClassName());
        // the 21-day screen joins the plan on the server
        Robolectric.buildActivity(New21DaysHomeActivity.class, plan).setup();
        TestAccounts.await(() -> status(2) == 2);

        // opening the workbench is a 21-day step; its progress goes to the server
        Robolectric.buildActivity(CalendarHomeActivity.class).setup();
        TestAccounts.await(() -> process(2) != null);
        assertNotNull(process(1));
    }

    @Test
    public void stepSevenFirstItemOpensTheWorkbench() {
        TestAccounts.loggedIn();
        New7DaysStep7Activity step7 = Robolectric.buildActivity(New7DaysStep7Activity.class).setup().get();
        step7.findViewById(R.id.tv_step1).performClick();
        assertEquals(CalendarHomeActivity.class.getName(), shadowOf(step7).getNextStartedActivity().getComponent().getClassName());
        assertTrue(step7.isFinishing());
    }

    @Test
    public void certificateAndShareCardEachSaveOnePicture() {
        TestAccounts.loggedIn();
        New21DaysHomeActivity home = Robolectric.buildActivity(New21DaysHomeActivity.class).setup().get();
        // the gallery's next two image rows, which MediaStore.Images.Media.insertImage writes (into streams here:
        // Robolectric's file stream cannot be closed on this JDK without --add-opens java.base/java.io)
        ByteArrayOutputStream certificatePicture = galleryRow(1);
        ByteArrayOutputStream cardPicture = galleryRow(2);

        // the popup the home shows once the server reports the plan finished (send, 21 days after joining)
        Pop21Days pop = new Pop21Days(home, null);
        pop.showFullScreen();
        View certificate = pop.getContentView();
        certificate.findViewById(R.id.tv_700mb_submit).performClick();
        ((EditText) certificate.findViewById(R.id.et_name)).setText("张三");
        certificate.findViewById(R.id.tv_open).performClick();
        ShadowLooper.idleMainLooper();
        certificate.findViewById(R.id.tv_download).performClick();
        assertEquals(1, galleryPictures());
        assertTrue(certificatePicture.size() > 0);

        certificate.findViewById(R.id.tv_share).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(New21DaysShareActivity.class.getName(), share.getComponent().getClassName());
        New21DaysShareActivity card = Robolectric.buildActivity(New21DaysShareActivity.class, share).setup().get();
        card.findViewById(R.id.tv_bottom).performClick();
        assertEquals(2, galleryPictures());
        assertTrue(cardPicture.size() > 0);
    }

    /** The finished plan's popup, due 1.5 s after the server's answer, is not shown once the screen has closed. */
    @Test
    public void popupDueAfterScreenClosedIsNotShown() {
        TestAccounts.loggedIn();
        ActivityController<New21DaysHomeActivity> home = Robolectric.buildActivity(New21DaysHomeActivity.class).setup();
        Runnable popup = ReflectionHelpers.getField(home.get(), "runnable");
        home.pause().stop().destroy();
        popup.run();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    private static ByteArrayOutputStream galleryRow(int id) {
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), picture);
        return picture;
    }

    /** Image rows in the gallery: inserted and not deleted again (insertImage deletes its row when the write fails). */
    private static long galleryPictures() {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        return resolver.getInsertStatements().stream()
                .filter(insert -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(insert.getUri()))
                .count() - resolver.getDeletedUris().size();
    }

    private static UserActivityBean bean(int id) {
        List<UserActivityBean> beans = APIService.create(CommonApi.class).get_useractivities().toBlocking().first().getData();
        for (UserActivityBean bean : beans) {
            if (bean.activity_id == id) {
                return bean;
            }
        }
        return null;
    }

    private static int status(int id) {
        return bean(id).status;
    }

    private static String process(int id) {
        return bean(id).process;
    }
}
