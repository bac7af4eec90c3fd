package com.welsara.testing;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.database.DatabaseHandler;
import com.welsara.base.provider.ContentProviderUtilFactory;
import com.welsara.modules.user.service.UserPreferences;

import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The application each test runs (robolectric.properties): the app's own BaseApplication, started
 * as in a new process. Robolectric gives every test of a JVM a new application and data directory,
 * while the app's process-wide singletons would still hold the previous test's: the user
 * preferences with its user (whose database the start would then open in the background, under
 * the next test's login), the database handler and the provider utilities with the old context.
 */
public class TestApplication extends BaseApplication {

    @Override
    public void onCreate() {
        // the earlier test's background tasks end first, with its user and database still in place
        TestAccounts.awaitBackgroundTasks();
        try {
            Field handler = DatabaseHandler.class.getDeclaredField("mInstance");
            handler.setAccessible(true);
            if (handler.get(null) != null) {
                ((DatabaseHandler) handler.get(null)).closeDB();
            }
            handler.set(null, null);
            Field preferences = UserPreferences.class.getDeclaredField("instance");
            preferences.setAccessible(true);
            preferences.set(null, null);
            for (String cache : new String[] {"mProviderInstanceMap", "mProviderRegistryMap"}) {
                Field map = ContentProviderUtilFactory.class.getDeclaredField(cache);
                map.setAccessible(true);
                ((Map<?, ?>) map.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // A device's microphone gives its 16,000 bytes a second as they are spoken; Robolectric's
        // fills each read at once, so a recording of seconds would grow to gigabytes.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        super.onCreate();
    }
}
