package com.gardaren.scannerwifiib;

/**
 * One stored speed test: ping in ms, speeds in Mbps.
 */
public class HistoryItem {
    public float ping, download, upload;
    public String ssid, status, date;
}
