/*
 * Runs a network speed test as a chain of steps driven by broadcasts: server selection, a ping
 * series, a download test and an upload test. Each step is started by the receiver that handles
 * the previous step's result. Values move through public static fields such as hostName, avgPing,
 * currentDlSpeed, avgDlSpeed and avgUlSpeed, which each receiver reads when its action arrives
 * instead of reading intent extras. Server selection starts at once if MainActi.serverListReady is
 * set, and otherwise after a "Chose_server" broadcast. Leaving is blocked until the upload average
 * arrives; that step shows the result card, records a history entry and marks the test finished.
 */
package com.gardaren.scannerwifiib.activi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.github.anastr.speedviewlib.a_2;
import com.github.anastr.speedviewlib.b.c;
import com.gardaren.scannerwifiib.AdRequestExtras;
import com.gardaren.scannerwifiib.R;
import com.gardaren.scannerwifiib.util.AdPrefs;
import com.gardaren.scannerwifiib.util.AppUtils;
import com.gardaren.scannerwifiib.util.PingTask;
import com.gardaren.scannerwifiib.util.ServerChooseTask;
import com.gardaren.scannerwifiib.util.DownloadTask;
import com.gardaren.scannerwifiib.util.UploadTask;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SpeedTestActivi extends AppCompatActivity {


    private Toolbar toolbar;
    //UI
    private LinearLayout progressLayout, pingLayout, avgDlLayout, avgUlLayout, fragmentContainer, testResultLayout;
    private PointerSpeedometer speedometer;
    private TextView pingText, avgDlText, avgUlText, ssidText, dlResultText, ulResultText, pingResultText, serverText;
    private CardView resultCard;
    private Button doneButton, shareButton;
    /**
     * Static, so these values outlive this activity instance. hostName goes to the ping task,
     * downloadUrl to the download task and uploadUrl to the upload task, while serverName and
     * serverCountry label the progress line and the result card.
     */
    public static String hostName, downloadUrl, uploadUrl;
    public static String serverIp = "", serverName = "", serverCountry = "";
    public static float currentDlSpeed, avgPing;
    /**
     * -1 means "no result yet": both share actions do nothing until both averages differ from -1.
     * onDestroy puts both back to -1 because static values would otherwise carry over to the next
     * test screen.
     */
    public static float avgDlSpeed = -1, avgUlSpeed = -1;
    /**
     * Static views that other code can reach without an activity reference; they point at this
     * instance's layout only after initViews has run.
     */
    public static TextView statusText, progressText;

    /**
     * Gates back and up navigation; it is set only by the upload-average receiver.
     */
    private Boolean testFinished = false;
    /**
     * Set when the server list was not ready in onCreate, so the "Chose_server" receiver knows it
     * must start server selection itself.
     */
    private Boolean waitForServer = false;

    //AsyncTask
    private PingTask pingTask;
    private ServerChooseTask serverTask;
    private DownloadTask downloadTask;
    private UploadTask uploadTask;

    /**
     * Shown at most once, when leaving after a finished test.
     */
    private PublisherInterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_speed);
        initViews();
        AppUtils.setStatusBarColor(this, R.color.colorPrimary);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.start_speed_test);
        initAds();

        // The task is always created here, but it runs either now or later from
        // chooseServerReceiver, depending on whether MainActi's server list is ready.
        serverTask = new ServerChooseTask(getApplicationContext());
        if (MainActi.serverListReady) {
            serverTask.execute();
            statusText.setText("Connecting to server...");
        } else {
            waitForServer = true;
        }

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs both averages, so with either still at -1 the click is ignored.
                // The values are formatted to two decimals, so 12.3456 becomes "12.35". Any
                // exception, such as MainActi.currentWifi being null, is caught and logged.
                if (avgDlSpeed != -1 && avgUlSpeed != -1) {
                    try {

                        String up = String.format("%.2f", avgUlSpeed);
                        String down = String.format("%.2f", avgDlSpeed);

                        AppUtils.shareSpeedResult(SpeedTestActivi.this, up, down, MainActi.currentWifi.ssid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        speedometer.setOnSpeedChangeListener(new c() {
            @Override
            public void a(a_2 speedView, boolean byProgressTextChanged, boolean byTextBounds) {
            }

        });

        speedometer.setTicks();

        AdRequestExtras.loadNativeAd(getString(R.string.NIVE_S_A), findViewById(R.id.lnNative), this);
        try {
            AdRequestExtras.loadLargeNativeAd(getString(R.string.NIVE_L_A), getString(R.string.NIVE_L_G),
                    findViewById(R.id.lnNativeLarge),
                    R.layout.na_con_sma, R.layout.na_inst_small, this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Each filter matches one stage of the test. The receivers stay registered from here until
        // onDestroy, so broadcasts that arrive while the activity is in the background still
        // advance the test.
        IntentFilter chooseServerFilter = new IntentFilter("Chose_server");
        registerReceiver(chooseServerReceiver, chooseServerFilter);

        IntentFilter serverFilter = new IntentFilter("Server_done");
        registerReceiver(serverDoneReceiver, serverFilter);

        IntentFilter pingFilter = new IntentFilter("Update_ping");
        registerReceiver(pingReceiver, pingFilter);

        IntentFilter avgPingFilter = new IntentFilter("Update_AVG_ping");
        registerReceiver(avgPingReceiver, avgPingFilter);

        IntentFilter updateDlSpeedFilter = new IntentFilter("Update_DL_spd");
        registerReceiver(dlSpeedReceiver, updateDlSpeedFilter);

        IntentFilter updateAVGDlSpeedFilter = new IntentFilter("Update_AVG_DL_spd");
        registerReceiver(avgDlReceiver, updateAVGDlSpeedFilter);

        IntentFilter updateAVGUlSpeedFilter = new IntentFilter("Update_AVG_UL_spd");
        registerReceiver(avgUlReceiver, updateAVGUlSpeedFilter);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {

        // Until the upload result arrives, back only shows a toast. After that, the interstitial
        // is shown if one has loaded and the activity finishes.
        if (testFinished) {
            showAd();
            finish();
        } else
            Toast.makeText(getApplicationContext(), "You can't exit while speed test is running", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.speedtestme, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Up repeats the testFinished check before delegating to onBackPressed, so it
                // behaves the same way as back.
                if (testFinished)
                    onBackPressed();
                else
                    Toast.makeText(getApplicationContext(), "You can't exit while speed test is running", Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_share:
                if (avgDlSpeed != -1 && avgUlSpeed != -1) {
                    try {
                        String up = String.format("%.2f", avgUlSpeed);
                        String down = String.format("%.2f", avgDlSpeed);
                        AppUtils.shareSpeedResult(this, up, down, MainActi.currentWifi.ssid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver was registered in onCreate, so each one is unregistered here when the
        // activity goes away.
        if (dlSpeedReceiver != null) this.unregisterReceiver(dlSpeedReceiver);
        if (serverDoneReceiver != null) this.unregisterReceiver(serverDoneReceiver);
        if (chooseServerReceiver != null) this.unregisterReceiver(chooseServerReceiver);
        if (pingReceiver != null) this.unregisterReceiver(pingReceiver);
        if (avgDlReceiver != null) this.unregisterReceiver(avgDlReceiver);
        if (avgPingReceiver != null) this.unregisterReceiver(avgPingReceiver);
        if (avgUlReceiver != null) this.unregisterReceiver(avgUlReceiver);

        // The averages are reset because they are static and would otherwise let a new screen
        // share the old results.
        avgUlSpeed = -1;
        avgDlSpeed = -1;

        // cancel(true) asks each task that has not yet been cancelled to stop, and interrupts its
        // worker thread if it is running.
        if (downloadTask != null && !downloadTask.isCancelled()) downloadTask.cancel(true);
        if (uploadTask != null && !uploadTask.isCancelled()) uploadTask.cancel(true);
        if (pingTask != null && !pingTask.isCancelled()) pingTask.cancel(true);
        if (serverTask != null && !serverTask.isCancelled()) serverTask.cancel(true);
    }


    private BroadcastReceiver chooseServerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when onCreate deferred server selection; if selection already started
            // there, this broadcast is ignored.
            if (waitForServer) {
                serverTask.execute();
                statusText.setText("Connecting to server...");
            }
        }
    };

    private BroadcastReceiver serverDoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Second stage: pings hostName with the fixed argument 6, then names the chosen server
            // on the progress line using the static fields.
            pingTask = new PingTask(getApplicationContext(), hostName, 6);
            pingTask.execute();
            Log.i("host", "" + pingTask.getHost());
            progressText.setText("Connect to: " + serverName + " " + serverCountry);
            pingLayout.setVisibility(View.VISIBLE);
        }
    };

    private BroadcastReceiver pingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Runs on each ping update: it reveals the result area and shows the current avgPing
            // with two decimals, so 23.456 becomes "23.46 ms".
            testResultLayout.setVisibility(View.VISIBLE);
            String ping = String.format("%.2f", avgPing);
            pingText.setText(ping + " ms");

        }
    };

    private BroadcastReceiver avgPingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Ping finished: the final average goes into the result card. The download stage then
            // starts with downloadUrl, and the speedometer replaces the fragment container.
            final String ping = String.format("%.2f", avgPing);
            pingResultText.setText(ping + " ms");
            downloadTask = new DownloadTask(getApplicationContext(), downloadUrl);
            downloadTask.execute();

            fragmentContainer.setVisibility(View.GONE);
            speedometer.setVisibility(View.VISIBLE);
            statusText.setText("Testing DL speed...");
            avgDlLayout.setVisibility(View.VISIBLE);
        }
    };

    private BroadcastReceiver dlSpeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dial grows in steps of 20 when the live speed reaches its maximum: with a
            // maximum of 100, a speed of 105 raises it to 120. Only one step is added per
            // broadcast, so a jump to 150 leaves the maximum at 120 until later updates.
            final float max = speedometer.getMaxSpeed();
            if (currentDlSpeed >= max)
                speedometer.setMaxSpeed(max + 20);

            speedometer.b(currentDlSpeed);

        }
    };


    private BroadcastReceiver avgDlReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onReceive(Context context, Intent intent) {
            avgDlText.setVisibility(View.VISIBLE);
            // Download finished: the average is shown in both the progress row and the result
            // card. The upload stage then starts with uploadUrl. If starting it throws, the error
            // is logged and the status text still changes.
            final String avgDl = String.format("%.2f", avgDlSpeed);
            avgDlText.setText(avgDl + " Mbps");
            dlResultText.setText(avgDl + "Mbps");
            try {
                uploadTask = new UploadTask(getApplicationContext(), uploadUrl);
                uploadTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            statusText.setText("Testing UL speed...");
            avgUlLayout.setVisibility(View.VISIBLE);
        }
    };

    private BroadcastReceiver avgUlReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onReceive(Context context, Intent intent) {
            avgUlText.setVisibility(View.VISIBLE);

            // Upload finished, which is the last stage: the progress layout is hidden and the
            // result card is filled. A missing current Wi-Fi only leaves the SSID unset.
            final String avgUl = String.format("%.2f", avgUlSpeed);

            avgUlText.setText(avgUl + " Mbps");
            ulResultText.setText(avgUl + "Mbps");
            statusText.setText("Done !");
            progressLayout.setVisibility(View.GONE);

            resultCard.setVisibility(View.VISIBLE);
            serverText.setText(serverName + " " + serverCountry);
            try {
                ssidText.setText(MainActi.currentWifi.ssid);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The test is over here, so back and up may leave even if storing the history fails.
            testFinished = true;
            try {

                String clientStatus = "Connected to server: " + serverName + " " + serverCountry;
                // The timestamp uses the pattern month-day hour:minute, with no year. After the
                // entry is added, an "Update_history" broadcast is sent; any exception before that
                // skips both the entry and the broadcast.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
                String dt = df.format(c.getTime());
                Log.i("dbbbbb", dt);
                MainActi.historyDb.addHistory(avgPing, avgDlSpeed, avgUlSpeed, MainActi.currentWifi.ssid, clientStatus, dt);
                Log.i("dbbbbb", avgPing + " " + avgDlSpeed + " " + avgUlSpeed + "" + MainActi.currentWifi.ssid + " size: " + MainActi.historyDb.getHistory().size());
                Intent update = new Intent("Update_history");
                sendBroadcast(update);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    /**
     * Looks up every view and sets the starting visibility. The stage rows start invisible, which
     * keeps their space; the result card is gone and the progress layout is visible. onCreate
     * calls this before anything touches statusText or the other views.
     */
    private void initViews() {
        testResultLayout = findViewById(R.id.test_result);
        avgDlText = findViewById(R.id.avg_dl_spd_txt);
        avgUlText = findViewById(R.id.avg_ul_spd_txt);
        pingText = findViewById(R.id.ping);
        speedometer = findViewById(R.id.pointerSpeedometer);
        pingLayout = findViewById(R.id.pingll);
        avgDlLayout = findViewById(R.id.avg_dl_ll);
        avgUlLayout = findViewById(R.id.avg_ul_ll);
        progressLayout = findViewById(R.id.test_progress);
        pingLayout.setVisibility(View.INVISIBLE);
        avgDlLayout.setVisibility(View.INVISIBLE);
        avgUlLayout.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.VISIBLE);

        resultCard = findViewById(R.id.result_screen);
        ssidText = findViewById(R.id.ssid_details);
        pingResultText = findViewById(R.id.ping_res);
        serverText = findViewById(R.id.server);
        dlResultText = findViewById(R.id.dl_res);
        ulResultText = findViewById(R.id.ul_res);
        doneButton = findViewById(R.id.btn_done);
        shareButton = findViewById(R.id.btn_share);
        resultCard.setVisibility(View.GONE);
        fragmentContainer = findViewById(R.id.fragment_container);

        progressText = findViewById(R.id.progresstxt);
        statusText = findViewById(R.id.start_test_txt);
        statusText.setText("");

    }


    /**
     * Creates the interstitial once and loads it. The close listener calls loadAd again, so a new
     * ad starts loading after each one is dismissed.
     */
    private void initAds() {
        try {
            interstitialAd = new PublisherInterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.IER_A));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadAd();
                }
            });
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadAd() {

        try {

            // Nothing is loaded for ad-free users. When consent is not PERSONALIZED and the
            // request location is in the EEA or unknown, the request carries the non-personalized
            // extras; otherwise it is a plain request.
            if (!AdPrefs.isAdFree(this)) {
                final PublisherAdRequest adRequest;
                Log.d("xxxx", "" + ConsentInformation.getInstance(this).getConsentStatus().toString() + " - " + ConsentStatus.PERSONALIZED + " - " + ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown());
                if (!ConsentInformation.getInstance(this).getConsentStatus().equals(ConsentStatus.PERSONALIZED) &&
                        ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
                    adRequest = new PublisherAdRequest.Builder().
                            addNetworkExtrasBundle(AdMobAdapter.class, AdRequestExtras.getNonPersonalizedExtras()).build();
                } else {
                    adRequest = new PublisherAdRequest.Builder()
                            .build();
                }
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("xxxxx", "load inter fail");
        }
    }

    private void showAd() {
        try {
            // The ad is shown only if loading has already completed; otherwise leaving goes ahead
            // without one.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
