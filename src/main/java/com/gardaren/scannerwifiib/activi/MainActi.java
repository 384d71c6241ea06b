/*
 * Builds the main screen and fills the static fields that the other screens read. onCreate loads
 * the stored speed history and reads the current Wi-Fi connection and the last scan through
 * readWifi. It then registers scanReceiver so that each new scan runs readWifi again, and starts a
 * scan. A three-page ViewPager shows the speed test (or the no-Wi-Fi page), the channel graph and
 * the scan list. The list shares networkAdapter, which readWifi refills. A background
 * ServerListTask fetches the speed-test servers once per process, then sets serverListReady and
 * broadcasts "Chose_server".
 */
package com.gardaren.scannerwifiib.activi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gardaren.scannerwifiib.HistoryDatabase;
import com.gardaren.scannerwifiib.HistoryItem;
import com.gardaren.scannerwifiib.R;
import com.gardaren.scannerwifiib.WifiDetails;
import com.gardaren.scannerwifiib.frag.ChannelGraphh;
import com.gardaren.scannerwifiib.frag.NoWifiConnectt;
import com.gardaren.scannerwifiib.frag.SpeedTestt;
import com.gardaren.scannerwifiib.util.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the speed-test tab (or the no-Wi-Fi page), the channel graph and the scanned
 * networks, read from the device's Wi-Fi. The other screens read the statics below.
 */
public class MainActi extends AppCompatActivity {

    /** The connected network, or null when no Wi-Fi is connected. */
    public static WifiDetails currentWifi;
    /**
     * Replaced with a new list on every readWifi. Its order matches the rows of networkAdapter, so
     * a row position indexes it directly.
     */
    public static ArrayList<WifiDetails> wifiList = new ArrayList<>();
    public static ArrayList<HistoryItem> speedHistory = new ArrayList<>();
    public static HistoryDatabase historyDb;
    /** Speed-test servers as name, country, host:port; serverListReady once they are fetched. */
    public static ArrayList<String[]> serverList = new ArrayList<>();
    public static boolean serverListReady = false;

    private WifiManager wifiManager;
    private ArrayAdapter<String> networkAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppUtils.setStatusBarColor(this, R.color.colorPrimaryDark);
        setSupportActionBar(findViewById(R.id.toolbar));

        // Opened on each creation. The history is read once here, so later inserts appear only if
        // speedHistory is updated or read again.
        historyDb = new HistoryDatabase(this);
        speedHistory = historyDb.getHistory();

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        networkAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        // Fills the fields from the last scan before the new scan below finishes.
        readWifi();
        // The receiver is registered before startScan so the results of that scan are not missed.
        // onDestroy unregisters it.
        registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        wifiManager.startScan();

        ((ViewPager) findViewById(R.id.pager)).setAdapter(new PagesAdapter(getSupportFragmentManager()));

