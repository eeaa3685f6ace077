/*
 * Calls the window.android bridge directly on a game launched with its permission prompt denied.
 * Each test checks what a call leaves behind: toasts, URLs loaded into the page, sent SMS, saved
 * files, stored preferences, analytics log lines or reports to the server. A call that needs a
 * permission raises a new request, and the test answers it with answerPermissions before checking
 * the outcome.
 */
package com.pritario.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.pritario.h5game.activity.MainActivity;
import com.pritario.h5game.utils.HYSDK;
import com.pritario.h5game.x5WebView.BaseJsObject;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

/** The page's calls on window.android, permissions denied at start. */
public class PageBridgeTest extends AppTestBase {
    private MainActivity main;
    private BaseJsObject page;
    private SharedPreferences userInfo;
    /**
     * Shadow of the app's TelephonyManager, used to set the SIM state, the number and the operator
     * before a call.
     */
    private ShadowTelephonyManager phone;

    @Before
    public void startGame() {
        main = laterLaunch(false);
        page = page(main);
        userInfo = app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        phone = shadowOf(app.getSystemService(TelephonyManager.class));
    }

    @Test
    public void showToast() {
        page.showToast("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void androidIdGoesBackToThePage() {
        // The id written to secure settings comes back through androidIDCallBack, paired with the
        // package name.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        page.getAndroidID();
        // The looper runs before the URL is read, so work posted by the call can finish.
        idle();
        assertEquals("javascript:androidIDCallBack('a1b2c3','com.tencent.tmgp.klnbp')", loadedUrl(main));
    }

    @Test
    public void phoneNumberAfterThePermissionOrAToastWithoutSim() {
        // Without a SIM the call stops at a toast and asks for nothing.
        phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        page.getTel("{\"cb\":\"onTel\"}");
        assertEquals("无SIM卡，请用已有账号登录或注册账号", ShadowToast.getTextOfLatestToast());

        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setLine1Number("13800000000");
        // With a SIM ready, the call raises a new permission request. Granting it delivers the
        // number to the callback named in cb.
        page.getTel("{\"cb\":\"onTel\"}");
        answerPermissions(main, true);
        assertEquals("javascript:onTel('13800000000')", loadedUrl(main));
    }

    @Test
    public void analyticsGetThePagesReports() {
        page.registerReport("{\"uid\":\"u9\"}");
        page.login("{}");
        page.paymentSuccess("{\"type\":\"gem\",\"goods\":\"60钻石\",\"goodsid\":\"g6\",\"num\":1,\"paytype\":\"wx\","
                + "\"currency\":\"¥\",\"success\":true,\"amount\":6}");
        // Amount 6 appears as 600 under GDTAction, as 6 under AppLog and as 6.0 under TurboAgent,
        // so each tag gets its own form of the same sum.
        assertTrue(logs("GDTAction").containsAll(Arrays.asList("REGISTER {\"value\":\"u9\",\"name\":\"userId\"}",
                "PURCHASE {\"value\":600,\"name\":\"60钻石\"}")));
        assertTrue(logs("AppLog").containsAll(Arrays.asList("register account true", "login account true",
                "purchase gem 60钻石 g6 1 wx ¥ true 6")));
        assertTrue(logs("TurboAgent").containsAll(Arrays.asList("register", "pay 6.0")));
    }

    @Test
    public void smsGoesToTheGatewayOfTheSimsOperator() {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // 46001 maps to operator 2 in Utils.getOperators, so the second gateway, 10010, receives
        // the id as the text.
        phone.setSimOperator("46001");
        page.sendSMS("{\"id\":\"u-1\",\"gateway\":\"10086,10010,10001\"}");
        // The first send asks for the SMS permission. Once granted it stays held, so later sends
        // go out without another prompt.
        answerPermissions(main, true);
        assertEquals("10010", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("u-1", sms.getLastSentTextMessageParams().getText());

        phone.setSimOperator("46011");
        // Two-argument form; 46011 maps to 3, the third gateway, 10001.
        page.sendSMS("u-2", "10086,10010,10001");
        assertEquals("10001", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("u-2", sms.getLastSentTextMessageParams().getText());

        // 31026 does not start with 460, so the operator is 0. A toast appears and nothing is
        // sent, which leaves u-2 as the last text.
        phone.setSimOperator("31026");
        page.sendSMS("u-3", "10086,10010,10001");
        assertEquals("发送短信失败：未知运营商，请用已有账号登录或注册账号", ShadowToast.getTextOfLatestToast());
        assertEquals("u-2", sms.getLastSentTextMessageParams().getText());
    }

    @Test
    public void screenshotIsSavedAndItsUrlGoesBack() {
        // Both forms, separate arguments and one JSON object, call back with the share URL they
        // were given.
        page.captureScreen("onShot", "https://game.example/share");
        assertEquals("javascript:onShot('https://game.example/share')", loadedUrl(main));
        page.captureScreen("{\"cb\":\"onShot2\",\"url\":\"https://game.example/share2\"}");
        assertEquals("javascript:onShot2('https://game.example/share2')", loadedUrl(main));
        File[] shots = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // A non-empty PNG in the public pictures folder and a media-scan broadcast show that the
        // shot was written and announced.
        assertTrue(shots.length > 0 && shots[0].getName().endsWith(".png") && shots[0].length() > 0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void openPageStartsTheBrowser() {
        page.openPage("{\"url\":\"https://game.example/news\"}");
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://game.example/news", view.getDataString());

        // With checkActivities on, starting an activity that nothing resolves throws; the
        // malformed call below passes only if it ends without throwing.
        shadowOf(app).checkActivities(true);
        page.openPage("{");
    }

    @Test
    public void accountListIsDecodedForThePage() {
        // The stored list is Base64 of a JSON array. The page receives it decoded and wrapped as a
        // single quoted JSON string.
        userInfo.edit().putString("aList", Base64.encodeToString("[\"a1\",\"b2\"]".getBytes(), Base64.DEFAULT)).commit();
        page.getAccoutList("{\"cb\":\"onAccounts\"}");
        assertEquals("javascript:onAccounts(\"[\\\"a1\\\",\\\"b2\\\"]\")", loadedUrl(main));
    }

    @Test
    public void platformParamsGoBackAndUserFieldsAreStored() {
        // funName names the callback, which receives the platform values and the package. uid,
        // regtime and nickname are written to userInfo.
        page.getPlatformParams("{\"funName\":\"onPf\",\"uid\":\"u9\",\"regtime\":\"1700000000\",\"nickname\":\"龙\"}");
        assertEquals("javascript:onPf({\"pfname\":\"chammkl\",\"pfid\":\"5061\",\"chid\":\"5048\",\"pkg\":\"com.tencent.tmgp.klnbp\"})",
                loadedUrl(main));
        assertEquals("u9", userInfo.getString("uid", null));
        assertEquals("1700000000", userInfo.getString("regtime", null));
        assertEquals("龙", userInfo.getString("nickname", null));
    }

    @Test
    public void adEventReportCarriesTheUserAndBaseParameters() {
        // The stored values feed the report: regtime becomes instime inside data, and chid joins
        // the base fields from Utils.getPostBaseParams.
        userInfo.edit().putString("uid", "u9").putString("regtime", "1700000000").putString("chid", "42").commit();
        // Codes 1 and 3 appear as stype and ltype at the end of the data object.
        HYSDK.showVideoReport(main, 1, 3);
        String report = request("POST /report?appv=1.0&counter=movie");
        assertTrue(report, report.contains("data={\"uid\":\"u9\",\"instime\":\"1700000000\",\"gid\":6,\"stype\":1,\"ltype\":3}"));
        // Each base field is checked with its trailing ampersand, so a longer value such as
        // chid=420 could not pass.
        for (String field : new String[]{"gameid=6&", "pkg=com.tencent.tmgp.klnbp&", "version=1.0&", "sdkver=1.4&", "cid=0&", "chid=42&"}) {
            assertTrue(field, report.contains(field));
        }
    }
}
