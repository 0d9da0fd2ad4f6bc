// Stand-in for the ad helper library (ad services are not rebuilt here): loads no ad.
package com.mehmetd.admoblibrary;

import android.util.Log;

import com.google.android.gms.ads.AdView;

public class AdmobHelper {

    public static void loadNewAd(AdView adView, boolean first, boolean second) {
        Log.i("AdmobHelper", "stand-in: no ad loaded");
    }
}