        // A missing value (null on first run) counts as not "false", so the onboarding opens until
        // "false" is saved under user_first_time.
        if (!"false".equals(AppUtils.getString(this, "user_first_time")))
            startActivity(new Intent(this, OnboardingActivi.class));
        // The flag is static, so once the fetch succeeds later creations in the same process skip
        // it. After a failed fetch the flag stays false and the next creation tries again.
        if (!serverListReady)
            new ServerListTask(getApplicationContext()).execute(getString(R.string.server_list_url));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; leaving the receiver registered after
        // destroy would leak it.
        unregisterReceiver(scanReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainme, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_router)
            startActivity(new Intent(this, RouterAcces.class));
        return super.onOptionsItemSelected(item);
    }

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            readWifi();
        }
    };

    /** Fills currentWifi, wifiList and the networks page from the connection and the scan. */
    private void readWifi() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // Reset first, so that without a connection currentWifi stays null and the first page
        // becomes NoWifiConnectt.
        currentWifi = null;
        // getNetworkId() returns -1 when no network is connected.
        if (info != null && info.getNetworkId() != -1) {
            DhcpInfo dhcp = wifiManager.getDhcpInfo();
            currentWifi = new WifiDetails();
            // getSSID() wraps UTF-8 names in double quotes, which are removed here.
            currentWifi.ssid = info.getSSID().replace("\"", "");
            currentWifi.bssid = info.getBSSID();
            currentWifi.hidden = info.getHiddenSSID();
            currentWifi.internalIp = Formatter.formatIpAddress(info.getIpAddress());
            currentWifi.maxSpeed = info.getLinkSpeed();
            currentWifi.frequency = info.getFrequency();
            currentWifi.channel = channelOf(info.getFrequency());
            currentWifi.rssi = info.getRssi();
            // The DHCP gateway and netmask are ints that Formatter turns into dotted text, such as
            // 192.168.1.1.
            currentWifi.router = Formatter.formatIpAddress(dhcp.gateway);
            currentWifi.subnetMask = Formatter.formatIpAddress(dhcp.netmask);
        }
        // A new list rather than clear(), so a reference taken from the old list keeps its
        // contents.
        wifiList = new ArrayList<>();
        networkAdapter.clear();
        List<ScanResult> results = wifiManager.getScanResults();
        // Some systems answer null instead of an empty list.
        for (ScanResult result : results == null ? new ArrayList<ScanResult>() : results) {
            WifiDetails wifi = new WifiDetails();
            wifi.ssid = result.SSID;
            wifi.bssid = result.BSSID;
            wifi.hidden = result.SSID == null || result.SSID.isEmpty();
            wifi.encryption = result.capabilities;
            wifi.frequency = result.frequency;
            wifi.channel = channelOf(result.frequency);
            wifi.rssi = result.level;
            wifiList.add(wifi);
            networkAdapter.add(getString(R.string.network_row, wifi.ssid, wifi.rssi, wifi.channel));
            // WifiInfo gives no security type, so the connected network takes the capabilities
            // string of the scan result with the same BSSID.
            if (currentWifi != null && wifi.bssid.equals(currentWifi.bssid))
                currentWifi.encryption = wifi.encryption;
        }
    }

    /** The channel number of a 2.4 GHz or 5 GHz frequency in MHz. */
    static int channelOf(int frequency) {
        // Channel 14 (2484 MHz) does not follow the 5 MHz spacing, so it is handled on its own.
        if (frequency == 2484) return 14;
        // Any frequency below 2484 is taken as 2.4 GHz: 2412 gives (2412 - 2407) / 5 = 1 and 2437
        // gives 6.
        if (frequency < 2484) return (frequency - 2407) / 5;
        // Higher frequencies are taken as 5 GHz: 5180 gives (5180 - 5000) / 5 = 36.
        return (frequency - 5000) / 5;
    }

    private class PagesAdapter extends FragmentPagerAdapter {
        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Chosen when the pager creates the page. FragmentPagerAdapter then reuses that
            // fragment, so a later change of connection does not swap it.
            if (position == 0) return currentWifi == null ? new NoWifiConnectt() : new SpeedTestt();
            if (position == 1) return new ChannelGraphh();
            return new NetworksPage();
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The string array must have at least getCount() entries, in page order.
            return getResources().getStringArray(R.array.main_pages)[position];
        }
    }

    /** The scanned networks; a tap opens WifiDetail with that network under "wifi". */
    public static class NetworksPage extends ListFragment {
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Uses the activity's adapter, so each readWifi refill shows up in this list.
            setListAdapter(((MainActi) getActivity()).networkAdapter);
        }

        @Override
        public void onListItemClick(ListView list, View view, int position, long id) {
            // The row position indexes wifiList because both were filled in the same loop.
            // WifiDetails is Serializable, so it can travel as an extra.
            startActivity(new Intent(getActivity(), WifiDetail.class).putExtra("wifi", wifiList.get(position)));
        }
    }

    /** Fetches the server list, then sets serverListReady and sends "Chose_server". */
    private static class ServerListTask extends AsyncTask<String, Void, ArrayList<String[]>> {
        private final Context context;

        ServerListTask(Context context) {
            // onCreate passes the application context, so the task does not hold on to the
            // activity.
            this.context = context;
        }

        @Override
        protected ArrayList<String[]> doInBackground(String... url) {
            ArrayList<String[]> servers = new ArrayList<>();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url[0]).openConnection();
                connection.setConnectTimeout(5000);
                // Five-second connect and read timeouts stop a stalled server from blocking the
                // task forever.
                connection.setReadTimeout(5000);
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] server = line.split(",");
                    // Only lines with exactly three comma-separated fields are kept, such as
                    // "name,country,host:port". A name containing a comma gives four fields and
                    // that line is skipped.
                    if (server.length == 3) servers.add(server);
                }
                reader.close();
            } catch (Exception e) {
                // Any failure ends the read. The servers parsed so far are still returned.
                e.printStackTrace();
            }
            return servers;
        }

        @Override
        protected void onPostExecute(ArrayList<String[]> servers) {
            // An empty result leaves serverListReady false and sends no broadcast.
            if (servers.isEmpty()) return;
            serverList = servers;
            serverListReady = true;
            context.sendBroadcast(new Intent("Chose_server"));
        }
    }
}
