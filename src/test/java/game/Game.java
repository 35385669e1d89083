package game;

import static org.robolectric.Shadows.shadowOf;

import accountserver.AccountServer;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.PlayStore;
import com.syvinia.loginsdk.LoginActivity;

import generalClass.GameSDK;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import valtavia.IPlugin;

/** The game's part, for the tests and the start: its server, its plugin, its taps. */
public final class Game {

    /**
     * There is one server for the whole run, and its request list grows across tests. So tests
     * compare counts or read only the last request.
     */
    public static final AccountServer SERVER = startServer();
    /** What the SDK handed to the game's IPlugin, one line a call. */
    public static final List<String> results = new ArrayList<>();

    private static AccountServer startServer() {
        try {
            // The constructor throws IOException, which a static initializer cannot let out, so it
            // is wrapped unchecked.
            return new AccountServer();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Points the SDK at the stand-in server and hands in the game's plugin. GameSDK is one per
     * process and outlives a test, so its settings, statistics and click count start afresh here, as
     * in a new process; AsyncTasks run at once, their replies when the main thread settles.
     */
    public static GameSDK setUp() throws Exception {
        // This is set before anything below can start a task.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GameSDK sdk = GameSDK.getInstance();
        sdk.initMgoConfig();
        sdk.initStatistic();
        sdk.getMgoConfig().setApiUrl(SERVER.getUrl());
        // The last tap time is reset so none carries over from an earlier test.
        setField(sdk, "mLastClickTime", 0L);
        setField(sdk, "clickTimes", 100);
        // Cleared here because the list is static and would keep lines from earlier tests.
        results.clear();
        sdk.setIPlugin(new IPlugin() {
            public void onResult(String uid, String acc, String from, String token, Context activity) {
                results.add("onResult(" + uid + ", " + acc + ", " + from + ", " + token + ")");
            }

            public void onResult() {
                results.add("onResult()");
            }
        });
        return sdk;
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only at the runtime class itself. A field declared in a
        // superclass would throw NoSuchFieldException.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Points the SDK at a port of this machine where no server listens. */
    public static void serverDown(GameSDK sdk) throws Exception {
        // Port 0 lets the system pick a free loopback port. Closing it right away leaves a port
        // where connections are refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        sdk.getMgoConfig().setApiUrl("http://127.0.0.1:" + closed.getLocalPort() + "/landing.php");
        closed.close();
    }

    /** Registers the Play stand-in as the device's Play Store. */
    public static PlayStore installPlayStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        // Resolving the billing intent needs a ResolveInfo registered for this exact intent,
        // package included.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        PlayStore play = new PlayStore(app);
        // Binding with this intent connects to the play object instead of a real service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), play);
        return play;
    }

    public static LoginActivity startLogin() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // setup() runs create, start and resume. Settling then lets the reply to the screen's
        // opening request arrive.
        settle();
        return activity;
    }

    /** Lets the main thread run what is due, the requests' replies included. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap as a player makes it, well after the last one. */
    public static void tap(View view) {
        // Each tap lands 2 s after the last on the shadowed clock, so no tap follows the previous
        // one closely.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view.performClick();
        settle();
    }

    /** A finger on the middle of a view, where a button's word lies, through the activity's window. */
    public static void touch(Activity activity, View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // For example, a view at (100, 40) that is 200 by 60 is touched at (200.0, 70.0).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // Sent through the decor view, so the hit test uses window coordinates. A down and an up
        // 50 ms apart at one point make a click, not a drag.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    public static int id(String type, String name) {
        Application app = RuntimeEnvironment.getApplication();
        // Returns 0 when no resource of that type and name exists.
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    public static <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(id("id", id));
    }

    public static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    /** The activities started since the last call, oldest first. */
    public static List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        // Each getNextStartedActivity() call removes one intent, so this drains the queue. A later
        // call sees only newer starts.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) intents.add(i);
        return intents;
    }

    /** Whether the game's activity was started since the last look. */
    public static boolean gameStarted() {
        for (Intent i : started()) {
            // Implicit intents, such as a browser view, have no component and are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(GameSDK.getInstance().getMessage("packageNameWithGameActivity"))) return true;
        }
        return false;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Map<String, String> lastRequest() {
        List<Map<String, String>> requests = SERVER.getRequests();
        // Throws when the server has received no request yet.
        return requests.get(requests.size() - 1);
    }

    public static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(id("id", "content_frame"));
    }
}
