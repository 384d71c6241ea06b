/*
 * Shows the connected router's web interface in a WebView. It loads the plain-HTTP root of the
 * address taken from MainActi.currentWifi.router at open time, with JavaScript enabled and
 * navigation kept inside the view. An interstitial ad is prepared at startup, reloaded after each
 * close, and shown when the user leaves through back or the toolbar home button. The ad request is
 * non-personalized unless consent is PERSONALIZED or the user's location is outside the EEA.
 */
package com.gardaren.scannerwifiib.activi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardaren.scannerwifiib.AdRequestExtras;
import com.gardaren.scannerwifiib.R;
import com.gardaren.scannerwifiib.util.AdPrefs;
import com.gardaren.scannerwifiib.util.AppUtils;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class RouterAcces extends AppCompatActivity
{
    private WebView webView;
    private Toolbar toolbar;
    private PublisherInterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_acce);
        AppUtils.setStatusBarColor(this, R.color.colorPrimaryDark);
        webView = findViewById(R.id.webView);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.router_page);

        // Any exception during setup, including a null currentWifi, is printed and closes the
        // activity.
        try
        {
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            // The client below returns false from shouldOverrideUrlLoading, so links on the router
            // page load inside this WebView.
            webView.setWebViewClient(new RouterWebViewClient());
            // Plain HTTP to the gateway root. The address is read from MainActi.currentWifi at
            // open time.
            webView.loadUrl("http://" + MainActi.currentWifi.router + "/");

            // Ad setup has its own try/catch, so an ad failure does not reach the finish() below.
            setupInterstitialAd();
        } catch (Exception e)
        {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Shows the ad if one is ready, then closes. The ad appears over the closing screen, and
        // with no loaded ad the screen simply closes.
        showInterstitialAd();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // Routes the toolbar home button through onBackPressed, so it gets the same
            // ad-then-finish path.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupInterstitialAd()
    {
        try
        {
            interstitialAd = new PublisherInterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.IER_A));
            interstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()
                {
                     // Loads a fresh ad after each close so the instance is ready to show again.
                     loadInterstitialAd();

                }
            });
            loadInterstitialAd();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void loadInterstitialAd()
    {
        try
        {
            // When AdPrefs.isAdFree returns true, no request is made, so isLoaded stays false and
            // showInterstitialAd shows nothing.
            if (!AdPrefs.isAdFree(this))
            {    Log.d("xxxx",ConsentInformation.getInstance(this).getConsentStatus().toString()+" - "+ ConsentStatus.PERSONALIZED+" - "+ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown());
               // A plain request is used when consent is PERSONALIZED or the location is known to
               // be outside the EEA. Otherwise AdRequestExtras.getNonPersonalizedExtras is
               // attached for AdMobAdapter. Example: non-personalized consent with an EEA or
               // unknown location takes the extras branch.
               PublisherAdRequest request = (ConsentInformation.getInstance(this).getConsentStatus().equals(ConsentStatus.PERSONALIZED) || !ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()
                        ? new PublisherAdRequest.Builder().build() : new PublisherAdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, AdRequestExtras.getNonPersonalizedExtras()).build());
                interstitialAd.loadAd(request);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Log.d("xxxxx", "load inter fail");
        }
    }

    private void showInterstitialAd()
    {
        try
        {
            // The null check covers a setup that threw before assignment, and isLoaded prevents
            // showing an ad that has not finished loading.
            if (interstitialAd != null && interstitialAd.isLoaded())
            {
                interstitialAd.show();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private class RouterWebViewClient extends WebViewClient
    {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {

            // Returning false lets the WebView load every URL itself instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            super.onReceivedError(view, request, error);
            // Load errors are only logged, and the WebView keeps whatever it is currently
            // displaying.
            Log.i("aaaaaa", request.toString() + "/n " + error.toString());
        }


    }
}
