/*
 * Shows the current Wi-Fi connection and the saved speed-test history. onCreateView fills the
 * SSID, IP, BSSID and a signal tier from the static MainActi.currentWifi, and wires taps that open
 * mWifiDetai and SpeedTestActivi. It lists MainActi.speedHistory through a HistoryAdapter. A
 * receiver registered on the activity for the "Update_history" broadcast reloads the history from
 * MainActi.historyDb and rebuilds the list, and onDestroyView unregisters it.
 */
package com.gardaren.scannerwifiib.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardaren.scannerwifiib.AdRequestExtras;
import com.gardaren.scannerwifiib.HistoryAdapter;
import com.gardaren.scannerwifiib.R;
import com.gardaren.scannerwifiib.activi.MainActi;
import com.gardaren.scannerwifiib.activi.SpeedTestActivi;
import com.gardaren.scannerwifiib.activi.mWifiDetai;

public class SpeedTestt extends Fragment {

    private Button speedTestButton;
    private TextView wifiNameText;
    private TextView bssidText;
    private TextView ipText;
    private CardView noHistoryCard;
    private TextView signalText;
    private LinearLayout wifiDetailLayout;
    private RecyclerView historyList;
    /**
     * Replaced with a new adapter on each history update rather than refreshed in place.
     */
    private HistoryAdapter historyAdapter;

    /**
     * Created anew in every onCreateView, so each view has its own receiver to unregister.
     */
    private BroadcastReceiver updateReceiver;
    private ImageView signalImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_frag_speedtest, container, false);

        speedTestButton = rootView.findViewById(R.id.speedtest_button);
        wifiNameText = rootView.findViewById(R.id.wifi_name);
        bssidText = rootView.findViewById(R.id.bssid);
        ipText = rootView.findViewById(R.id.my_ip);
        signalImage = rootView.findViewById(R.id.img_wifi_signal);
        signalText = rootView.findViewById(R.id.txt_wifi_signal);
        noHistoryCard = rootView.findViewById(R.id.no_history);

        // Everything that reads MainActi.currentWifi is in this try. If it is null, the texts stay
        // as laid out, neither tap target gets a listener and no signal tier is set, but the
        // history list below is still built.
        try {
            wifiNameText.setText(MainActi.currentWifi.ssid);
            ipText.setText(MainActi.currentWifi.internalIp);
            bssidText.setText(MainActi.currentWifi.bssid);
            wifiDetailLayout = rootView.findViewById(R.id.my_wifi_detail);

            wifiDetailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent detailintent = new Intent(getActivity(), mWifiDetai.class);
                    startActivity(detailintent);
                }
            });


            speedTestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent speedIntent = new Intent(getActivity(), SpeedTestActivi.class);
                    startActivity(speedIntent);
                }
            });

            // Strict thresholds checked from the top pick both the text and the icon: exactly -64
            // is not above -64 but is above -75, so it shows the normal tier, and -80 shows bad.
            if(MainActi.currentWifi.rssi > -30) {
                signalText.setText(getString(R.string.wifi_signal_excellent));
                signalImage.setImageResource(R.drawable.aaexcellent);
            }
            else if(MainActi.currentWifi.rssi > -64) {
                signalText.setText(getString(R.string.wifi_signal_good));
                signalImage.setImageResource(R.drawable.aagood);
            }
            else if(MainActi.currentWifi.rssi > -75) {
                signalText.setText(getString(R.string.wifi_signal_normal));
                signalImage.setImageResource(R.drawable.normal);
            }
            else {
                signalText.setText(getString(R.string.wifi_signal_bad));
                signalImage.setImageResource(R.drawable.aabad);
            }



        }catch (Exception e){
            e.printStackTrace();
        }

        //=================Populate history list======================

        historyList = rootView.findViewById(R.id.test_history);
        // Lets a long press on a history row request a context menu from this fragment.
        registerForContextMenu(historyList);

        Log.i("dbbbbb", "" +MainActi.speedHistory.size());

        //=================If histroy in empty, Show LAyout otherwise hide it==============
        if(MainActi.speedHistory.size() == 0) {
            // An empty history shows the no-history card in place of the list; the receiver
            // repeats the same check after each reload.
            noHistoryCard.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
        }else{
            noHistoryCard.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);
        }

        // The click listener passed here does nothing with the position or view.
        historyAdapter = new HistoryAdapter(getActivity(), getContext(),MainActi.speedHistory, new HistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position, View view) {

            }

        });
        // One span makes the grid a single vertical column, and with nested scrolling off the list
        // does not scroll on its own inside a scrolling parent.
        GridLayoutManager gridLayoutManager =  new GridLayoutManager(getActivity(), 1);
        historyList.setLayoutManager(gridLayoutManager);
        historyList.setNestedScrollingEnabled(false);
        historyList.setAdapter(historyAdapter);


updateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Reloads from the database and overwrites the shared static list, so other readers of
        // MainActi.speedHistory see the new data too.
        MainActi.speedHistory = MainActi.historyDb.getHistory();


        if(MainActi.speedHistory.size() == 0) {
            noHistoryCard.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
        }else{
            noHistoryCard.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);
        }


        Log.i("dbbbbb", "" +MainActi.speedHistory.size());
        // Builds a fresh adapter over the reloaded list and attaches it with a new layout manager,
        // the same way as the first time above.
        historyAdapter = new HistoryAdapter(getActivity(), getContext(),MainActi.speedHistory, new HistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position, View view) {

            }
        });
        GridLayoutManager gridLayoutManager =  new GridLayoutManager(getActivity(), 1);
        historyList.setLayoutManager(gridLayoutManager);
        historyList.setNestedScrollingEnabled(false);
        historyList.setAdapter(historyAdapter);

    }
};
        try {
            // Ad failures are caught and printed, and the receiver below is registered either way.
            AdRequestExtras.loadNativeAd(getString(R.string.NIVE_S_A), getString(R.string.NIVE_L_G), rootView.findViewById(R.id.lnNative), R.layout.na_con_sma, R.layout.na_inst_small, getActivity(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Registered on the hosting activity for the plain action string "Update_history"; any
        // broadcast with that action triggers the reload.
        IntentFilter intentFilter = new IntentFilter(
                "Update_history");
        getActivity().registerReceiver(updateReceiver, intentFilter);



        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerReceiver call in onCreateView, which runs again for each new view.
        // getActivity() must still be non-null at this point.
        getActivity().unregisterReceiver(updateReceiver);
    }
}
