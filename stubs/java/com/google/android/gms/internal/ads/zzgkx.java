// Stand-in for the Google Mobile Ads SDK class of this name: the exception its protobuf parser throws on bad data (ad service, not rebuilt).
package com.google.android.gms.internal.ads;

import java.io.IOException;

public class zzgkx extends IOException {

    public zzgkx(String message) {
        super(message);
    }

    public zzgkx(String message, Throwable cause) {
        super(message, cause);
    }
}
