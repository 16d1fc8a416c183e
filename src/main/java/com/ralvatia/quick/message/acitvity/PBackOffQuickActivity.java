/*
 * Shown in place of leaving the main screen. It binds AppQuickService, adds up the launch counts
 * of its recent apps, and shows the total. It also loads two banner ads and offers a close control
 * and a home control. The binding made in onCreate is released in onDestroy. The total only
 * appears once the service connects, because the connection callback arrives after onCreate
 * returns.
 */
package com.ralvatia.quick.message.acitvity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsario.xcsad.BannerAdManager;
import com.talsario.xcsad.BannerAdManager2;
import com.ralvatia.quick.message.R;
import com.ralvatia.quick.message.base.BaseActivity;
import com.ralvatia.quick.message.service.AppQuickService;
import com.ralvatia.quick.message.util.ChatAppBean;

import java.util.ArrayList;
import java.util.List;

public class PBackOffQuickActivity extends BaseActivity {

    private ImageView cancelButton;
    private ImageView homeButton;
    private TextView timesText;
    private RelativeLayout adLayoutTop,adLayoutBottom;

    private AppQuickService appService;
    private ServiceConnection serviceConnection;
    /**
     * Starts at 0 and only grows, once per connection callback.
     */
    private long totalAmount = 0l;
    private List<ChatAppBean> appBeans = new ArrayList<>();

    private void initViews() {

        cancelButton = (ImageView)findViewById(R.id.img_cancel);
        timesText = (TextView)findViewById(R.id.text_times);
        adLayoutTop = (RelativeLayout)findViewById(R.id.relative_ad_10);
        adLayoutBottom = (RelativeLayout)findViewById(R.id.relative_ad_11);
        homeButton = (ImageView)findViewById(R.id.img_back);

    }

    /**
     * Finishing and then sending a home intent with FLAG_ACTIVITY_NEW_TASK returns the user to the
     * launcher rather than to the previous screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        initViews();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The cast works only for the binder type AppQuickService returns when bound in
                // the same process.
                appService = ((AppQuickService.ServiceBinder)iBinder).getService();
                appBeans = appService.getRecentApps();
                // Sums the launch counts, for example 3 + 5 + 2 = 10.
                for (ChatAppBean bean:appBeans) {
                    totalAmount = totalAmount+bean.getLaunchCount();
                }
                // Appending "" turns the long into text, so setText takes a string and does not
                // treat the number as a resource id.
                timesText.setText(totalAmount+"");
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };

        // BIND_AUTO_CREATE creates the service if it is not running. The connection object is kept
        // so onDestroy can unbind it.
        bindService(new Intent(this, AppQuickService.class), serviceConnection, BIND_AUTO_CREATE);

        BannerAdManager2.getInstance().loadBanner(this,adLayoutTop);
        // Two different ad managers fill the top and bottom slots.
        BannerAdManager.getInstance().showBannerAd(this, adLayoutBottom);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });




    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The connection is set in onCreate before binding, so this unbind pairs with that bind.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }
}
