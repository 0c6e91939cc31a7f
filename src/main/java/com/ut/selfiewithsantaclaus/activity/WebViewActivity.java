/*
 * A screen with one web view that loads a local HTML file packaged with the app.
 */
package com.ut.selfiewithsantaclaus.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.ut.selfiewithsantaclaus.R;

/**
 * Shows the privacy policy page that ships in the app's assets.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        WebView webView = findViewById(R.id.webview);
        // The android_asset file path makes the web view read from the packaged assets folder, so
        // privacy.html must be there when the app is built.
        webView.loadUrl("file:///android_asset/privacy.html");
    }
}
