// Stand-in for the Google Mobile Ads SDK class of this name: an empty initialization status (ad service, not rebuilt).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {

    public InitializationStatus() {
    }
}
