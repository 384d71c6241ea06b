// Stand-in for the ad SDK's AdMobAdapter (stubs/, not the SDK): only the key that network extras
// are filed under.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
