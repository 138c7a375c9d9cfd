// Stand-in for the ad SDK's request (play-services-ads is served by no registry): an empty request
// that AdView.loadAd takes.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
