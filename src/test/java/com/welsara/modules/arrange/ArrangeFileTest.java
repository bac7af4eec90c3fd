package com.welsara.modules.arrange;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.welsara.modules.note.ui.NoteActivity;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;
import com.cyrofen.baoyi.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Arrange photos: pictures picked in the picker go on into a new note; the limits are kept. */
@RunWith(RobolectricTestRunner.class)
public class ArrangeFileTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void pickedPicturesBecomeANote() {
        TestAccounts.loggedIn();
        Intent start = new Intent().putExtra("openPicSelect", true);
        ArrangeFileActivity arrange = Robolectric.buildActivity(ArrangeFileActivity.class, start.setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), ArrangeFileActivity.class)).setup().get();
        Intent picker = shadowOf(arrange).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());

        // nothing picked yet
        arrange.findViewById(R.id.tv_add_note).performClick();
        assertEquals("至少选择一张图片", ShadowToast.getTextOfLatestToast());

        shadowOf(arrange).receiveResult(picker, Activity.RESULT_OK, picked("/sdcard/a.jpg", "/sdcard/b.jpg"));
        // eight more would make ten: refused, the two stay
        shadowOf(arrange).receiveResult(picker, Activity.RESULT_OK, picked("1", "2", "3", "4", "5", "6", "7", "8"));
        assertEquals("最多9张图片", ShadowToast.getTextOfLatestToast());

        arrange.findViewById(R.id.tv_add_note).performClick();
        Intent note = shadowOf(arrange).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), note.getComponent().getClassName());
        List<String> paths = new ArrayList<String>();
        paths.add("/sdcard/a.jpg");
        paths.add("/sdcard/b.jpg");
        assertEquals(paths, note.getSerializableExtra("picPathList"));
    }

    private static Intent picked(String... paths) {
        ArrayList<LocalMedia> result = new ArrayList<LocalMedia>();
        for (String path : paths) {
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            result.add(media);
        }
        return new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, result);
    }
}
