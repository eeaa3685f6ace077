/*
 * Base for the Robolectric tests. Each test gets a new GameServer and the application, and
 * everything is torn down afterwards as though the process had ended. startMain builds
 * MainActivity up to visible, records its controller for teardown and answers any permission
 * prompt. laterLaunch stores a channel first. The static helpers run the main looper, read logs,
 * and reach the X5 view's underlying system WebView, its last loaded URL and the object the page
 * calls.
 */
package com.pritario.h5game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.pritario.h5game.activity.MainActivity;
import com.android.volley.RequestQueue;
import com.pritario.h5game.utils.VolleySingleton;
import com.pritario.h5game.view.BannerExpressView;
import com.pritario.h5game.view.InteractionExpressView;
import com.pritario.h5game.view.NativeExpressView;
import com.pritario.h5game.view.RewardVideoView;
import com.pritario.h5game.x5WebView.BaseJsObject;
import com.tencent.smtt.sdk.WebView;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The app in its host with the game server stand-in running; what a player and the page do. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected GameServer server;
    protected Application app;
    /**
     * Controllers of every activity the test started, in order of start.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new GameServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopAll() {
        for (ActivityController<?> controller : started) {
            // Each activity goes through pause, stop and destroy, so its lifecycle code runs as it
            // would on exit.
            controller.pause().stop().destroy();
        }
        server.stop();
        // A new test is a new app process: static state of the last one goes.
        VolleySingleton volley = ReflectionHelpers.getStaticField(VolleySingleton.class, "volleySingleton");
        // The queue's worker threads are stopped before the singleton field is nulled below;
        // otherwise they would outlive the test.
        if (volley != null) {
            ((RequestQueue) ReflectionHelpers.getField(volley, "mRequestQueue")).stop();
        }
        // Every static reference field of these classes is nulled, so held ads and the Volley
        // singleton do not carry into the next test. Static primitives are skipped because they
        // cannot hold null.
        for (Class<?> holder : new Class<?>[]{VolleySingleton.class, BannerExpressView.class, NativeExpressView.class,
                InteractionExpressView.class, RewardVideoView.class}) {
            for (Field field : holder.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                    ReflectionHelpers.setStaticField(field, null);
                }
            }
        }
    }

    /** MainActivity started as the splash screen starts it, its permission prompt answered. */
    protected MainActivity startMain(Intent intent, boolean grant) {
        // setup takes the activity through create, start, post-create, resume and visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        // Answered right after setup, so the prompt MainActivity raised while starting is the one
        // that gets answered.
        answerPermissions(controller.get(), grant);
        return controller.get();
    }

    /** MainActivity on a later launch (the channel stored): the game loads at once. */
    protected MainActivity laterLaunch(boolean grant) {
        // commit writes synchronously, so the new activity sees the key on its first read.
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("channel", "").commit();
        // A null intent builds the activity without any extras from the splash.
        return startMain(null, grant);
    }

    /** Answers the activity's last permission prompt, if it asked. */
    protected void answerPermissions(Activity activity, boolean grant) {
        // Only the most recent request is answered; earlier ones stay unanswered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer, so mixed grants cannot be made here.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granted permissions are also recorded on the application, so later
            // checkSelfPermission calls agree with the result delivered below.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // The activity's own request code is passed back, so its request-code check accepts the
        // result.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier done) {
        // Ten-second deadline. Each pass runs queued main-thread work, then sleeps 20 ms so
        // background threads such as Volley's can deliver.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more after the loop, so a condition met at the very end still passes and a
        // miss fails with timed out.
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static void idle() {
        // Runs the main-thread tasks that are already due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages an SDK stand-in logged under its tag. */
    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** The first request the server got that starts with the prefix, waited for. */
    protected String request(String prefix) {
        // Waits first, so a request still in flight can arrive; the result is the earliest
        // matching entry in the server's log.
        waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith(prefix)));
        return server.requests.stream().filter(r -> r.startsWith(prefix)).findFirst().get();
    }

    protected static android.webkit.WebView systemView(Activity activity) {
        // The X5 view wraps a system WebView here, and getView is cast to reach Robolectric's
        // WebView shadow.
        return (android.webkit.WebView) ((WebView) activity.findViewById(R.id.wv)).getView();
    }

    protected static String loadedUrl(Activity activity) {
        return shadowOf(systemView(activity)).getLastLoadedUrl();
    }

    /** The bridge the page calls as window.android. */
    protected static BaseJsObject page(Activity activity) {
        // The object registered under android, the same instance the page's scripts call.
        return (BaseJsObject) shadowOf(systemView(activity)).getJavascriptInterface("android");
    }
}
