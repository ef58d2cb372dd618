// Stand-in for the ad SDK's ad request and its builder, which no registry here serves.
package com.google.android.gms.ads;

public class d {

    public static class a_2 {

        /** Adds a test device: with no ad service, there is none to tell. */
        public a_2 b(String deviceId) {
            return this;
        }

        /** Builds the request. */
        public d a() {
            return new d();
        }
    }
}
