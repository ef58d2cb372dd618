// Stand-in for the ad SDK's ad request and its builder, which no registry here serves.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class d {
    private final List<String> testDevices;

    private d(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class a_2 {
        private final List<String> testDevices = new ArrayList<>();

        /** Adds a test device. */
        public a_2 b(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /** Builds the request. */
        public d a() {
            return new d(testDevices);
        }
    }
}
