/*
 * Tests the speed-test tab, the speed test against the local test server, the history database and
 * the ad requests. Before each test the server runs on the port from the app's server-list URL,
 * HomeNet is connected, and MainActi.serverListReady is cleared. Tests that need the server list
 * open the main screen and wait for that flag, and tests that wait on background work run the main
 * looper through TestDevice.waitFor, which fails after 20 s. The ad test changes consent state
 * shared across tests and puts it back in a finally block.
 */
package com.gardaren.scannerwifiib;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gardaren.scannerwifiib.activi.MainActi;
import com.gardaren.scannerwifiib.activi.RouterAcces;
import com.gardaren.scannerwifiib.activi.SpeedTestActivi;
import com.gardaren.scannerwifiib.activi.WifiDetail;
import com.gardaren.scannerwifiib.util.AdPrefs;
import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The speed-test tab, the speed test and the ads. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {

    @Before
    public void connect() throws Exception {
        TestDevice.startSpeedTestServer();
        TestDevice.connectHomeNet();
        // The flag is static, so without this reset a value left by an earlier test would let
        // waitFor pass before this test's own list is loaded.
        MainActi.serverListReady = false;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tabListsTheStoredHistory() {
        HistoryDatabase db = new HistoryDatabase(RuntimeEnvironment.getApplication());
        db.addHistory(12.5f, 80, 20, "HomeNet", "Connected", "12-16 18:00");
        db.close();
        MainActi main = TestDevice.openMain();
        assertEquals(View.GONE, main.findViewById(R.id.no_history).getVisibility());
        RecyclerView list = main.findViewById(R.id.test_history);
        assertEquals(1, list.getAdapter().getItemCount());
        // The stored ping of 12.5 is shown with two decimals.
        assertEquals("Ping 12.50 ms", ((TextView) list.getChildAt(0).findViewById(R.id.history_ping)).getText().toString());

        // Paging away drops the tab's view and paging back builds it again: it listens once.
        ViewPager pager = main.findViewById(R.id.pager);
        // Passing false turns off smooth scrolling, so a single idle completes each page change.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Rebuilding the tab's view must not register a second receiver for "Update_history";
        // exactly one must remain.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("Update_history")).size());
    }

    @Test
    public void speedTestMeasuresTheServerStoresTheResultAndShares() throws Exception {
        final MainActi main = TestDevice.openMain();
        // Each test starts with an empty history database, so the tab first shows its
        // empty-history view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_history).getVisibility());
        TestDevice.waitFor(() -> MainActi.serverListReady);
        main.findViewById(R.id.speedtest_button).performClick();
        final SpeedTestActivi test = Robolectric.buildActivity(SpeedTestActivi.class, TestDevice.nextStarted()).setup().get();
        TestDevice.waitFor(() -> test.findViewById(R.id.result_screen).getVisibility() == View.VISIBLE);
        // The text is "Connect to: " followed by the server's name and country, taken from the
        // line the server serves at /servers.
        assertEquals("Connect to: Local test server This machine", text(test, R.id.progresstxt));
        assertTrue(text(test, R.id.ping_res), text(test, R.id.ping_res).matches("\\d+\\.\\d\\d ms"));
        assertTrue(((PointerSpeedometer) test.findViewById(R.id.pointerSpeedometer)).getSpeed() > 0);
        // The expected texts use the same two-decimal format as the app, in the default locale.
        // The result line has no space before "Mbps", but the share text does.
        String download = String.format("%.2f", SpeedTestActivi.avgDlSpeed);
        String upload = String.format("%.2f", SpeedTestActivi.avgUlSpeed);
        assertTrue(SpeedTestActivi.avgDlSpeed > 0 && SpeedTestActivi.avgUlSpeed > 0);
        assertEquals(download + "Mbps", text(test, R.id.dl_res));
        assertEquals(upload + "Mbps", text(test, R.id.ul_res));
        assertEquals("HomeNet", text(test, R.id.ssid_details));

        // The result reaches the main screen's history tab while that screen stays open.
        TestDevice.waitFor(() -> main.findViewById(R.id.no_history).getVisibility() == View.GONE);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.test_history)).getAdapter().getItemCount());

        test.findViewById(R.id.btn_share).performClick();
        Intent share = TestDevice.nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Download " + download + " Mbps, upload " + upload + " Mbps on HomeNet",
                share.getStringExtra(Intent.EXTRA_TEXT));
        test.onBackPressed();
        assertTrue(test.isFinishing());
    }

    @Test
    public void speedTestCanBeLeftWhenItsResultCannotBeStored() throws Exception {
        TestDevice.openMain();
        TestDevice.waitFor(() -> MainActi.serverListReady);
        // The speed test runs here with the static current network cleared, after the server list
        // is ready. The test only checks that the result screen still appears and that back then
        // leaves.
        MainActi.currentWifi = null;
        final SpeedTestActivi test = Robolectric.buildActivity(SpeedTestActivi.class).setup().get();
        TestDevice.waitFor(() -> test.findViewById(R.id.result_screen).getVisibility() == View.VISIBLE);
        test.onBackPressed();
        assertTrue(test.isFinishing());
    }

    @Test
    public void speedTestWaitsForTheServerListThenStarts() throws Exception {
        final ActivityController<SpeedTestActivi> test = Robolectric.buildActivity(SpeedTestActivi.class).setup();
        // Before the server list is ready the start text stays empty, and back is refused with a
        // toast because the test counts as running.
        assertEquals("", text(test.get(), R.id.start_test_txt));
        test.get().onBackPressed();
        assertEquals("You can't exit while speed test is running", ShadowToast.getTextOfLatestToast());
        assertFalse(test.get().isFinishing());
        // Opening the main screen loads the server list; the waiting speed test then picks it up
        // and starts connecting.
        TestDevice.openMain();
        TestDevice.waitFor(() -> text(test.get(), R.id.progresstxt).startsWith("Connect to: Local test server"));
        // Takes the activity through its remaining lifecycle so that the running test stops with
        // it.
        test.pause().stop().destroy();
    }

    @Test
    public void historyComesBackNewestFirst() {
        HistoryDatabase db = new HistoryDatabase(RuntimeEnvironment.getApplication());
        // The second argument is stored as the download value; the history list returns the later
        // entry first.
        db.addHistory(10, 50, 5, "HomeNet", "first", "12-16 18:00");
        db.addHistory(20, 60, 6, "Cafe", "second", "12-16 18:05");
        List<HistoryItem> history = db.getHistory();
        assertEquals(2, history.size());
        assertEquals("second", history.get(0).status);
        assertEquals(60, history.get(0).download, 0);
        assertEquals("first", history.get(1).status);
        db.close();
    }

    @Test
    public void adsAskForNonPersonalizedAdsUnlessAllowedAndStopWhenRemoved() {
        ConsentInformation consent = ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
        Intent wifi = new Intent(RuntimeEnvironment.getApplication(), WifiDetail.class).putExtra("wifi", new WifiDetails());
        try {
            PublisherAdRequest.sent.clear();
            Robolectric.buildActivity(WifiDetail.class, wifi).setup();
            Robolectric.buildActivity(RouterAcces.class).setup();
            // With consent unknown and the user in the EEA or unknown, every request carries npa
            // set to "1" in the AdMobAdapter extras. Here that means the detail screen's two
            // native units and the router page's interstitial.
            assertEquals("two native units, then the interstitial", 3, PublisherAdRequest.sent.size());
            for (PublisherAdRequest request : PublisherAdRequest.sent)
                assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

            // Personalized consent, or unknown consent outside the EEA, sends a request with no
            // AdMobAdapter extras at all.
            consent.setConsentStatus(ConsentStatus.PERSONALIZED);
            PublisherAdRequest.sent.clear();
            Robolectric.buildActivity(RouterAcces.class).setup();
            assertNull(PublisherAdRequest.sent.get(0).getNetworkExtrasBundle(AdMobAdapter.class));
            consent.setConsentStatus(ConsentStatus.UNKNOWN);
            consent.setRequestLocationInEeaOrUnknown(false);
            PublisherAdRequest.sent.clear();
            Robolectric.buildActivity(WifiDetail.class, wifi).setup();
            assertNull(PublisherAdRequest.sent.get(0).getNetworkExtrasBundle(AdMobAdapter.class));

            // Once the ad-free preference is set, none of the three ad screens sends a request.
            android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .edit().putBoolean(AdPrefs.AD_FREE, true).commit();
            PublisherAdRequest.sent.clear();
            Robolectric.buildActivity(WifiDetail.class, wifi).setup();
            Robolectric.buildActivity(RouterAcces.class).setup();
            Robolectric.buildActivity(SpeedTestActivi.class).setup();
            assertTrue(PublisherAdRequest.sent.isEmpty());
        } finally {
            consent.setConsentStatus(ConsentStatus.UNKNOWN);
            consent.setRequestLocationInEeaOrUnknown(true);
        }
    }
}
