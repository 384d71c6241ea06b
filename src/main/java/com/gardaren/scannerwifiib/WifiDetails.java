package com.gardaren.scannerwifiib;

import java.io.Serializable;

/**
 * One Wi-Fi network: the connected one (MainActi.currentWifi) or a scan result. Fields a scan does
 * not give, such as router and internalIp, stay empty for scanned networks.
 */
public class WifiDetails implements Serializable {
    /** The gateway's address as text. */
    public String router;
    public String ssid;
    public String bssid;
    public boolean hidden;
    public String internalIp;
    /** Link speed in Mbps. */
    public int maxSpeed;
    public String encryption;
    public int frequency;
    public int channel;
    public int rssi;
    public String subnetMask;
}
