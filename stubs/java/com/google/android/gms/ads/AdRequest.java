// Stand-in for the Google Mobile Ads SDK class of this name: an ad request (ad service, not rebuilt).
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
