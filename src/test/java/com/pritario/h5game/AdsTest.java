/*
 * Exercises the page's ad calls on a game started with permissions granted. The tests check both
 * where ads appear and what the app reports to the server. reports counts server requests whose
 * data ends with a given stype and ltype pair. content gives a dialog's first content view so a
 * test can click a shown ad. Several tests relaunch MainActivity to check that ad views held in
 * static fields are reused by a new activity.
 */
package com.pritario.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pritario.h5game.activity.MainActivity;
import com.pritario.h5game.x5WebView.BaseJsObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The page's ad calls; the ad service stand-in answers, reports go to the game server. */
public class AdsTest extends AppTestBase {
    /**
     * Size fragment spliced into every slot JSON, with both numbers sent as quoted strings.
     */
    private static final String SIZE = "\"expressViewWidth\":\"320\",\"expressViewHeight\":\"50\"";
    private MainActivity main;
    private BaseJsObject page;
    private FrameLayout banner;
    private FrameLayout nativeExpress;

    @Before
    public void startGame() {
        main = laterLaunch(true);
        page = page(main);
        banner = main.findViewById(R.id.express_banner_container);
        nativeExpress = main.findViewById(R.id.native_express_container);
    }

    private long reports(int stype, int ltype) {
        // Matches the tail of the reported data object. For example, stype 3 and ltype 5 must
        // appear as "stype":3,"ltype":5} right before the closing brace.
        return server.requests.stream().filter(r -> r.contains("\"stype\":" + stype + ",\"ltype\":" + ltype + "}")).count();
    }

