/*
 * Draws a column chart of nearby Wi-Fi networks by channel, one bar per network, for either the
 * 2.4 GHz or the 5 GHz band. onCreateView shows the current network's SSID and signal, draws the
 * 2.4 GHz chart and wires a button that switches between the two populate methods. Each populate
 * method rebuilds the chart from the static MainActi.wifiList, colours the network whose BSSID
 * matches MainActi.currentWifi green, sets fixed axes and viewports, and catches its own
 * exceptions. Bar height is the RSSI with its sign flipped, so stronger signals give shorter bars.
 */
package com.gardaren.scannerwifiib.frag;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gardaren.scannerwifiib.ChartColumn;
import com.gardaren.scannerwifiib.R;
import com.gardaren.scannerwifiib.WifiDetails;
import com.gardaren.scannerwifiib.activi.MainActi;

import java.util.ArrayList;

import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

public class ChannelGraphh extends Fragment {

    /**
     * Static, so it is shared by every instance of this fragment; onCreateView resets it to true
     * each time a view is built.
     */
    private static boolean is24GhzBand = true;
    /**
     * Read by both populate methods: showColumns decides whether axes are attached at all, and
     * showLabels whether they get colours and names.
     */
    private boolean showColumns = true;
    private boolean showLabels = true;
    private boolean showLegend = false;
    private boolean isBusy = false;

    private ColumnChartView chartView;
    private Button bandButton;

