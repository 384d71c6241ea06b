package com.gardaren.scannerwifiib;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.gardaren.scannerwifiib.activi.MainActi;
import com.gardaren.scannerwifiib.util.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.BindException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device of the tests and the start command: its Wi-Fi, its permissions and the stubs/
 * speed-test server on this machine.
 */
public final class TestDevice {

    /** Connects to HomeNet (2437 MHz, -55 dBm, 72 Mbps, 192.168.1.23) and scans HomeNet, Cafe, Attic. */
    public static void connectHomeNet() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID("00:11:22:33:44:01");
        shadowOf(info).setRssi(-55);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf(info).setNetworkId(1);
        shadowOf(wifiManager()).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = littleEndian(192, 168, 1, 23);
        dhcp.gateway = littleEndian(192, 168, 1, 1);
        dhcp.netmask = littleEndian(255, 255, 255, 0);
        shadowOf(wifiManager()).setDhcpInfo(dhcp);
        shadowOf(wifiManager()).setScanResults(Arrays.asList(
                scanResult("HomeNet", "00:11:22:33:44:01", "[WPA2-PSK-CCMP][ESS]", -55, 2437),
                scanResult("Cafe", "00:11:22:33:44:02", "[ESS]", -70, 5180),
                scanResult("Attic", "00:11:22:33:44:03", "[WPA-PSK-TKIP][ESS]", -80, 2412)));
    }

    public static ScanResult scanResult(String ssid, String bssid, String capabilities, int level, int frequency) {
        return ShadowScanResult.newInstance(ssid, bssid, capabilities, level, frequency);
    }

    public static WifiManager wifiManager() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** Grants storage and fine location, as a user who allowed them before. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Starts the stubs/ speed-test server on the port of the app's server-list setting, once. */
    public static void startSpeedTestServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int port = Uri.parse(context.getString(R.string.server_list_url)).getPort();
        try {
            // The server lives in stubs/ without a package, so it is reached by name.
            Class.forName("SpeedTestServer").getMethod("start", int.class).invoke(null, port);
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (!(e.getCause() instanceof BindException)) throw e;
        }
    }

    /** The main screen, past its first start (no onboarding). */
    public static MainActi openMain() {
        AppUtils.saveString(RuntimeEnvironment.getApplication(), "user_first_time", "false");
        return Robolectric.buildActivity(MainActi.class).setup().get();
    }

    /** The next activity the app started; fails when there is none. */
    public static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return intent;
    }

    /** Runs the main looper until the condition holds, for 20 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static int littleEndian(int a, int b, int c, int d) {
        return a | b << 8 | c << 16 | d << 24;
    }
}
