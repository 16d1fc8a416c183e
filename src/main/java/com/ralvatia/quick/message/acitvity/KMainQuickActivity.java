/*
 * Builds the main tabbed screen and starts the app's background work. onCreate binds views, sets
 * up five fragment tabs, and opens the tips screen when usage access or notification listening
 * looks disabled. Then startServices starts a service, posts notifications, schedules a delayed
 * weather screen, asks for runtime permissions after a delay, and registers broadcast receivers.
 * The receivers, the delayed runnables on the shared handler and the permission result all end in
 * WeatherManager calls or in starting another screen. onDestroy unregisters the receivers and
 * clears the handler queue, so anything still pending never runs after the activity is gone.
 */
package com.ralvatia.quick.message.acitvity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.IAdWallQuickActivity;
import com.facebook.appevents.AppEventsLogger;
import com.talsario.xcsad.AdManager;
import com.keep.accountkeep.RKeepQuickService;
import com.keep.camera.CameraUtil;
import com.keep.myweather.CWeatherQuickActivity;
import com.keep.myweather.WeatherManager;
import com.keep.net.PNetQuickReceiver;
import com.keep.othermethod.KeepNotificationHelper;
import com.keep.outscreen.ScreenStateReceiver;
import com.ralvatia.quick.message.R;
import com.ralvatia.quick.message.base.BaseActivity;
import com.ralvatia.quick.message.fragment.AppListFragment;
import com.ralvatia.quick.message.fragment.FreeAppsFragment;
import com.ralvatia.quick.message.fragment.SettingsFragment;
import com.ralvatia.quick.message.fragment.SmsFragment;
import com.ralvatia.quick.message.fragment.StatisticFragment;
import com.ralvatia.quick.message.util.NotificationHelper;
import com.ralvatia.quick.message.util.ViewUtils;
import com.outactivity.YAccelerateQuickActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class KMainQuickActivity extends BaseActivity {

    /**
     * Requested together in checkPermissions; only ACCESS_FINE_LOCATION is checked again when the
     * result comes back.
     */
    private static final String[] permissions =
            new String[]{
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_SMS,
                    Manifest.permission.RECEIVE_SMS,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.PROCESS_OUTGOING_CALLS,
                    Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * 缓存被拒绝授权权限的数据
     */
    private List<String> pendingPermissions = new ArrayList<>();

    private FrameLayout adContainer;
    private TextView titleView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;

    /**
     * Stays null below Android N, because registerReceivers only creates it there, and onDestroy
     * skips null receivers.
     */
    private PNetQuickReceiver networkReceiver;

    private ScreenStateReceiver screenReceiver;


    private UsageStatsManager usageStatsManager;

    /**
     * Shared by every delayed task in this activity, so one removeCallbacksAndMessages(null) in
     * onDestroy cancels them all.
     */
    private Handler handler = new Handler();

    /**
     * Waits 6000 ms, then either requests the missing permissions with code 0x124 or goes straight
     * to weather. The weather step uses a location fix when location is enabled and a direct fetch
     * otherwise. When a request is made, the weather step moves to onRequestPermissionsResult.
     */
    private void checkPermissions() {
        Log.v("xq_msg","start");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runtime permissions exist only from Android M; older versions grant them at
                // install, so they go straight to the weather step.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //申请权限
                    for (String permission : permissions) {
                        if (ActivityCompat.checkSelfPermission(KMainQuickActivity.this,
                                permission) != PackageManager.PERMISSION_GRANTED) {
                            //表示权限没有授权将进行申请
                            pendingPermissions.add(permission);
                        }
                    }
                    // Asks only for the permissions that are missing; an empty list means
                    // everything is already granted.
                    if (pendingPermissions.size() > 0) {
                        ActivityCompat.requestPermissions(KMainQuickActivity.this,
                                pendingPermissions.toArray(new String[pendingPermissions.size()]), 0x124);
                    } else {
                        //说明权限都已经通过
                        //如果gps是打开的，使用gps定位
                        if (WeatherManager.getInstance().isLocationEnabled(KMainQuickActivity.this)) {
                            WeatherManager.getInstance().requestLocation(KMainQuickActivity.this, WeatherManager.getInstance().getProvider(KMainQuickActivity.this));
                        } else {
                            //如果gps是关闭的，直接获取天气数据
                            WeatherManager.getInstance().fetchWeather(KMainQuickActivity.this);
                        }
                    }
                } else {
                    //如果gps是打开的，使用gps定位
                    if (WeatherManager.getInstance().isLocationEnabled(KMainQuickActivity.this)) {
                        WeatherManager.getInstance().requestLocation(KMainQuickActivity.this, WeatherManager.getInstance().getProvider(KMainQuickActivity.this));
                    } else {
                        //如果gps是关闭的，直接获取天气数据
                        WeatherManager.getInstance().fetchWeather(KMainQuickActivity.this);
                    }
                }
            }
        },6000);

    }

    /**
     * Reads "show_time" from the "interstitialAd" preferences but never writes it here. A stored 0
     * means no ad. Otherwise at least 16 s must have passed: with a stored 1,000,000 and a current
     * time of 1,020,000, the gap is 20,000 ≥ 16,000, so an ad is shown.
     */
    private void maybeShowInterstitialAd() {
        SharedPreferences preferences = getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
        long lastShowTime = preferences.getLong("show_time", 0);
        long duration = 16*1000L;
        if (lastShowTime!=0&&System.currentTimeMillis()-lastShowTime>=duration) {
            AdManager.getInstance().showInterstitial(this, 0);
        }
    }

    /**
     * Runs once from the end of onCreate. The weather launch is posted for 60 s later, and
     * checkPermissions adds its own 6 s delay, so neither blocks startup.
     */
    private void startServices(){
        startService(new Intent(this, RKeepQuickService.class));
        //显示通知
        KeepNotificationHelper.showNotification(this,R.drawable.icons,0);
        NotificationHelper.showNotification(this,0);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                    // The city is read when the runnable fires, not when it is posted, so the
                    // weather screen opens only if a city is known by then.
                    if (!TextUtils.isEmpty(WeatherManager.getInstance().getCity(KMainQuickActivity.this))) {
                        //跳转到天气页面
                        Intent intent = new Intent(KMainQuickActivity.this, CWeatherQuickActivity.class);
                        startActivity(intent);
                    }

            }
        }, 60000);

        checkPermissions();

        // Registering here pairs with the unregister calls in onDestroy; the network and screen
        // receivers are only unregistered if their fields were set.
        registerReceivers();

    }

    /**
     * The adapter must be attached before setupWithViewPager, since the tabs are created from its
     * five pages. Icons are then set by index 0 to 4.
     */
    private void setupTabs() {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // nextInt(100) returns 0 to 99, and only 0 to 9 pass, so each page change has a 10
                // in 100 chance of showing an interstitial.
                if (new Random().nextInt(100)<10) {
                    AdManager.getInstance().showInterstitial(KMainQuickActivity.this, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Each tab index is checked before use, and a missing tab throws with its index as the
        // message. This cannot happen while the adapter reports five pages.
        if (tabLayout.getTabAt(0) != null) {
            tabLayout.getTabAt(0).setIcon(R.drawable.chat_before);
        } else {
            throw new NullPointerException("tab0");
        }
        if (tabLayout.getTabAt(1) != null) {
            tabLayout.getTabAt(1).setIcon(R.drawable.rj);
        } else {
            throw new NullPointerException("tab1");
        }
        if (tabLayout.getTabAt(2) != null) {
            tabLayout.getTabAt(2).setIcon(R.drawable.scale_before);
        } else {
            throw new NullPointerException("tab2");
        }
        if (tabLayout.getTabAt(3) != null) {
            tabLayout.getTabAt(3).setIcon(R.drawable.message_before);
        } else {
            throw new NullPointerException("tab3");
        }
        if (tabLayout.getTabAt(4) != null) {
            tabLayout.getTabAt(4).setIcon(R.drawable.set_up);
        } else {
            throw new NullPointerException("tab4");
        }
    }


    /**
     * The fragment order here decides both the tab order and which icon each fragment gets in
     * setupTabs.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        /**
         * Fixed at 5 to match the length of the fragments array; getItem would go out of range if
         * they ever disagreed.
         */
        private int pageCount = 5;
        private Fragment[] fragments;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
            // All five fragments are created at once and reused, so getItem returns the same
            // instance for a given position each time.
            fragments = new Fragment[]{new AppListFragment(), new FreeAppsFragment(), new StatisticFragment(), new SmsFragment(), new SettingsFragment()};
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }
    }

    /**
     * Queries daily usage buckets from one year ago up to now. The system commonly returns an
     * empty list when usage access is not granted, and onCreate treats empty as that case.
     */
    private List<UsageStats> getUsageStats() {
        Log.v("qwe", "cc1");
        usageStatsManager = getUsageStatsManager();
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        // Moves the same Calendar back one year after reading the end time, so the two values
        // bound exactly a one-year window.
        calendar.add(Calendar.YEAR, -1);
        long startTime = calendar.getTimeInMillis();
        List<UsageStats> usmList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime);
        Log.v("qwe", "cc2");
        return usmList;
    }

    private void registerReceivers() {
        //判断sdk版本大于等于7.0，注册网络状态监听广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IntentFilter networkFilter = new IntentFilter();
            networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            networkFilter.addAction("android.net.wifi.RSSI_CHANGED");
            networkReceiver = new PNetQuickReceiver();
            registerReceiver(networkReceiver, networkFilter);
        }

        //注册屏幕开关和充电状态的广播
        try {
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            screenFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            screenReceiver = new ScreenStateReceiver();
            registerReceiver(screenReceiver, screenFilter);
        } catch (Exception e){

        }


        CameraUtil.init(this);

        // Battery and time-tick broadcasts go to systemReceiver, which is a field set at
        // construction and so always exists when registered.
        IntentFilter systemFilter = new IntentFilter();
        systemFilter.addAction("android.intent.action.BATTERY_CHANGED");
        systemFilter.addAction("android.intent.action.TIME_TICK");
        registerReceiver(systemReceiver, systemFilter);
    }
    /**
     * Handles two broadcasts: low battery opens YAccelerateQuickActivity, and a time tick on a
     * quarter hour opens the weather screen.
     */
    private BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("android.intent.action.BATTERY_CHANGED")) {
                    int level = intent.getIntExtra("level", 0);
                    int scale = intent.getIntExtra("scale", 0);
                    // The float cast keeps the fraction: level 15 with scale 100 gives 0.15 × 100
                    // = 15. That is ≤ 20, so the accelerate screen opens.
                    int percent = (int) (((float) level / scale) * 100);
                    if (percent <= 20) {
                        Intent intent1 = new Intent(KMainQuickActivity.this, YAccelerateQuickActivity.class);
                        startActivity(intent1);
                    }
                } else if (intent.getAction().equals("android.intent.action.TIME_TICK")){
                    Calendar calendar = Calendar.getInstance();
                    int minute = calendar.get(Calendar.MINUTE);
                    // TIME_TICK arrives every minute. Only minutes 0, 15, 30 and 45 pass, so the
                    // weather screen can open up to four times an hour, and only when a city is
                    // stored.
                    if (minute==0||minute==15||minute==30||minute==45) {
                        if (!TextUtils.isEmpty(WeatherManager.getInstance().getCity(KMainQuickActivity.this))) {
                            //跳转到天气页面
                            Intent intent1 = new Intent(KMainQuickActivity.this, CWeatherQuickActivity.class);
                            startActivity(intent1);
                        }
                    }
                }
            }

        }
    };


    private UsageStatsManager getUsageStatsManager() {
        return (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
    }

    private void bindViews() {
        viewPager = ViewUtils.findView(this, R.id.vp_content);
        tabLayout = ViewUtils.findView(this, R.id.tl_title);
    }


    /**
     * The annotation only silences API-level lint checks; it adds no runtime version guard.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews and the findViewById calls, or the view fields
        // come back null.
        setContentView(R.layout.activity_main);
        bindViews();
        adContainer = (FrameLayout) findViewById(R.id.ad);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.app_name);

        adContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(KMainQuickActivity.this, IAdWallQuickActivity.class);
                startActivity(intent);
            }
        });

        setupTabs();

        // The usage check and the notification-listener check run independently. When both fail,
        // two tips screens are started, one for each source value.
        List<UsageStats> usageStats = getUsageStats();
        if (usageStats.isEmpty()) {
            Intent intent = new Intent(KMainQuickActivity.this, ATipsQuickActivity.class);
            intent.putExtra("source","usage");
            startActivity(intent);
        }
        // Compares against this app's own package name, so the tips screen opens unless this app
        // is an enabled notification listener.
        if (!NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName())) {
            Intent intent = new Intent(KMainQuickActivity.this, ATipsQuickActivity.class);
            intent.putExtra("source","notificaion");
            startActivity(intent);
        }

        // Starts last, after the tabs exist and any tips screens have been launched.
        startServices();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消广播注册
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (systemReceiver != null) {
            unregisterReceiver(systemReceiver);
        }
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        // Drops the 6 s permission check and the 60 s weather launch if they have not run yet, so
        // neither touches a destroyed activity.
        handler.removeCallbacksAndMessages(null);


    }

    /**
     * Returning true consumes the back key, so the activity is not finished; PBackOffQuickActivity
     * opens instead. Other keys fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(KMainQuickActivity.this, PBackOffQuickActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The logger deactivation here pairs with activateApp in onResume, so each visible period is
     * reported once.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    /**
     * Handles only code 0x124 from checkPermissions. It continues only if location is now granted,
     * whatever happened to the other permissions, and then runs the same location-or-fetch choice
     * as the no-request path.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions == null) {
            return;
        }
        switch (requestCode) {
            //这里的requestCode是我们自己写的一个请求码
            case 0x124:
                //判断定位权限是否已授权（请求被中断时结果为空）
                if (permissions.length > 0 && grantResults.length >= permissions.length
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    Log.v("xq_musg","start0");
                    if (WeatherManager.getInstance().isLocationEnabled(KMainQuickActivity.this)) {
                        WeatherManager.getInstance().requestLocation(KMainQuickActivity.this, WeatherManager.getInstance().getProvider(KMainQuickActivity.this));
                    } else {
                        WeatherManager.getInstance().fetchWeather(KMainQuickActivity.this);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
        // Checked on every resume, so returning to this screen can show an interstitial whenever
        // the stored time allows it.
        maybeShowInterstitialAd();
    }
}