    private static View content(Dialog dialog) {
        // Takes the first child of the dialog's content frame as the ad's view.
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void bannerShowsAtItsPlaceAndAPreloadedOneIsUsed() throws Exception {
        // Checks by reflection that preLoadBannerAd carries @JavascriptInterface; without the
        // annotation a real WebView would not expose it to the page.
        assertTrue(BaseJsObject.class.getMethod("preLoadBannerAd", String.class).isAnnotationPresent(JavascriptInterface.class));
        // A placeholder child shows that a show call with an empty codeId still clears the
        // container instead of leaving old content there.
        banner.addView(new View(main));
        page.showBannerAd("{\"codeId\":\"\"," + SIZE + ",\"position\":1,\"margin\":8}");
        idle();
        assertEquals(0, banner.getChildCount());

        // Preloading must place nothing. The next show with the same codeId then fills the
        // container without any idling, which proves the held ad is used.
        page.preLoadBannerAd("{\"codeId\":\"b1\"," + SIZE + ",\"position\":1,\"margin\":8}");
        idle();
        assertEquals(0, banner.getChildCount());
        page.showBannerAd("{\"codeId\":\"b1\"," + SIZE + ",\"position\":1,\"margin\":8}");
        View ad = banner.getChildAt(0);
        // The height follows expressViewHeight 50. Position 1 aligns the container to the parent's
        // bottom and uses margin 8 as its bottom margin.
        assertEquals(50, ad.getLayoutParams().height);
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, place.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(8, place.bottomMargin);

        ad.performClick();
        // The click report goes over the network, so it is awaited; the count of (3,1) reports is
        // checked once it has arrived.
        waitFor(() -> reports(3, 5) == 1);
        assertEquals(2, reports(3, 1));

        // The relaunch creates a new activity, yet the very same view object lands in its
        // container.
        MainActivity again = laterLaunch(true);
        page(again).showBannerAd("{\"codeId\":\"b1\"," + SIZE + ",\"position\":1,\"margin\":8}");
        assertEquals(ad, ((FrameLayout) again.findViewById(R.id.express_banner_container)).getChildAt(0));
    }

    @Test
    public void nativeExpressAdShowsInItsContainer() {
        page.showNativeExpressAd("{\"codeId\":\"n1\"," + SIZE + ",\"position\":0,\"margin\":4}");
        idle();
        View ad = nativeExpress.getChildAt(0);
        ad.performClick();
        waitFor(() -> reports(2, 1) == 1 && reports(2, 5) == 1);
        // Position 0 puts the margin on top, whereas position 1 in the banner test put it at the
        // bottom.
        assertEquals(4, ((RelativeLayout.LayoutParams) nativeExpress.getLayoutParams()).topMargin);

        MainActivity again = laterLaunch(true);
        page(again).showNativeExpressAd("{\"codeId\":\"n1\"," + SIZE + ",\"position\":0,\"margin\":4}");
        assertEquals(ad, ((FrameLayout) again.findViewById(R.id.native_express_container)).getChildAt(0));
    }

    @Test
    public void closeBannerAdEmptiesBothContainers() {
        // Position 2 with no margin; both ads must be placed before closeBannerAd runs.
        page.showBannerAd("{\"codeId\":\"b1\"," + SIZE + ",\"position\":2}");
        page.showNativeExpressAd("{\"codeId\":\"n1\"," + SIZE + ",\"position\":2}");
        idle();
        // A product of 1 means each container holds exactly one child.
        assertEquals(1, banner.getChildCount() * nativeExpress.getChildCount());
        page.closeBannerAd();
        // closeBannerAd also clears the native express container.
        assertEquals(0, banner.getChildCount() + nativeExpress.getChildCount());
    }

    @Test
    public void interactionAdShowsOverTheGameOnce() {
        String slot = "{\"codeId\":\"i1\",\"expressViewWidth\":\"300\",\"expressViewHeight\":\"300\"}";
        page.preLoadTTNativeExpressAd(slot);
        idle();
        // The preload has rendered but shown nothing, so no dialog exists yet.
        assertNull(ShadowDialog.getLatestDialog());
        page.showTTNativeExpressAd(slot);
        // The held ad is shown synchronously, without idling.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        content(shown).performClick();
        waitFor(() -> reports(4, 1) == 1 && reports(4, 5) == 1);

        // The held ad was used up, so this call starts a new load. The old dialog stays the latest
        // until the looper runs, and then a new one appears.
        page.showTTNativeExpressAd(slot);
        assertEquals(shown, ShadowDialog.getLatestDialog());
        idle();
        assertNotSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rewardVideoRewardsThePageAndAPreloadedOneIsUsedByCodeId() {
        // The tail closes the codeId string, so each call only prefixes its own id.
        String ad = "\",\"rewardName\":\"金币\",\"rewardAmount\":5,\"userID\":\"u9\",\"mediaExtra\":\"\",\"orientation\":1}";
        page.preLoadRewardVideoAd("{\"codeId\":\"r1" + ad);
        idle();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        // r2 was never preloaded, so this show starts a load and nothing appears yet.
        page.showRewardVideoAd("{\"codeId\":\"r2" + ad.replace("金币\",\"rewardAmount\":5", "钻石\",\"rewardAmount\":9"));
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        // r1 matches the preloaded ad and shows at once, and its reward of 5 goes to the page
        // through onRewardVerifyJS.
        page.showRewardVideoAd("{\"codeId\":\"r1" + ad);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("javascript:onRewardVerifyJS({\"rewardVerify\":true,\"rewardAmount\":5,\"rewardName\":\"金币\"})", loadedUrl(main));
        // Idling finishes the r2 load and a second dialog shows with reward 9. So each call's
        // reward is taken from that call, and a preload is picked by codeId.
        idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals("javascript:onRewardVerifyJS({\"rewardVerify\":true,\"rewardAmount\":9,\"rewardName\":\"钻石\"})", loadedUrl(main));

        content(ShadowDialog.getLatestDialog()).performClick();
        // Two (1,1) and two (1,3) reports match the two videos shown, and one (1,5) matches the
        // single click.
        waitFor(() -> reports(1, 1) == 2 && reports(1, 3) == 2 && reports(1, 5) == 1);
    }
}
