/*
 * Robolectric shadow that replaces FirebaseAnalytics.logEvent, so tests can read back each logged
 * event name and its Bundle in the order they were logged. The two static lists are shared by
 * every instance and outlive a single test, so the test classes that read them clear both before
 * each test.
 */
package kr.co.dortanix.neoface;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow of FirebaseAnalytics that records the events the app logs, in order.
 */
@Implements(FirebaseAnalytics.class)
public class AnalyticsLog {
    /**
     * Event names in call order; index i here matches index i in params, which last relies on.
     */
    public static final List<String> events = new ArrayList<>();
    /**
     * The Bundle passed with each event, possibly null, kept at the same index as its name.
     */
    public static final List<Bundle> params = new ArrayList<>();

    /**
     * Stands in for the real logging call, so nothing is sent; adding the name and then the bundle
     * keeps the two lists aligned.
     */
    @Implementation
    public void logEvent(String name, Bundle bundle) {
        events.add(name);
        params.add(bundle);
    }

    /**
     * Gives the bundle of the most recent event with this name, or null when it was never logged;
     * e.g. events [A, B, A] yield the bundle at index 2.
     */
    public static Bundle last(String name) {
        int i = events.lastIndexOf(name);
        return i < 0 ? null : params.get(i);
    }
}
