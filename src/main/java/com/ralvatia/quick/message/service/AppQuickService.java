/*
 * Bound service that loads the chat-app list when it is created and ranks recently used apps on
 * request. onCreate starts ChatAppLoader, whose callback fills appList, and then caches the
 * UsageStatsManager. Clients bind, get the service through ServiceBinder, and call getAppList or
 * getRecentApps. getRecentApps matches the past year's daily usage stats against appList by
 * package name and sums launch counts per app. It falls back to ClickCounter ordering when the
 * usage data is empty or gives no matches, and it keeps recentApps between calls.
 */
package com.ralvatia.quick.message.service;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ralvatia.quick.message.talsario.ChatAppCallbacks;
import com.ralvatia.quick.message.talsario.ChatAppLoader;
import com.ralvatia.quick.message.talsario.ClickCounter;
import com.ralvatia.quick.message.util.ChatAppBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 用于后台启动并工作，负责向外提供{@link ChatAppBean}列表。
 */
public class AppQuickService extends Service {

    /**
     * Null until the loader callback assigns it; getRecentApps returns an empty list while it is
     * null.
     */
    private List<ChatAppBean> appList;
    /**
     * Result of the last getRecentApps call, reused when usage stats come back empty.
     */
    private List<ChatAppBean> recentApps;
    private ClickCounter      clickCounter = new ClickCounter();
    private UsageStatsManager usageStatsManager;

    private UsageStatsManager getUsageStatsManager() {
        return (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
    }

    /**
     * Daily usage buckets from one year before now up to now, so the same package can appear in
     * more than one bucket; this needs usageStatsManager, which onCreate sets.
     */
    private List<UsageStats> getUsageStatsList() {
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, -1);
        long beginTime = calendar.getTimeInMillis();
        return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                beginTime, endTime);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder whose only job is to hand back this service instance.
        return new ServiceBinder();
    }

    @Override
    public void onCreate() {
        // The callback replaces appList with the loaded list, and until it fires getAppList
        // returns null.
        new ChatAppLoader().loadApps(this, new ChatAppCallbacks.LoadCallback(){

            @Override
            public void onAppsLoaded(LinkedList<ChatAppBean> result) {
                appList = result;
            }
        });
        usageStatsManager = getUsageStatsManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public List<ChatAppBean> getAppList() {
        return appList;
    }

    public List<ChatAppBean> getRecentApps(){

        // Until the loader has delivered there are no apps to rank.
        if(appList == null){
            return new ArrayList<>();
        }

        // With no usage data, the first call (or any call after an empty result) asks ClickCounter
        // to sort appList, and later calls keep the cached order and only ask the counter to
        // refresh.
        if(getUsageStatsList().isEmpty()){
            if(recentApps == null || recentApps.isEmpty()){
                recentApps = clickCounter.sortApps(this, appList);
            } else {
                clickCounter.refreshIfLoaded(this);
            }
        } else {
            // Each stats entry is compared with every loaded app, so the cost grows with stats
            // count times app count.
            List<UsageStats> allStats = new ArrayList<>();
            allStats.addAll(getUsageStatsList());
            // Rebuilt from scratch on every call that has usage data.
            recentApps = new ArrayList<>();
            // Holds the bean already added for each package, so later buckets for that package add
            // to it instead of creating a duplicate.
            Map<String, ChatAppBean> byPackage = new HashMap<>();
            for(int j=0; j<allStats.size(); j++){
                for(int  i=0; i<appList.size(); i++){
                    String packageName = appList.get(i).getPackageName();
                    if(allStats.get(j).getPackageName().equals(packageName)){
                        try {
                            // The launch count is read reflectively from the UsageStats field
                            // mLaunchCount, and any failure is caught for that entry alone, which
                            // is then skipped.
                            Field field = allStats.get(j).getClass().getDeclaredField("mLaunchCount");
                            int launchCount = field.getInt(allStats.get(j));
                            ChatAppBean known = byPackage.get(packageName);
                            // Entries with zero launches are ignored. Example: buckets with 3 and
                            // 2 launches for one package give a single bean with launchCount 5 and
                            // the later of the two last-used times.
                            if(launchCount > 0 && known != null){
                                known.setLaunchCount(known.getLaunchCount() + launchCount);
                                known.setLastTimeUsed(Math.max(known.getLastTimeUsed(), allStats.get(j).getLastTimeUsed()));
                            } else if(launchCount > 0){
                                // A new bean takes the name, icon and package from the loaded app,
                                // so the beans in appList get no counts written to them.
                                ChatAppBean bean = new ChatAppBean();
                                bean.setPackageName(appList.get(i).getPackageName());
                                bean.setAppName(appList.get(i).getAppName());
                                bean.setIcon(appList.get(i).getIcon());
                                bean.setLastTimeUsed(allStats.get(j).getLastTimeUsed());
                                bean.setLaunchCount(launchCount);
                                recentApps.add(bean);
                                byPackage.put(packageName, bean);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Also covers usage data where no package matched or every count was zero.
        if(recentApps == null || recentApps.isEmpty()){
            recentApps = clickCounter.sortApps(this, appList);
        }

        return recentApps;
    }

    public class ServiceBinder extends Binder{
        public AppQuickService getService(){
            return AppQuickService.this;
        }
    }
}
