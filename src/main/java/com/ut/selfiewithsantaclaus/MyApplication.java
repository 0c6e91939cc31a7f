package com.ut.selfiewithsantaclaus;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Plain ad stand-in: no ad service exists here, so no ad library and no network. A banner is a
 * grey strip reading "Ad", and the finish-screen hook, where an ad would show, only logs.
 */
public class MyApplication extends Application {

    public void loadBannerAd(Activity activity, FrameLayout container, TextView loading) {
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        container.removeAllViews();
        container.addView(banner, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // the placeholder is "loaded" at once, so the loading text goes away
        loading.setVisibility(View.GONE);
    }

    public void onFinishStarted() {
        Log.i("MyApplication", "finish screen started");
    }
}
