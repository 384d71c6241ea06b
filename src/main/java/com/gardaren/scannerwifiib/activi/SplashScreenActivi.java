/*
 * Holds the launch screen for three seconds, then opens MainActi if the required permissions are
 * granted and PermissionRequireActivi otherwise, and shows an interstitial as it leaves.
 * Permission state is read once in onCreate into permissionsGranted and locationReady, which the
 * timer's onFinish combines. Ads come from the UP interstitial first, and an AdMob interstitial is
 * built only when the UP load fails. On destroy, the timer is cancelled and the A2Sevi service is
 * started unless its isRunning flag is set.
 */
package com.gardaren.scannerwifiib.activi;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.gardaren.scannerwifiib.R;
import com.gardaren.scannerwifiib.util.AppUtils;
import com.gardaren.scannerwifiib.util.AdPrefs;
import com.gardaren.scannerwifiib.AdRequestExtras;
import com.gardaren.scannerwifiib.abcd.abcd4.A2Sevi;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.up.ads.UPInterstitialAd;
import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;

public class SplashScreenActivi extends AppCompatActivity {


    CountDownTimer splashTimer;
    /**
     * Static flag that is true from onCreate until the timer's onFinish runs.
     */
    public static boolean splashShowing = true;
    private PublisherInterstitialAd adMobInterstitial;
    private UPInterstitialAd upInterstitial;
    /**
     * Both permissions must be granted for permissionsGranted to become true.
     */
    String[] requiredPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION};
    int deniedCount;
    boolean permissionsGranted = false;
    boolean locationReady = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_scre);
        AppUtils.setStatusBarColor(this, R.color.colorPrimaryDark);

        initUpAd();
        checkPermissions(false);
        markLocationReady(false);
        splashShowing = true;
        // 3000 ms in total with 1000 ms ticks. The ticks do nothing; only onFinish matters.
        splashTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // locationReady is always true, so the route depends only on the permission check
                // made in onCreate. A permission granted during the three seconds is not seen
                // here.
                if (permissionsGranted && locationReady) {
                    startActivity(new Intent(SplashScreenActivi.this, MainActi.class));
                } else {
                    startActivity(new Intent(SplashScreenActivi.this, PermissionRequireActivi.class));
                }
                finish();
                showInterstitial();

                splashShowing = false;
            }
        }.start();

    }

    @Override
    public void onBackPressed() {

    }

    private void markLocationReady(boolean showToasts) {
        // Both branches set true, so locationReady is true on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            locationReady =true;
        } else {
            locationReady = true;
        }
    }


    private void checkPermissions(boolean fromUser) {
        // Only the non-user path runs the check; when fromUser is true nothing happens.
        if (!fromUser)
            checkAllPermissions();

    }


    private void checkAllPermissions() {
        // Counts denied permissions. For example, with location denied and storage granted,
        // deniedCount is 1 and permissionsGranted is false.
        deniedCount = 0;
        for (int i = 0; i < requiredPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                deniedCount++;
            }
        }
        if (deniedCount == 0) {
            permissionsGranted = true;
        } else {
            permissionsGranted = false;
        }
    }

    private void initUpAd() {
        try {
            upInterstitial = new UPInterstitialAd(this, getString(R.string.IER_UP));
            loadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadInterstitial() {
        try {
            // Nothing is loaded for ad-free users, so neither ad exists and showInterstitial shows
            // nothing.
            if (!AdPrefs.isAdFree(this)) {
                upInterstitial.load(new UPInterstitialLoadCallback() {
                    @Override
                    public void onLoadSuccessed(String s) {
                    }

                    @Override
                    public void onLoadFailed(String s) {
                        // The AdMob fallback is created only here, after a UP failure, so
                        // adMobInterstitial stays null when UP loads. Its request is
                        // non-personalized unless consent is PERSONALIZED or the location is known
                        // to be outside the EEA.
                        adMobInterstitial = new PublisherInterstitialAd(SplashScreenActivi.this);
                        adMobInterstitial.setAdUnitId(getString(R.string.IER_A));
                        adMobInterstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                            }
                        });
                        final PublisherAdRequest adRequest;
                        if (!ConsentInformation.getInstance(SplashScreenActivi.this).getConsentStatus().equals(ConsentStatus.PERSONALIZED) &&
                                ConsentInformation.getInstance(SplashScreenActivi.this).isRequestLocationInEeaOrUnknown()) {
                            adRequest = new PublisherAdRequest.Builder().
                                    addNetworkExtrasBundle(AdMobAdapter.class, AdRequestExtras.getNonPersonalizedExtras()).build();
                        } else {
                            adRequest = new PublisherAdRequest.Builder()
                                    .build();
                        }
                        adMobInterstitial.loadAd(adRequest);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showInterstitial() {
        try {
            // AdMob is checked first, since it exists only after a UP failure. If it has not
            // loaded, a ready UP ad is shown; if neither is available, nothing appears.
            if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                adMobInterstitial.show();
            } else if (upInterstitial != null && upInterstitial.isReady()) {
                upInterstitial.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so onFinish cannot start another activity after this one has been
        // destroyed early.
        if (splashTimer != null) splashTimer.cancel();
        try {
            // Starts A2Sevi only when its static isRunning flag is false; any exception is logged.
            if (!A2Sevi.isRunning)
                startService(new Intent(this, A2Sevi.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
