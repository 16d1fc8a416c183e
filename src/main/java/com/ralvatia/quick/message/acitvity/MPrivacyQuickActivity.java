/*
 * Shows a fixed privacy page in a WebView, with a back control that closes the screen and a banner
 * ad loaded into a layout slot.
 */
package com.ralvatia.quick.message.acitvity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talsario.xcsad.BannerAdManager2;
import com.ralvatia.quick.message.R;
import com.ralvatia.quick.message.base.BaseActivity;

public class MPrivacyQuickActivity extends BaseActivity {
    private FrameLayout backButton;
    private WebView webView;
    private RelativeLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_mian);
        backButton = (FrameLayout) findViewById(R.id.frame_1);
        adLayout = (RelativeLayout) findViewById(R.id.relative_ad_18);
        // All three views are looked up before use; the WebView keeps its default settings apart
        // from the page it loads.
        webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl("https://app.example/privacy.html");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The banner manager is given this activity and the slot layout, which must already be
        // found from the inflated layout.
        BannerAdManager2.getInstance().loadBanner(this, adLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
