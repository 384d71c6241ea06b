/*
 * Drives the app's screens under Robolectric against the simulated Wi-Fi that TestDevice sets up
 * before each test: connected to HomeNet at 2437 MHz and -55 dBm, with HomeNet, Cafe (5180 MHz,
 * -70 dBm) and Attic (2412 MHz, -80 dBm) in the scan. Each test opens a screen and clicks through
 * it. Where a click starts another activity, the test takes that intent with
 * TestDevice.nextStarted and builds the target activity from it, so intents are read in the order
 * the app starts them. The expected texts and numbers follow from those simulated values.
 */
package com.gardaren.scannerwifiib;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardaren.scannerwifiib.activi.MainActi;
import com.gardaren.scannerwifiib.activi.OnboardingActivi;
import com.gardaren.scannerwifiib.activi.RouterAcces;
import com.gardaren.scannerwifiib.activi.WifiDetail;
import com.gardaren.scannerwifiib.activi.mWifiDetai;
import com.gardaren.scannerwifiib.frag.NoWifiConnectt;
import com.gardaren.scannerwifiib.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Onboarding, the main screen, channel graph, no-Wi-Fi page, both details screens and the router page. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Runs before every test because Robolectric gives each test a fresh application and Wi-Fi
     * service. The server lives in the JVM, so starting it again hits a BindException, which
     * startSpeedTestServer ignores.
     */
    @Before
    public void connect() throws Exception {
        TestDevice.startSpeedTestServer();
        TestDevice.connectHomeNet();
    }

    /**
     * Reads the text of a view that must be a TextView; any other view type throws a
     * ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenShowsTheConnectedNetworkAndListsTheScannedOnes() {
        MainActi main = TestDevice.openMain();
        assertEquals("HomeNet", text(main, R.id.wifi_name));
        assertEquals("192.168.1.23", text(main, R.id.my_ip));
        assertEquals("00:11:22:33:44:01", text(main, R.id.bssid));
        // At -55 dBm the connected network falls in the "Good" band that
        // signalWordsChangeAtTheirBorders pins down (-30 to -63).
        assertEquals("Good", text(main, R.id.txt_wifi_signal));
        assertEquals(R.drawable.aagood, shadowOf(((ImageView) main.findViewById(R.id.img_wifi_signal)).getDrawable()).getCreatedFromResId());

        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        // The page change only queues fragment work on the main looper; idling runs it so that the
        // networks page is attached before the fragment list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        MainActi.NetworksPage networks = null;
        // If more than one NetworksPage is attached, the loop keeps the last one.
        for (Fragment page : main.getSupportFragmentManager().getFragments())
            if (page instanceof MainActi.NetworksPage) networks = (MainActi.NetworksPage) page;
        assertEquals(3, networks.getListAdapter().getCount());
        // Position 1 is the second scan result, Cafe, so this also checks that the list keeps the
        // scan order.
        networks.getListView().performItemClick(null, 1, 1);
        WifiDetail detail = Robolectric.buildActivity(WifiDetail.class, TestDevice.nextStarted()).setup().get();
        assertEquals("Cafe", text(detail, R.id.ssid_details));
        assertEquals("36", text(detail, R.id.channel_details));
        assertEquals("5180", text(detail, R.id.frequency_details));
        // -70 dBm lies in the "Normal" band, between -64 and -74.
        assertEquals("-70 dbm (Normal)", text(detail, R.id.rssid_details));
    }

    @Test
    public void channelGraphPutsEachNetworkOnItsChannelBandByBand() {
        // On the 2.4 GHz chart the column index equals the channel number: HomeNet at 2437 MHz is
        // channel 6 and Attic at 2412 MHz is channel 1.
        MainActi main = TestDevice.openMain();
        ColumnChartView chart = main.findViewById(R.id.chart);
        List<Column> columns = chart.getColumnChartData().getColumns();
        SubcolumnValue home = columns.get(6).getValues().get(0);
        // A bar's height is the RSSI with its sign dropped (-55 becomes 55), and only the
        // connected network is drawn green.
        assertEquals(55, home.getValue(), 0);
        assertEquals("HomeNet", new String(home.getLabelAsChars()));
        assertEquals(ChartUtils.COLOR_GREEN, home.getColor());
        SubcolumnValue attic = columns.get(1).getValues().get(0);
        assertEquals(80, attic.getValue(), 0);
        assertEquals("Attic", new String(attic.getLabelAsChars()));
        assertNotEquals(ChartUtils.COLOR_GREEN, attic.getColor());

        // The button switches the chart to 5 GHz, where each slot is channel / 4. Slots 9 to 44
        // make 36 columns, and each column index is slot - 9, so Cafe on channel 36 is slot 9 and
        // column 0.
        main.findViewById(R.id.change_button).performClick();
        columns = chart.getColumnChartData().getColumns();
        assertEquals("slots 9 to 44", 36, columns.size());
        assertEquals(70, columns.get(0).getValues().get(0).getValue(), 0);
        assertEquals("Cafe", new String(columns.get(0).getValues().get(0).getLabelAsChars()));
        assertEquals("5 Ghz", text(main, R.id.change_button));
    }

    @Test
    public void channelsComeFromTheFrequencyOnBothBands() {
        // Covers the edges of both bands. 2412 and 2472 MHz are channels 1 and 13, 2484 MHz is the
        // odd channel 14, and 5180 and 5825 MHz are channels 36 and 165. The sixth network, at
        // 5955 MHz, is in the 6 GHz band.
        shadowOf(TestDevice.wifiManager()).setScanResults(Arrays.asList(
                TestDevice.scanResult("a", "1", "", -50, 2412), TestDevice.scanResult("b", "2", "", -50, 2472),
                TestDevice.scanResult("c", "3", "", -50, 2484), TestDevice.scanResult("d", "4", "", -50, 5180),
                TestDevice.scanResult("e", "5", "", -50, 5825), TestDevice.scanResult("six", "6", "", -50, 5955)));
        MainActi main = TestDevice.openMain();
        int[] channels = new int[5];
        // Assumes that wifiList keeps the scan order for the first five entries.
        for (int i = 0; i < 5; i++) channels[i] = MainActi.wifiList.get(i).channel;
        assertTrue(Arrays.toString(channels), Arrays.equals(new int[]{1, 13, 14, 36, 165}, channels));

        // Channel 165 has a slot of its own; a 6 GHz network past the slots leaves the chart drawn.
        main.findViewById(R.id.change_button).performClick();
        List<Column> columns = ((ColumnChartView) main.findViewById(R.id.chart)).getColumnChartData().getColumns();
        // 165 / 4 is 41 in integer division, so channel 165 sits in column 41 - 9 = 32.
        assertEquals("e", new String(columns.get(165 / 4 - 9).getValues().get(0).getLabelAsChars()));
    }

    @Test
    public void signalWordsChangeAtTheirBorders() {
        // Each border value is paired with the one just past it, so the test shows: Excellent
        // above -30, Good from -30 to -63, Normal from -64 to -74, and Bad from -75 down.
        int[] rssi = {-29, -30, -63, -64, -74, -75};
        String[] words = {"Excellent", "Good", "Good", "Normal", "Normal", "Bad"};
        for (int i = 0; i < rssi.length; i++) {
            WifiDetails wifi = new WifiDetails();
            wifi.rssi = rssi[i];
            // Each detail screen is built directly from an intent carrying only a WifiDetails, so
            // no scan or connection is involved.
            WifiDetail detail = Robolectric.buildActivity(WifiDetail.class,
                    new Intent(RuntimeEnvironment.getApplication(), WifiDetail.class).putExtra("wifi", wifi)).setup().get();
            assertEquals(rssi[i] + " dbm (" + words[i] + ")", text(detail, R.id.rssid_details));
        }
    }

    @Test
    public void detailRowOpensTheConnectedNetworkWithItsSubnetMask() {
        MainActi main = TestDevice.openMain();
        main.findViewById(R.id.my_wifi_detail).performClick();
        mWifiDetai detail = Robolectric.buildActivity(mWifiDetai.class, TestDevice.nextStarted()).setup().get();
        assertEquals("192.168.1.1", text(detail, R.id.router_details));
        assertEquals("255.255.255.0", text(detail, R.id.subnet_mask_details));
        assertEquals("192.168.1.23", text(detail, R.id.internalip_details));
        // 72 is the link speed set on the connection info, and the encryption string is HomeNet's
        // scan capabilities.
        assertEquals("72", text(detail, R.id.maxspeed_details));
        assertEquals("[WPA2-PSK-CCMP][ESS]", text(detail, R.id.encryption_type));
    }

    @Test
    public void menuOpensTheRouterPageOfTheGateway() {
        MainActi main = TestDevice.openMain();
        shadowOf(main).clickMenuItem(R.id.action_router);
        RouterAcces router = Robolectric.buildActivity(RouterAcces.class, TestDevice.nextStarted()).setup().get();
        // The page loads the DHCP gateway address as an http URL with a trailing slash.
        assertEquals("http://192.168.1.1/", shadowOf((WebView) router.findViewById(R.id.webView)).getLastLoadedUrl());
        router.onBackPressed();
        assertTrue(router.isFinishing());
    }

    @Test
    public void withoutWifiTheTabOffersTheWifiSettings() {
        // With no connection info the app leaves its static currentWifi null and the first
        // fragment is NoWifiConnectt.
        shadowOf(TestDevice.wifiManager()).setConnectionInfo(null);
        MainActi main = TestDevice.openMain();
        assertNull(MainActi.currentWifi);
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof NoWifiConnectt);
        main.findViewById(R.id.connect_button).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, TestDevice.nextStarted().getAction());
    }

    @Test
    public void onboardingOpensUntilItIsFinished() {
        // Nothing has been stored under user_first_time yet, so the main screen sends the user to
        // onboarding first.
        Robolectric.buildActivity(MainActi.class).setup();
        Intent intent = TestDevice.nextStarted();
        assertEquals(OnboardingActivi.class.getName(), intent.getComponent().getClassName());
        OnboardingActivi skipped = Robolectric.buildActivity(OnboardingActivi.class, intent).setup().get();
        skipped.findViewById(R.id.intro_btn_skip).performClick();
        assertTrue(skipped.isFinishing());
        // Skipping finishes onboarding without writing the flag, so onboarding would open again on
        // the next start.
        assertNull("skip stores nothing", AppUtils.getString(skipped, "user_first_time"));

        ActivityController<OnboardingActivi> onboarding = Robolectric.buildActivity(OnboardingActivi.class, intent).setup();
        assertEquals("Wi-Fi Scanner", text(onboarding.get(), R.id.section_label));
        // Four Next clicks step from the first page to the fifth. Idling lets the pager settle so
        // that the Finish button's visibility is up to date.
        for (int page = 1; page < 5; page++) onboarding.get().findViewById(R.id.intro_btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, onboarding.get().findViewById(R.id.intro_btn_finish).getVisibility());
        onboarding.get().findViewById(R.id.intro_btn_finish).performClick();
        assertEquals("false", AppUtils.getString(onboarding.get(), "user_first_time"));

        Robolectric.buildActivity(MainActi.class).setup();
        // With "false" stored, a fresh main screen starts no activity. The check also shows that
        // finishing onboarding left no intent in the queue.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
