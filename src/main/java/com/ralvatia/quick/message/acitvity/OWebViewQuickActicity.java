/*
 * Opens the web address passed in the "name" extra inside a WebView and keeps link taps inside it,
 * with a back control and a banner ad. Addresses that are not http or https close the screen
 * before anything loads.
 */
package com.ralvatia.quick.message.acitvity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.AdBaseActivity;
import com.talsario.xcsad.BannerAdManager2;
import com.ralvatia.quick.message.R;

public class OWebViewQuickActicity extends AdBaseActivity {

    private String url;
    private FrameLayout backButton;
    private RelativeLayout adLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_main);
        WebView webView = (WebView) findViewById(R.id.wb);
        backButton = (FrameLayout) findViewById(R.id.fanhui);
        url = getIntent().getStringExtra("name");
        // finish does not stop onCreate, so the return is needed to skip loading and the rest of
        // the setup.
        if (!isWebUrl(url)) {
            finish();
            return;
        }

        // File access is turned off before the first load, so these settings hold for every page
        // shown here.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            // Loading the link in the same view and returning true keeps navigation inside this
            // screen instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adLayout = (RelativeLayout) findViewById(R.id.relative_ad_3);
        BannerAdManager2.getInstance().loadBanner(this, adLayout);
    }

    private static boolean isWebUrl(String value) {
        if (value == null) {
            return false;
        }
        String scheme = Uri.parse(value).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
