/*
 * Acts as the car and the system toward the app. The constructor starts the browser service, binds
 * a MediaBrowserCompat to its binder and connects. browse subscribes to one parent and collects
 * its children, and command calls the session's callback binder by reflection. run idles the main
 * looper and starts any services that were started, keeping one controller per class. browse,
 * command, broadcast and tapNotification end in run, so their effects have settled when they
 * return.
 */
package com.quarotor.branded;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.media.MediaBrowserServiceCompat;

import com.quarotor.branded.service.AndroidAutoService;

import io.realm.Realm;
import io.realm.RealmObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Plays the car's and the system's part under Robolectric: a browser bound to AndroidAutoService,
 * session commands delivered as the media-session service delivers them, and each started service
 * run on the one instance that the system keeps of it.
 */
public class Car {
    public final Application app = RuntimeEnvironment.getApplication();
    public final MediaBrowserCompat browser;
    /** The last player that the app made. */
    public MediaPlayer player;
    /**
     * One controller per service class name, so later starts reach the same instance and its
     * player.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    public Car() {
        ComponentName component = new ComponentName(app, AndroidAutoService.class);
        AndroidAutoService service = Robolectric.setupService(AndroidAutoService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        browser = new MediaBrowserCompat(app, component, new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        // Delivers the connection, so getRoot and getSessionToken are ready when the constructor
        // returns.
        run();
        // Set after connecting, so player stays null until the app makes one; tests check that to
        // see nothing was played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> this.player = player);
    }

    /** Stores content the way the app's content sync does. */
    public static void store(RealmObject... objects) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            for (RealmObject object : objects) r.copyToRealm(object);
        });
        realm.close();
    }

    /** Makes a URL playable, ten minutes long. */
    public static void serve(String url) {
        // 600000 ms is ten minutes; the 0 is the preparation delay, so preparing completes at
        // once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    public static List<String> events() {
        // Messages logged under the FirebaseAnalytics tag, in order; the tests compare them with
        // event-name and bundle strings.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** The Radiopup flavour: the manifest's radiopup meta-data is true. */
    public void radiopup() {
        // Edits the package's own meta-data, which isRadiopup reads through getApplicationInfo;
        // call it before the app reads the flag.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putBoolean("radiopup", true);
    }

    public List<MediaItem> browse(String parentId) {
        List<MediaItem> items = new ArrayList<>();
        browser.subscribe(parentId, new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String id, List<MediaItem> children) {
                items.addAll(children);
            }
        });
        // Children arrive through the looper, so run must idle before items is read and the
        // subscription dropped.
        run();
        browser.unsubscribe(parentId);
        return items;
    }

    /** Calls the session's ISessionCallback, e.g. command("onPlayFromMediaId", mediaId, null). */
    public void command(String name, Object... args) throws Exception {
        // mCbStub is the session's binder callback, so commands take the path a call from another
        // process takes.
        Object stub = ReflectionHelpers.getField(BrandedApplication.getContext().getmSession().getMediaSession(), "mCbStub");
        // Its methods take the caller's package, pid and uid before the command's own arguments.
        Object[] all = new Object[args.length + 3];
        all[0] = app.getPackageName();
        all[1] = Process.myPid();
        all[2] = Process.myUid();
        System.arraycopy(args, 0, all, 3, args.length);
        for (Method method : stub.getClass().getMethods()) {
            if (method.getName().equals(name)) method.invoke(stub, all);
        }
        run();
    }

    /** Presses and releases a media key. */
    public void press(int keyCode) throws Exception {
        // Down then up, as a real press sends; both reach the session.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            command("onMediaButton", new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)), 0, null);
        }
    }

    public void broadcast(Class<?> receiver, String action) {
        app.sendBroadcast(new Intent(app, receiver).setAction(action));
        run();
    }

    /** Taps the action of the lock-screen notification with that id. */
    public void tapNotification(int id) throws Exception {
        shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id).actions[0].actionIntent.send();
        run();
    }

    public PlaybackStateCompat state() {
        return BrandedApplication.getContext().getmSession().getController().getPlaybackState();
    }

    /** Runs the main looper and each service start that it leads to. */
    @SuppressWarnings("unchecked")
    public void run() {
        // Loops because a start can start another service, as playing a podcast stops the stream;
        // it ends once idling leaves no start pending.
        for (Intent intent; ; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if ((intent = shadowOf(app).getNextStartedService()) == null) return;
            // create runs only the first time a class is started; later starts call only
            // onStartCommand on the same instance.
            services.computeIfAbsent(intent.getComponent().getClassName(), name -> Robolectric.buildService(
                    (Class<? extends Service>) ReflectionHelpers.loadClass(getClass().getClassLoader(), name)).create()).withIntent(intent).startCommand(0, 0);
        }
    }
}
