/*
 * Shows one scanned Wi-Fi network's details on a single screen. onCreate sets up the toolbar with
 * an up arrow and binds the text views through initViews. It then fills them from a WifiDetails
 * object passed in the launching intent under the key "wifi" and asks AdRequestExtras to load a
 * native ad into lnNative1. The up arrow and the back button both end in finish.
 */
package com.gardaren.scannerwifiib.activi;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.gardaren.scannerwifiib.R;
import com.gardaren.scannerwifiib.util.AppUtils;
import com.gardaren.scannerwifiib.AdRequestExtras;
import com.gardaren.scannerwifiib.WifiDetails;

public class WifiDetail extends AppCompatActivity {

    private TextView routerText;

    private TextView internalIpText;

    private TextView maxSpeedText;

    private TextView manufacturerText;

    private TextView ssidText;

    private TextView bssidText;

    private TextView hiddenText;

    private TextView frequencyText;

    private TextView channelText;

    private TextView rssiText;

    private TextView encryptionText;





    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_detai);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Wifi details");

        AppUtils.setStatusBarColor(this, R.color.colorPrimaryDark);

        // Must run after setContentView and before any setText below, because findViewById finds
        // nothing until the layout is set and the fields would stay null.
        initViews();


        // The launching intent has to carry a WifiDetails under "wifi"; without it this is null
        // and the first setText below throws, ending onCreate.
        WifiDetails selectedWifi = (WifiDetails) getIntent().getSerializableExtra("wifi");

        routerText.setText(selectedWifi.router);
        ssidText.setText(selectedWifi.ssid);
        bssidText.setText(selectedWifi.bssid);
        // String concatenation turns numbers and flags into text; passing an int straight to
        // setText would make Android treat it as a string resource id.
        hiddenText.setText(selectedWifi.hidden + "");
        internalIpText.setText(selectedWifi.internalIp);
        maxSpeedText.setText(selectedWifi.maxSpeed + "");
        encryptionText.setText(selectedWifi.encryption);

        // Build.MODEL is the model name of the device running the app, not a value read from the
        // scanned network.
        manufacturerText.setText(Build.MODEL);

        bssidText.setText(selectedWifi.bssid);
        ssidText.setText(selectedWifi.ssid);

        frequencyText.setText(selectedWifi.frequency + "");
        channelText.setText(selectedWifi.channel + "");
        // The thresholds are strict and checked from the top. For example, -50 fails > -30 but
        // passes > -64, so it shows "-50 dbm (" plus the good-signal string; exactly -75 falls
        // through to bad.
        if (selectedWifi.rssi > -30)
            rssiText.setText(selectedWifi.rssi + " dbm (" + getString(R.string.wifi_signal_excellent) + ")");
        else if (selectedWifi.rssi > -64)
            rssiText.setText(selectedWifi.rssi + " dbm (" + getString(R.string.wifi_signal_good) + ")");
        else if (selectedWifi.rssi > -75)
            rssiText.setText(selectedWifi.rssi + " dbm (" + getString(R.string.wifi_signal_normal) + ")");
        else
            rssiText.setText(selectedWifi.rssi + " dbm (" + getString(R.string.wifi_signal_bad) + ")");

        // Any exception from the ad request is caught and printed, so the details already set stay
        // on screen.
        try {
            AdRequestExtras.loadNativeAd(getString(R.string.NIVE_S_A), getString(R.string.NIVE_L_G), findViewById(R.id.lnNative1), R.layout.na_con_sma, R.layout.na_inst_small,
                    this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow arrives as android.R.id.home and is routed to onBackPressed, which
        // finishes the activity; the superclass is still called afterwards.
        if(item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private void initViews(){

        routerText = findViewById(R.id.router_details);

        internalIpText = findViewById(R.id.internalip_details);

        maxSpeedText = findViewById(R.id.maxspeed_details);

        manufacturerText = findViewById(R.id.manufac_details);

        ssidText = findViewById(R.id.ssid_details);

        bssidText = findViewById(R.id.bssid_details);

        hiddenText = findViewById(R.id.hidden_details);

        frequencyText = findViewById(R.id.frequency_details);

        channelText = findViewById(R.id.channel_details);

        rssiText = findViewById(R.id.rssid_details);

        encryptionText = findViewById(R.id.encryption_type);
    }

}
