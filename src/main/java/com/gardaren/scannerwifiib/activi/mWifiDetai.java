/*
 * Shows the details of the current connection, read from the static MainActi.currentWifi rather
 * than from the intent. onCreate builds the toolbar with a title from a string resource, binds
 * every view through initViews, makes the network card visible, then fills the fields, including
 * the subnet mask, and requests a native ad. All of the filling sits in one try block. If
 * currentWifi is null or a read throws, fields set before that point keep their new text and the
 * rest keep whatever the layout gave them.
 */
package com.gardaren.scannerwifiib.activi;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.gardaren.scannerwifiib.R;
import com.gardaren.scannerwifiib.util.AppUtils;
import com.gardaren.scannerwifiib.AdRequestExtras;

public class mWifiDetai extends AppCompatActivity  {

    private TextView subnetMaskText;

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

    private CardView networkCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_detai);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.wifi_detail_activity);

        AppUtils.setStatusBarColor(this, R.color.colorPrimaryDark);

        // Binds all twelve text views and the card; it must follow setContentView, and networkCard
        // must be bound before the setVisibility call below.
        initViews();

        // Made visible before the try, so the card shows even when filling its fields fails.
        networkCard.setVisibility(View.VISIBLE);
            try {
                routerText.setText(MainActi.currentWifi.router);
                ssidText.setText(MainActi.currentWifi.ssid);
                bssidText.setText(MainActi.currentWifi.bssid);
                hiddenText.setText(MainActi.currentWifi.hidden + "");
                internalIpText.setText(MainActi.currentWifi.internalIp);
                // Numeric values go through string concatenation so setText gets text; an int
                // argument would be read as a string resource id.
                maxSpeedText.setText(MainActi.currentWifi.maxSpeed + "");
                manufacturerText.setText(Build.MODEL);
                bssidText.setText(MainActi.currentWifi.bssid);
                ssidText.setText(MainActi.currentWifi.ssid);
                frequencyText.setText(MainActi.currentWifi.frequency + "");
                channelText.setText(MainActi.currentWifi.channel + "");
                subnetMaskText.setText(MainActi.currentWifi.subnetMask);
                encryptionText.setText(MainActi.currentWifi.encryption);

                // The tiers are the same strict ones used in WifiDetail: above -30 excellent,
                // above -64 good, above -75 normal, otherwise bad; -70 gives "-70 dbm (" plus the
                // normal-signal string.
                if (MainActi.currentWifi.rssi > -30)
                    rssiText.setText(MainActi.currentWifi.rssi + " dbm (" + getString(R.string.wifi_signal_excellent) + ")");
                else if (MainActi.currentWifi.rssi > -64)
                    rssiText.setText(MainActi.currentWifi.rssi + " dbm (" + getString(R.string.wifi_signal_good) + ")");
                else if (MainActi.currentWifi.rssi > -75)
                    rssiText.setText(MainActi.currentWifi.rssi + " dbm (" + getString(R.string.wifi_signal_normal) + ")");
                else
                    rssiText.setText(MainActi.currentWifi.rssi + " dbm (" + getString(R.string.wifi_signal_bad) + ")");


                // The ad request has its own try, so its failure is printed without reaching the
                // outer handler; the last argument passed here is false.
                try {
                    AdRequestExtras.loadNativeAd(getString(R.string.NIVE_L_A), getString(R.string.NIVE_L_G), findViewById(R.id.lnNative1), R.layout.na_con_sma, R.layout.na_inst_small,
                            this, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
        // The up arrow (android.R.id.home) finishes the activity through onBackPressed, and the
        // superclass still runs afterwards.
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

        subnetMaskText = findViewById(R.id.subnet_mask_details);

        networkCard = findViewById(R.id.network_deatails);

        encryptionText = findViewById(R.id.encryption_type);

    }

}
