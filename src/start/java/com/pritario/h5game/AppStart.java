/*
 * Drives a full cold start under Robolectric and prints what happens instead of asserting. The
 * test server is primed with replies for the version check and a channel request. The splash is
 * built from the launcher intent and the main looper is advanced in 350 ms steps until the splash
 * finishes. The activity it started is then launched with permissions granted. Finally the run
 * waits for the WebView's first URL and prints it, along with every request the server logged.
 */
package com.pritario.h5game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.pritario.h5game.activity.MainActivity;
import com.pritario.h5game.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as Android does, from its launcher: MainAplication, SplashActivity, then
 * MainActivity with its permission prompt granted; prints what the game WebView loaded and what the
 * game server stand-in received. Run: mvn test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {
    @Test
    public void start() {
        server.answers.put("/app/checkver", "{\"vercode\":1,\"url\":\"https://game.example/h5game.apk\"}");
        server.answers.put("/app/repact", "{\"chid\":\"5188\"}");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        NumberProgressBar bar = splash.findViewById(R.id.number_progress_bar);
        // Each pass prints the bar and then advances the clock 350 ms. The loop ends only when the
        // splash finishes itself, so a splash that never finishes keeps the run going.
        while (!splash.isFinishing()) {
            System.out.println("splash progress " + bar.getProgress());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash finished at " + bar.getProgress() + ", starting " + next.getComponent().getClassName());
        // The intent the splash started is reused, so MainActivity gets the same extras it would
        // get on a device.
        final MainActivity main = startMain(next, true);
        waitFor(() -> loadedUrl(main) != null);
        System.out.println("game WebView loaded: " + loadedUrl(main));
        server.requests.forEach(r -> System.out.println("game server got: " + r));
    }
}
