package com.welsara.thirdlibs.eventbus;

import android.os.Looper;

import com.luck.picture.lib.rxbus2.Subscribe;
import com.welsara.baixiaobang.eventbus.HomeEvent;
import com.welsara.common.MyEvent;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Event delivery the screens rest on: onEvent in the posting thread, onEventMainThread on the main
 * thread, and rxbus2 @Subscribe handlers under any name (the customer and note screens use those).
 */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    /** The app reads the server's address when its classes load, so the server comes first. */
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    public static class Screen {
        final List<String> got = Collections.synchronizedList(new ArrayList<String>());

        public void onEvent(MyEvent event) {
            got.add("onEvent " + event.type + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " worker"));
        }

        public void onEventMainThread(HomeEvent event) {
            got.add("home" + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " worker"));
        }

        @Subscribe
        public void reload(MyEvent event) {
            got.add("reload " + event.type);
        }

        // neither a handler name nor @Subscribe
        public void refresh(MyEvent event) {
            got.add("refresh");
        }
    }

    public static class NoteScreen extends Screen {
        @Override
        public void onEvent(MyEvent event) {
            got.add("note " + event.type);
        }
    }

    @Test
    public void handlersGetEventsInTheirThreadsUntilUnregistered() throws Exception {
        EventBus bus = EventBus.getDefault();
        Screen screen = new Screen();
        NoteScreen note = new NoteScreen();
        bus.register(screen);
        bus.register(note);
        bus.register(screen);
        try {
            bus.post(new MyEvent(MyEvent.ET_NOTE_SAVE));
            assertEquals(Arrays.asList("onEvent 19 main", "reload 19"), sorted(screen.got));
            // the overriding handler is called once, the inherited @Subscribe one too
            assertEquals(Arrays.asList("note 19", "reload 19"), sorted(note.got));
            screen.got.clear();

            // posted from a worker: onEvent runs there, onEventMainThread waits for the main thread
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new MyEvent<String>(MyEvent.ET_SYNC_END, "done"));
                    EventBus.getDefault().post(new HomeEvent().setRefreshConcernedGroup(true));
                }
            });
            worker.start();
            worker.join();
            assertEquals(Arrays.asList("onEvent 65 worker", "reload 65"), sorted(screen.got));
            assertFalse(screen.got.contains("home main"));
            ShadowLooper.idleMainLooper();
            assertTrue(screen.got.contains("home main"));
            assertFalse(screen.got.contains("refresh"));

            bus.unregister(screen);
            assertFalse(bus.isRegistered(screen));
            screen.got.clear();
            bus.post(new MyEvent(MyEvent.ET_CUSTOMER_SAVE));
            assertTrue(screen.got.isEmpty());
            assertTrue(note.got.contains("note 32"));
        } finally {
            bus.unregister(screen);
            bus.unregister(note);
        }
    }

    private static List<String> sorted(List<String> got) {
        List<String> copy = new ArrayList<String>(got);
        Collections.sort(copy);
        return copy;
    }
}
