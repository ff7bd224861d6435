package dralador.number.activity;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionManager;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.IInterface;
import android.os.Process;
import android.service.media.MediaBrowserService;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.ui2.SubscriptionManager;
import dralador.number.AppUtils;
import dralador.number.Entities;
import dralador.number.R;
import dralador.number.mediasession.service.MediaButtonIntentReceiver;
import dralador.number.mediasession.service.MusicService;
import dralador.number.service.RadioPlayer;
import helpers.DictionaryStore;
import standin.StandInServer;

import static dralador.number.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The radio: the list of stations, a station played in MusicService with its media notification,
 * and the notification's media buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioListActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
        SubscriptionManager.isSubscribed = true;
    }

    @After
    public void tearDown() {
        SubscriptionManager.isSubscribed = false;
        if (MusicService.getInstance() != null) MusicService.getInstance().stopPlayback(false);
        ReflectionHelpers.setStaticField(RadioPlayer.class, "instance", null);
        RadioPlayer.radioActive = false;
    }

    /** Fetches the stations from the static host, as the headset screen does at its start. */
    private void fetchStations() throws InterruptedException {
        AppUtils.refreshRadioList(app);
        waitFor(() -> !DictionaryStore.getRadioItems(app).isEmpty());
        for (Entities.RadioItem station : DictionaryStore.getRadioItems(app)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(station.stream), new ShadowMediaPlayer.MediaInfo());
        }
    }

    private static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.countryTextView)).getText().toString());
        }
        return titles;
    }

    private Notification mediaNotification() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(412);
    }

    /** Opens the list, taps the station at the index and starts the service it asks for. */
    private RadioListActivity playStation(int index) throws Exception {
        RadioListActivity activity = Robolectric.buildActivity(RadioListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((GridView) activity.findViewById(R.id.radioGridView)).getChildAt(index).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
        startMusicService(started);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Starts MusicService as Android does on startForegroundService. Its media browser client binds
     * to the service itself, which Robolectric doesn't do: the bind is handed the service's binder.
     */
    private void startMusicService(Intent intent) throws Exception {
        routeMediaSessionCommands();
        ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class, intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return controller.get().onBind(new Intent(MediaBrowserService.SERVICE_INTERFACE)).queryLocalInterface(descriptor);
            }
        });
        controller.create().startCommand(0, 1);
    }

    /**
     * Stands in for the system's media session service, which Robolectric leaves out: a session's
     * controller hands its commands (play, pause, next, ...) to the session's callback, and reads
     * back the flags that the session set.
     */
    private void routeMediaSessionCommands() {
        MediaSessionManager manager = app.getSystemService(MediaSessionManager.class);
        Object system = ReflectionHelpers.getField(manager, "mService");
        ReflectionHelpers.setField(manager, "mService", proxy(ISessionManager.class, (method, args) ->
                method.getName().equals("createSession") ? session((ISessionCallback) args[1]) : method.invoke(system, args)));
    }

    private static ISession session(ISessionCallback callback) {
        long[] flags = {0};
        Binder binder = new Binder();
        ISessionController controller = proxy(ISessionController.class, (method, args) -> {
            String name = method.getName();
            if (name.equals("getFlags")) return flags[0];
            if (name.equals("asBinder")) return binder;
            String on = "on" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (Method target : ISessionCallback.class.getMethods()) {
                if (target.getName().equals(on) && args != null && target.getParameterCount() == args.length + 2) {
                    Object[] forwarded = new Object[args.length + 2];
                    forwarded[0] = args[0];
                    forwarded[1] = Process.myPid();
                    forwarded[2] = Process.myUid();
                    System.arraycopy(args, 1, forwarded, 3, args.length - 1);
                    return target.invoke(callback, forwarded);
                }
            }
            return null;
        });
        binder.attachInterface(controller, "android.media.session.ISessionController");
        return proxy(ISession.class, (method, args) -> {
            if (method.getName().equals("getController")) return controller;
            if (method.getName().equals("setFlags")) flags[0] = (Integer) args[0];
            return null;
        });
    }

    private interface Call {
        Object invoke(Method method, Object[] args) throws Throwable;
    }

    /** An implementation of the interface by the call; a primitive that it leaves null is 0. */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Call call) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? (Object) (proxy == args[0])
                        : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : type.getName();
            }
            Object result = call.invoke(method, args);
            Class<?> returns = method.getReturnType();
            if (result != null || !returns.isPrimitive() || returns == void.class) return result;
            return Array.get(Array.newInstance(returns, 1), 0);
        });
    }

    @Test
    public void tappingAStationPlaysItInMusicServiceWithItsMediaNotification() throws Exception {
        fetchStations();
        RadioListActivity activity = playStation(1);
        assertEquals(List.of("Stand-in FM", "Quiet Radio", "Silence 101"), titles(activity.findViewById(R.id.radioGridView)));
        assertTrue(RadioPlayer.getInstance().isPlaying());
        assertEquals("Quiet Radio", RadioPlayer.currentTitle);
        Notification notification = mediaNotification();
        assertEquals("Quiet Radio", shadowOf(notification).getContentTitle().toString());
        Intent[] tapOpens = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(RadioListActivity.class.getName(), tapOpens[tapOpens.length - 1].getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_icon).getVisibility());
    }

    @Test
    public void theNotificationsMediaButtonsPauseResumeSkipAndStopTheRadio() throws Exception {
        fetchStations();
        playStation(2);
        Notification playing = mediaNotification();

        // its buttons: previous, pause (play while paused), next, stop
        playing.actions[1].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertFalse(RadioPlayer.getInstance().isPlaying());
        assertTrue(MusicService.isRadioPaused);
        Notification paused = mediaNotification();
        assertEquals("Silence 101", shadowOf(paused).getContentTitle().toString());

        paused.actions[1].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertTrue(RadioPlayer.getInstance().isPlaying());

        // a headset's single play/pause key pauses and resumes it too
        Intent playPause = new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(app, MediaButtonIntentReceiver.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        app.sendBroadcast(playPause);
        ShadowLooper.idleMainLooper();
        assertFalse(RadioPlayer.getInstance().isPlaying());
        app.sendBroadcast(playPause);
        ShadowLooper.idleMainLooper();
        assertTrue(RadioPlayer.getInstance().isPlaying());

        // next, from the last station, wraps to the first
        mediaNotification().actions[2].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals("Stand-in FM", RadioPlayer.currentTitle);
        assertTrue(RadioPlayer.getInstance().isPlaying());
        assertEquals("Stand-in FM", shadowOf(mediaNotification()).getContentTitle().toString());

        shadowOf(app).clearStartedServices();
        mediaNotification().actions[3].actionIntent.send();
        Intent stop = shadowOf(app).getNextStartedService();
        MusicService.getInstance().onStartCommand(stop, 0, 2);
        ShadowLooper.idleMainLooper();
        assertFalse(RadioPlayer.getInstance().isPlaying());
        assertNull(mediaNotification());
        assertNull(MusicService.getInstance());
    }

    @Test
    public void aStationThatKeepsFailingIsTriedOnceMoreAndThenLeftStopped() throws Exception {
        fetchStations();
        for (Entities.RadioItem station : DictionaryStore.getRadioItems(app)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(station.stream), new ShadowMediaPlayer.MediaInfo(0, -1));
        }
        playStation(0);
        MediaPlayer first = ReflectionHelpers.getField(RadioPlayer.getInstance(), "mediaPlayer");
        shadowOf(first).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        MediaPlayer retry = ReflectionHelpers.getField(RadioPlayer.getInstance(), "mediaPlayer");
        assertNotSame(first, retry);
        shadowOf(retry).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertSame(retry, ReflectionHelpers.getField(RadioPlayer.getInstance(), "mediaPlayer"));
        assertFalse(RadioPlayer.getInstance().isPlaying());
    }

    @Test
    public void withNoStationsFetchedTheGridIsEmpty() {
        RadioListActivity activity = Robolectric.buildActivity(RadioListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        GridView grid = activity.findViewById(R.id.radioGridView);
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_icon).getVisibility());
    }

    @Test
    public void aFreeUserGetsOnlyTheNoticeAndTheScreenCloses() throws Exception {
        SubscriptionManager.isSubscribed = false;
        fetchStations();
        RadioListActivity activity = Robolectric.buildActivity(RadioListActivity.class).setup().get();
        assertNull(activity.findViewById(R.id.radioGridView));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        RadioPlayer.getInstance().playRadio(app);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
