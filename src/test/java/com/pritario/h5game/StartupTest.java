/*
 * Drives the app's startup in Robolectric and checks it from outside. It covers SDK initialisation
 * through the log lines those classes write, the splash screen's timed progress and hand-off to
 * MainActivity, and the first-launch activation request with its failure cases. It also covers the
 * game screen's version check, exit dialog, download handling and keyboard scrolling. The tests
 * share state through the userInfo preferences, where a stored channel entry makes a launch count
 * as one that skips activation. Splash delays run on the main looper's clock, while answers from
 * the test server are waited for.
 */
package com.pritario.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.pritario.h5game.activity.MainActivity;
import com.pritario.h5game.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class StartupTest extends AppTestBase {

    /**
     * The preferences the app keeps its launch state in; writing a channel entry, even an empty
     * one, is how these tests make a launch count as already activated.
     */
    private SharedPreferences userInfo() {
        return app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    @Test
    public void applicationSetsUpTheSdksAndTheWebCache() {
        // Each SDK's first log line shows it was set up with the app's values; MiitHelper's return
        // value of 0 matches what MdidSdkHelper.InitSdk returns.
        assertTrue(ShadowLog.getLogsForTag("TTAdSdk").get(0).msg.contains("appId=YOUR_TT_AD_APP_ID appName=H5游戏"));
        assertEquals("init  ", ShadowLog.getLogsForTag("GDTAction").get(0).msg);
        assertEquals("return value: 0", ShadowLog.getLogsForTag("MiitHelper").get(0).msg);
        // The web cache's init line appears later than the others, so the test waits for it
        // instead of reading the log at once.
        waitFor(() -> !ShadowLog.getLogsForTag("CacheWebView").isEmpty());
        // 524288000 equals 500 × 1024 × 1024.
        assertEquals("init " + app.getFilesDir() + " 524288000", ShadowLog.getLogsForTag("CacheWebView").get(0).msg);
    }

    @Test
    public void splashRunsToMainActivityWithTheTipOnlyOnFirstRun() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        NumberProgressBar bar = first.findViewById(R.id.number_progress_bar);
        assertEquals(View.VISIBLE, first.findViewById(R.id.number_progress_bar_tip).getVisibility());
        // Progress starts at 10 and gains 10 per 350 ms: one step gives 20, eight more (2800 ms)
        // give 100, and one step after that the splash finishes, 3500 ms in all.
        assertEquals(10, bar.getProgress());
        // Back is consumed on the splash screen, so it stays open until the progress completes.
        assertTrue(first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertEquals(20, bar.getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
        assertEquals(100, bar.getProgress());
        assertFalse(first.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertTrue(first.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // An empty channel marks the app as activated, which hides the tip and lets the splash
        // finish within 1500 ms.
        userInfo().edit().putString("channel", "").commit();
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, later.findViewById(R.id.number_progress_bar_tip).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(later.isFinishing());
        // Pops this run's MainActivity start from the shadow's queue.
        shadowOf(later).getNextStartedActivity();

        Intent toFront = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Only create() runs: a splash brought to the front finishes at once and starts nothing.
        SplashActivity broughtToFront = Robolectric.buildActivity(SplashActivity.class, toFront).create().get();
        assertTrue(broughtToFront.isFinishing());
        assertNull(shadowOf(broughtToFront).getNextStartedActivity());
    }

    @Test
    public void firstLaunchActivatesAndLoadsTheGameWithTheServersChid() {
        // This answer's chid must end up in both the game URL and the preferences.
        server.answers.put("/app/repact", "{\"chid\":\"77\"}");
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        MainActivity main = startMain(null, true);
        String activation = request("GET /app/repact?");
        // oaid is empty because MdidSdkHelper reports no OAID support with an empty id.
        assertTrue(activation, activation.contains("&pkg=com.tencent.tmgp.klnbp&version=1.0&imei=860000000000001&sdkver=1.4&oaid=&androidid="));
        waitFor(() -> loadedUrl(main) != null);
        assertTrue(loadedUrl(main).startsWith("https://game.example/gapplogincallback?rfapp=1&exmodel="));
        assertTrue(loadedUrl(main).endsWith("&cid=0&chid=77"));
        // After a successful activation the chid and an empty channel are stored, which is what
        // makes later launches skip the request.
        assertEquals("77", userInfo().getString("chid", null));
        assertEquals("", userInfo().getString("channel", null));
    }

    @Test
    public void activationErrorOrBadAnswerShowsTheToastAndStoresNothing() {
        // An answer that isn't JSON fails like a network error: same toast, no page load, nothing
        // stored.
        server.answers.put("/app/repact", "not json");
        MainActivity bad = startMain(null, true);
        waitFor(() -> "激活失败，网络错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(loadedUrl(bad));
        assertNull(userInfo().getString("channel", null));

        // Cleared so the second wait can't pass on the first case's toast.
        ShadowToast.reset();
        server.stop();
        MainActivity offline = startMain(null, true);
        waitFor(() -> "激活失败，网络错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(loadedUrl(offline));
        assertNull(userInfo().getString("chid", null));
    }

    @Test
    public void laterLaunchLoadsAtOnceWithoutActivationEvenWhenPermissionsAreDenied() {
        // A stored channel and chid make this a later launch, and the stored chid goes into the
        // URL as is.
        userInfo().edit().putString("channel", "").putString("chid", "42").commit();
        MainActivity main = startMain(null, false);
        // No wait is needed here because no activation comes before the load.
        assertTrue(loadedUrl(main).endsWith("&cid=0&chid=42"));
        request("GET /app/checkver?");
        assertFalse(server.requests.stream().anyMatch(r -> r.startsWith("GET /app/repact")));
    }

    @Test
    public void versionCheckOffersANewerVersionOnly() {
        userInfo().edit().putString("channel", "").commit();
        // With vercode 1 the app must stay silent; with 2 below it must offer the update.
        server.answers.put("/app/checkver", "{\"vercode\":1,\"url\":\"https://game.example/same.apk\"}");
        startMain(null, true);
        request("GET /app/checkver?pkg=com.tencent.tmgp.klnbp&version=1.0 referer=https://game.example/");
        // Waits in real time rather than looper time, so the server's answer has had its chance to
        // arrive before checking that no dialog appeared.
        idle(500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        server.answers.put("/app/checkver", "{\"vercode\":2,\"url\":\"https://game.example/new.apk\"}");
        MainActivity main = startMain(null, true);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Accepting hands the apk URL to another app as ACTION_VIEW instead of downloading it in
        // the app.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://game.example/new.apk", update.getDataString());
    }

    @Test
    public void backKeyAsksBeforeLeavingAndDownloadsOpenTheirLink() {
        userInfo().edit().putString("channel", "").commit();
        MainActivity main = startMain(null, true);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", exit.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // Confirming the second prompt finishes the activity.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());

        // A download the page starts is handed on as an ACTION_VIEW intent for its URL.
        shadowOf(systemView(main)).getDownloadListener().onDownloadStart("https://game.example/x.apk", "ua", "", "application/vnd.android.package-archive", 1);
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://game.example/x.apk", download.getDataString());
    }

    @Test
    public void keyboardScrollsTheTouchedPointAboveIt() {
        userInfo().edit().putString("channel", "").commit();
        MainActivity main = startMain(null, true);
        View root = main.findViewById(R.id.activity_main);
        systemView(main).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        // the keyboard takes the lowest 200 of the screen's 470 pixels
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        display.setHeight(270);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        // The touched point is 470 − 400 = 70 pixels above the bottom, so 200 − 70 = 130 lifts it
        // to the keyboard's top edge, and 115 more is added: 245 in all.
        assertEquals(200 - (470 - 400) + 115, root.getScrollY());
        display.setHeight(470);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        // Back at full height, the scroll is undone.
        assertEquals(0, root.getScrollY());
    }

    /**
     * Waits wall-clock time instead of advancing the looper's clock, so work on other threads,
     * such as the HTTP exchange, can finish.
     */
    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }
}
