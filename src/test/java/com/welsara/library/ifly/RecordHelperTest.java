package com.welsara.library.ifly;

import android.app.Application;

import com.iflytek.cloud.SpeechError;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Recording and speech helpers: a voice note is recorded to a PCM file and handed to dictation. */
@RunWith(RobolectricTestRunner.class)
public class RecordHelperTest {

    @BeforeClass
    public static void server() {
        TestServer.get(); // the app starts with every test and reads its host once
    }

    @Test
    public void recordThenTranscribe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecordHelper recorder = new RecordHelper(app);
        List<String> events = new ArrayList<String>();
        AtomicReference<File> recorded = new AtomicReference<File>();
        recorder.setCallback(new RecordHelper.RecordCallback() {
            @Override
            public void onRecording(int seconds) {
                events.add("recording " + seconds);
            }

            @Override
            public void onRecordStart() {
                events.add("start");
            }

            @Override
            public void onRecordStop(File file, int seconds) {
                events.add("stop");
                recorded.set(file);
            }
        });
        recorder.record();
        assertTrue(recorder.isRecording());
        await(() -> events.contains("recording 1"));
        recorder.record();
        assertFalse(recorder.isRecording());
        await(() -> recorded.get() != null);
        assertEquals("start", events.get(0));
        assertEquals("stop", events.get(events.size() - 1));
        File file = recorded.get();
        assertTrue(file.length() >= RecordHelper.SAMPLE_RATE * 2); // at least one second of 16-bit samples

        // the dictation stand-in has no speech service: the error reaches the caller
        assertTrue(transcribe(app, file.getPath()).getErrorDescription().startsWith("语音服务不可用"));

        recorder.clearTmpCache();
        assertFalse(file.exists());
        // a recording that is gone cannot be read
        assertTrue(transcribe(app, file.getPath()).getErrorDescription().startsWith("录音文件读取失败"));
    }

    private static SpeechError transcribe(Application app, String path) throws InterruptedException {
        AtomicReference<SpeechError> error = new AtomicReference<SpeechError>();
        SpeechHelper speech = new SpeechHelper(app);
        speech.setFilePath(path);
        speech.setResultCallback(new SpeechHelper.TransformResultCallback() {
            @Override
            public void onResult(String text) {
            }

            @Override
            public void onError(SpeechError e) {
                error.set(e);
            }
        });
        speech.transformText();
        await(() -> error.get() != null);
        assertNotNull(error.get());
        return error.get();
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
