/*
 * Shows a layout with a single button that opens the system Wi-Fi settings screen.
 */
package com.gardaren.scannerwifiib.frag;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.gardaren.scannerwifiib.R;

public class NoWifiConnectt extends Fragment {

    private View rootView;
    private Button connectButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         rootView = inflater.inflate(R.layout.tab_frag_no_connection, container, false);
        connectButton = rootView.findViewById(R.id.connect_button);

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings.ACTION_WIFI_SETTINGS is the platform action for the Wi-Fi settings
                // screen; the intent carries no data, and no result comes back to this fragment.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
