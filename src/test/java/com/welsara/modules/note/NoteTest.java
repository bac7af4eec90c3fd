package com.welsara.modules.note;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.welsara.common.MyEvent;
import com.welsara.common.oss.OssService;
import com.welsara.common.oss.OssUtil;
import com.welsara.common.util.ChatAudioManager;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.note.data.columns.NoteColumns;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.note.provider.NoteWithRemindQuery;
import com.welsara.modules.note.service.NoteProviderHelper;
import com.welsara.modules.note.ui.NoteActivity;
import com.welsara.modules.note.ui.NoteUnsortedActivity;
import com.welsara.modules.note.ui.RecordActivity;
import com.welsara.testing.TestAccounts;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.testing.TestServer;
import com.cyrofen.baoyi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A note with text and pictures; the note box of unsorted notes. */
@RunWith(RobolectricTestRunner.class)
public class NoteTest {

    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(DEVICE_ZONE);
    }

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void login() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        TestAccounts.loggedIn();
    }

    /** Two pictures and a text: the note is saved with both attachments, each uploaded to storage. */
    @Test
    public void noteWithPicturesIsSavedAndUploaded() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        byte[] first = "picture one".getBytes("UTF-8");
        byte[] second = "picture two".getBytes("UTF-8");
        File a = new File(dir, "a.jpg");
        File b = new File(dir, "b.jpg");
        Files.write(a.toPath(), first);
        Files.write(b.toPath(), second);
        ArrayList<String> pictures = new ArrayList<String>();
        pictures.add(a.getPath());
        pictures.add(b.getPath());
        pictures.add(new File(dir, "gone.jpg").getPath()); // a path that no longer exists is dropped

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class)
                .putExtra("picPathList", pictures);
        final NoteActivity activity = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        assertEquals("无法找到该文件,无法进行添加", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.note_edit)).setText("客户的名片和合同");
        activity.findViewById(R.id.titlebar_right_layout).performClick();
        TestAccounts.await(activity::isFinishing);
        assertEquals("已暂存到笔记整理箱中", ShadowToast.getTextOfLatestToast());

        Note note = ProviderFactory.getProvider(NoteColumns.INSTANCE).get("content = ?", new String[]{"客户的名片和合同"});
        List<Document> attachments = NoteProviderHelper.loadNoteInfo(note).getAttachments("image/*");
        assertEquals(2, attachments.size());
        List<String> stored = new ArrayList<String>();
        for (Document document : attachments) {
            stored.add(new String(download(document.getName()), "UTF-8"));
        }
        assertEquals(true, stored.contains("picture one") && stored.contains("picture two"));
    }

    /** A voice note: recorded in the note screen, saved with its audio attachment, uploaded as audio. */
    @Test
    public void voiceNoteIsRecordedAndSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        final NoteActivity activity = Robolectric.buildActivity(NoteActivity.class).setup().get();
        activity.findViewById(R.id.img_note_record).performClick();
        activity.findViewById(R.id.note_record_start).performClick();
        final TextView timer = (TextView) activity.findViewById(R.id.note_record_timer);
        TestAccounts.await(() -> "00:02".compareTo(String.valueOf(timer.getText())) <= 0);
        // saving while recording stops the recording first, then saves
        activity.findViewById(R.id.titlebar_right_layout).performClick();
        TestAccounts.await(activity::isFinishing);

        Note note = ProviderFactory.getProvider(NoteColumns.INSTANCE).get("content is null or content = ''", null, "_id desc");
        // the attachment takes its store name when its upload ends
        TestAccounts.await(() -> NoteProviderHelper.loadNoteInfo(note).getAttachments("audio/*").get(0)
                .getName().contains("/attachment/audio/"));
        List<Document> audio = NoteProviderHelper.loadNoteInfo(note).getAttachments("audio/*");
        assertEquals(1, audio.size());
        assertTrue(audio.get(0).getLength() >= 2);
        assertTrue(download(audio.get(0).getName()).length > 0);
    }

    /** The voice memo (home "+"): it records at once, the stop button saves it to the note box, which opens and shows it as a voice row. */
    @Test
    public void voiceMemoGoesToNoteBox() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        RecordActivity.redirectToForResult(home);
        final RecordActivity memo = Robolectric.buildActivity(RecordActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View stop = memo.findViewById(R.id.record_stop);
        assertTrue(((AnimationDrawable) stop.getBackground()).isRunning());
        final TextView timer = (TextView) memo.findViewById(R.id.record_timer);
        TestAccounts.await(() -> "00:02".compareTo(String.valueOf(timer.getText())) <= 0);
        stop.performClick();
        TestAccounts.await(memo::isFinishing);
        assertEquals("录音已保存至笔记整理箱", ShadowToast.getTextOfLatestToast());

        Note note = ProviderFactory.getProvider(NoteColumns.INSTANCE).get("content is null or content = ''", null, "_id desc");
        final String length = NoteProviderHelper.loadNoteInfo(note).getAttachments("audio/*").get(0).getLength() + "'";
        Intent boxIntent = shadowOf(memo).getNextStartedActivity();
        assertEquals(NoteUnsortedActivity.class.getName(), boxIntent.getComponent().getClassName());
        final NoteUnsortedActivity box = Robolectric.buildActivity(NoteUnsortedActivity.class, boxIntent).setup().get();
        final ListView list = (ListView) box.findViewById(android.R.id.list);
        TestAccounts.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i).findViewById(R.id.audio_root_layout);
                if (row != null && row.getVisibility() == View.VISIBLE
                        && length.equals(String.valueOf(((TextView) row.findViewById(R.id.tv_audio_length)).getText()))) {
                    return true;
                }
            }
            return false;
        });
    }

    /** A voice row tapped while it plays stops: the second play call ends playback. */
    @Test
    public void secondPlayStopsVoice() throws Exception {
        File voice = File.createTempFile("voice", ".amr");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        final List<String> events = new ArrayList<String>();
        ChatAudioManager audio = ChatAudioManager.getInstance(RuntimeEnvironment.getApplication());
        audio.setPlayListener(new ChatAudioManager.PlayListener() {
            @Override
            public void onPlaying(int second) {
            }

            @Override
            public void onPlayStop() {
                events.add("stop");
            }

            @Override
            public void onPlayStart() {
                events.add("start");
            }
        });
        audio.play(voice.getPath());
        assertEquals("start", events.get(events.size() - 1));
        audio.play(voice.getPath());
        assertEquals("stop", events.get(events.size() - 1));
    }

    /** Notes not tied to a customer wait in the note box; an empty note cannot be saved. */
    @Test
    public void unsortedNotesInNoteBox() {
        int before = NoteProviderHelper.getUnsortNoteCount();
        NoteProviderHelper.savePureTextNote("明天带样品", 0, 0);
        NoteProviderHelper.savePureTextNote("问问报价", 0, 0);
        assertEquals(before + 2, NoteProviderHelper.getUnsortNoteCount());

        final NoteUnsortedActivity box = Robolectric.buildActivity(NoteUnsortedActivity.class).setup().get();
        final ListView list = (ListView) box.findViewById(android.R.id.list);
        TestAccounts.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        List<String> contents = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Note) {
                contents.add(((Note) adapter.getItem(i)).getContent());
            }
        }
        assertEquals(true, contents.contains("明天带样品") && contents.contains("问问报价"));

        final NoteActivity empty = Robolectric.buildActivity(NoteActivity.class).setup().get();
        empty.findViewById(R.id.titlebar_right_layout).performClick();
        assertEquals("无笔记内容或无添加附件，无法保存", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
    }

    /** Two notes saved one after the other while the note box is open: it lists each note once. */
    @Test
    public void noteBoxReloadListsEachNoteOnce() throws Exception {
        NoteProviderHelper.savePureTextNote("带合同", 0, 0);
        final NoteListActivity box = Robolectric.buildActivity(NoteListActivity.class).setup().get();
        // what NoteActivity posts after each save
        EventBus.getDefault().post(new MyEvent<Void>(19));
        EventBus.getDefault().post(new MyEvent<Void>(19));
        TestAccounts.await(() -> !box.myList.isEmpty());
        Thread.sleep(500);
        TestAccounts.await(() -> true);
        assertEquals(NoteWithRemindQuery.queryMyUnassociatedNotes(RuntimeEnvironment.getApplication()).size(), box.myList.size());
    }

    private static byte[] download(String object) throws Exception {
        assertNotNull(object);
        final AtomicReference<Object> outcome = new AtomicReference<Object>();
        // the upload is asynchronous: wait until the object is there
        for (int i = 0; i < 600 && !(outcome.get() instanceof byte[]); i++) {
            outcome.set(null);
            OssService.getInstance().asyncGet(object, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    outcome.set(OssUtil.getBytesFromStream(result.getObjectContent()));
                }

                @Override
                public void onFailure(GetObjectRequest request, ClientException client, ServiceException service) {
                    outcome.set(service != null ? service : client);
                }
            });
            TestAccounts.await(() -> outcome.get() != null);
            if (!(outcome.get() instanceof byte[])) {
                Thread.sleep(50);
            }
        }
        return (byte[]) outcome.get();
    }
}
