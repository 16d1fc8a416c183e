/*
 * Fills the layout's ad slot with a native ad and waits for the enter button, which moves on to
 * the main screen.
 */
package com.ralvatia.quick.message.acitvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsario.xcsad.AdManager;
import com.ralvatia.quick.message.R;
import com.ralvatia.quick.message.base.BaseActivity;

/**
 * Second welcome screen, shown from the splash once the app has been started more than once.
 */
public class ZWelcome2QuickActivity extends BaseActivity {

    private RelativeLayout adLayout;
    private TextView enterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome2_main);
        adLayout = (RelativeLayout) findViewById(R.id.relative_ad_1);
        enterButton = (TextView) findViewById(R.id.btn_enter);
        // The shared AdManager places a cached native express ad if one is ready. Otherwise it
        // adds a new view that fills itself once its load completes.
        AdManager.getInstance().loadNativeAd(this, adLayout, 0);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ZWelcome2QuickActivity.this, KMainQuickActivity.class);
                startActivity(intent);
                // finish removes this screen, so Back from the main screen does not return here.
                finish();
            }
        });
    }
}
