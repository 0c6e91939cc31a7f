package com.ut.selfiewithsantaclaus;

import com.ut.selfiewithsantaclaus.activity.StartActivity;
import com.ut.selfiewithsantaclaus.api.RetrofitClient;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: README's start command runs it by name. It starts the app's launcher screen under
 * Robolectric, writes what the screen shows to target/start-screen.png and waits for the app-list
 * request to end, so a server on this machine logs it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void start() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestSupport.screenshot(activity, "start-screen");
        OkHttpClient client = (OkHttpClient) RetrofitClient.getRetrofit().callFactory();
        for (int i = 0; i < 100 && client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(50);
        }
        System.out.println("Start screen written to target/start-screen.png");
    }
}
