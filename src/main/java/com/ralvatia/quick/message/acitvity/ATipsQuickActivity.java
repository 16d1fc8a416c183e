/*
 * Shows a prompt screen with two buttons: one simply closes it, the other opens the system
 * settings page picked by the "source" extra and then closes it.
 */
package com.ralvatia.quick.message.acitvity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ralvatia.quick.message.R;
import com.ralvatia.quick.message.base.BaseActivity;

public class ATipsQuickActivity extends BaseActivity {

    /**
     * Both buttons are TextViews found by id in initViews, which must run after setContentView so
     * the ids resolve.
     */
    private TextView disableButton,enableButton;

    private void initViews() {

        disableButton = (TextView)findViewById(R.id.btn_disable);
        enableButton = (TextView)findViewById(R.id.btn_enable);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        initViews();
        disableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra must match exactly, including the "notificaion" spelling
                // KMainQuickActivity sends; a missing or other value opens no settings page and
                // only finishes.
                if ("usage".equals(getIntent().getStringExtra("source"))) {
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivity(intent);
                } else if ("notificaion".equals(getIntent().getStringExtra("source"))) {
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    startActivity(intent);
                }
                finish();
            }
        });

    }
}