    /**
     * Replaced with a new object on each band switch, and the chart view is handed each new one.
     */
    private ColumnChartData chartData;
    private TextView ssidText;
    private TextView dbmText;
    private int bandIndex = 0;



    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_frag_graph, container, false);

        chartView = rootView.findViewById(R.id.chart);
        chartView.setOnValueTouchListener(new NoOpValueTouchListener());
        bandButton = rootView.findViewById(R.id.change_button);
        ssidText = rootView.findViewById(R.id.wifi_ssid);
        dbmText = rootView.findViewById(R.id.wifi_dbm);

        // If MainActi.currentWifi is null, the first setText throws, so the button gets no
        // listener and no chart is drawn, though the view is still returned.
        try {
            ssidText.setText(MainActi.currentWifi.ssid);
            dbmText.setText(MainActi.currentWifi.rssi + "dbm");
            // The button label names the band now drawn. The chart starts on the 2.4 GHz view
            // populated below, and the shared flag is set to match it.
            is24GhzBand = true;
            bandButton.setText("2.4 Ghz");
            bandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the button is clicked, the flag still names the band on screen, so the
                    // other band's chart is drawn and then the flag and label are flipped to match
                    // it.
                    if (is24GhzBand) {
                        populate5GhzChart();
                        is24GhzBand = false;
                        bandButton.setText("5 Ghz");
                    } else {
                        populate2GhzChart();
                        is24GhzBand = true;
                        bandButton.setText("2.4 Ghz");
                    }
                }
            });

            // The initial draw, matching the flag and label set above.
            populate2GhzChart();
        }catch (Exception e){
            e.printStackTrace();
        }
        return rootView;
    }

    private void populate5GhzChart() {
        try {
            // There are 45 slots, indexed by channel / 4: channel 36 lands in slot 9 and channel
            // 177, the highest on 5 GHz, in slot 44.
            ArrayList<ChartColumn> array5Ghz = new ArrayList();
            ArrayList<Column> chartColumns = new ArrayList();
            for (int i = 0; i < 45; i++) {
                array5Ghz.add(new ChartColumn());
                array5Ghz.get(i).values = new ArrayList();
            }
            for (int j = 0; j < MainActi.wifiList.size(); j++) {
                WifiDetails wifi = MainActi.wifiList.get(j);
                // The slot is channel / 4 with integer division, so channel 149 goes to slot 37
                // and channels 164 to 167 all share slot 41; a channel of 180 or more gives slot
                // 45 or above and is dropped by the test below.
                int channel = wifi.channel;
                // Negating RSSI gives a positive height: -67 dBm becomes 67, which fits the fixed
                // 0 to 100 vertical range set below.
                float signal = 0 - wifi.rssi;
                Log.i("xxxxx", wifi.ssid + " " + signal + " " + wifi.channel);
                // Only channels from 36 up belong on the 5 GHz chart, and only those with a slot.
                if (channel > 35 && channel / 4 < array5Ghz.size()) {
                    // Matching by BSSID picks out the connected access point; currentWifi.bssid
                    // must be non-null, or this throws and the chart keeps its previous data.
                    if (MainActi.currentWifi.bssid.equals(wifi.bssid)) {
                        array5Ghz.get(channel / 4).values.add(new SubcolumnValue(signal, ChartUtils.COLOR_GREEN).setLabel(MainActi.currentWifi.ssid));
                    } else {
                        array5Ghz.get(channel / 4).values.add(new SubcolumnValue(signal, ContextCompat.getColor(getContext(), R.color.colorContentTabsText)).setLabel(wifi.ssid));
                    }
                }
            }
            // Slots 0 to 8 never receive values because channels below 36 are filtered out, so
            // only slots 9 to 44 become columns. The column index is the slot minus 9, so channel
            // 36 is column 0 and channel 149 is column 28.
            for (int slot = 9; slot < 45; slot++) {
                array5Ghz.get(slot).column = new Column(array5Ghz.get(slot).values);
                // Labels stay hidden until a bar is selected, and then that bar's SSID label
                // shows.
                array5Ghz.get(slot).column.setHasLabels(false);
                array5Ghz.get(slot).column.setHasLabelsOnlyForSelected(true);
                chartColumns.add(array5Ghz.get(slot).column);
            }
            this.chartData = new ColumnChartData(chartColumns);
            ArrayList<AxisValue> axisValues = new ArrayList();
            // Label i reads 36 + 4i, matching the channel of column i from the slot mapping above;
            // String.valueOf on a float prints it as "36.0", "40.0" and so on.
            float ax = 36.0f;
            for (int i = 0; i < 41; i++) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(String.valueOf(ax));
                axisValues.add(axisValue);
                ax += 4.0f;
            }
            if (this.showColumns) {
                Axis axisX = new Axis(axisValues);
                Axis axisY = new Axis().setHasLines(true);
                if (this.showLabels) {
                    axisX.setTextColor(ContextCompat.getColor(getContext(), R.color.browser_actions_text_color));
                    axisX.setLineColor(ContextCompat.getColor(getContext(), R.color.colorContentTabsSubText));
                    axisX.setName("Channel");
                    axisY.setTextColor(ContextCompat.getColor(getContext(), R.color.browser_actions_text_color));
                    axisY.setLineColor(ContextCompat.getColor(getContext(), R.color.colorContentTabsSubText));
                    axisY.setName("Signal Strength (-y dbm)");
                }
                this.chartData.setAxisXBottom(axisX);
                this.chartData.setAxisYLeft(axisY);
            } else {
                this.chartData.setAxisXBottom(null);
                this.chartData.setAxisYLeft(null);
            }
            this.chartView.setColumnChartData(this.chartData);
            // With automatic viewport calculation off, the fixed viewports below decide what is
            // visible, not the range of the data.
            this.chartView.setViewportCalculationEnabled(false);
            this.chartView.setZoomEnabled(false);
            // The Viewport arguments are left, top, right and bottom: x from -2 to 41 and y from 0
            // to 100.
            Viewport maxV = new Viewport(-2.0f, 100.0f, 41.0f, 0.0f);
            this.chartView.setMaximumViewport(maxV);
            // At first only x from -2 to 16 shows, which covers about channels 36 to 100.
            Viewport curV = new Viewport(-2.0f, 100.0f, 16.0f, 0.0f);
            this.chartView.setCurrentViewport(curV);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populate2GhzChart() {
        try {
            ArrayList<ChartColumn> array2Ghz = new ArrayList();
            ArrayList<Column> chartColumns = new ArrayList();
            // This chart indexes slots directly by channel number, so the slot and the column
            // index both equal the channel, 0 to 14.
            for (int i = 0; i < 15; i++) {
                array2Ghz.add(new ChartColumn());
                array2Ghz.get(i).values = new ArrayList();
            }
            for (int j = 0; j < MainActi.wifiList.size(); j++) {
                WifiDetails wifi = MainActi.wifiList.get(j);
                int channel = wifi.channel;
                float signal = 0 - wifi.rssi;
                Log.i("xxxxx", wifi.ssid + " " + signal + " " + wifi.channel);
                // 5 GHz channels are all 36 or more, so they fail this test and are left off.
                if (channel < 15) {
                    if (MainActi.currentWifi.bssid.equals(wifi.bssid)) {
                        array2Ghz.get(channel).values.add(new SubcolumnValue(signal, ChartUtils.COLOR_GREEN).setLabel(MainActi.currentWifi.ssid));
                    } else {
                        array2Ghz.get(channel).values.add(new SubcolumnValue(signal, ContextCompat.getColor(getContext(), R.color.colorContentTabsText)).setLabel(wifi.ssid));
                    }
                }
            }
            for (int slot = 0; slot < 15; slot++) {
                array2Ghz.get(slot).column = new Column(array2Ghz.get(slot).values);
                array2Ghz.get(slot).column.setHasLabels(false);
                array2Ghz.get(slot).column.setHasLabelsOnlyForSelected(true);
                chartColumns.add(array2Ghz.get(slot).column);
            }
            this.chartData = new ColumnChartData(chartColumns);
            ArrayList<AxisValue> axisValues = new ArrayList();
            float ax = 1.0f;
            // Labels start at 1, so the column at x = 0 has no label; label i shows i as a float,
            // such as "6.0" for channel 6.
            for (int i = 1; i < 15; i++) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(String.valueOf(ax));
                axisValues.add(axisValue);
                ax += 1.0f;
            }
            if (this.showColumns) {
                Axis axisX = new Axis(axisValues);
                Axis axisY = new Axis().setHasLines(true);
                if (this.showLabels) {
                    axisX.setTextColor(ContextCompat.getColor(getContext(), R.color.browser_actions_text_color));
                    axisX.setLineColor(ContextCompat.getColor(getContext(), R.color.colorContentTabsSubText));
                    axisX.setName("Channel");
                    axisY.setTextColor(ContextCompat.getColor(getContext(), R.color.browser_actions_text_color));
                    axisY.setLineColor(ContextCompat.getColor(getContext(), R.color.colorContentTabsSubText));
                    axisY.setName("Signal Strength (-y dbm)");
                }
                this.chartData.setAxisXBottom(axisX);
                this.chartData.setAxisYLeft(axisY);
            } else {
                this.chartData.setAxisXBottom(null);
                this.chartData.setAxisYLeft(null);
            }
            this.chartView.setColumnChartData(this.chartData);
            this.chartView.setViewportCalculationEnabled(false);
            this.chartView.setZoomEnabled(false);
            // Both viewports cover x from 0 to 15 and y from 0 to 100, so all fifteen columns show
            // at once.
            Viewport maxV = new Viewport(0.0f, 100.0f, 15.0f, 0.0f);
            this.chartView.setMaximumViewport(maxV);
            Viewport curV = new Viewport(0.0f, 100.0f, 15.0f, 0.0f);
            this.chartView.setCurrentViewport(curV);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Ignores value selection on the chart.
     */
    private class NoOpValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
        }

        @Override
        public void onValueDeselected() {
        }

    }

}
