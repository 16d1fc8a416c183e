/*
 * Shows which chat apps have been launched: a pie chart of launch counts, a total, and a list with
 * each app's icon, name, count and last-used time. onCreateView binds to AppQuickService. Once
 * connected, the service's recent-app list is stored in appBeans, and setupAppList builds the
 * chart, the total and the adapter from it. onResume repeats that rebuild when the service is
 * already connected, and onDestroyView unbinds. Tapping a row records the click in the "click_app"
 * preferences that ClickCounter also writes and reads, and the banner is reloaded on resume when
 * the stored native-ad time is old enough.
 */
package com.ralvatia.quick.message.fragment;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsario.config.StringKeys;
import com.talsario.xcsad.AdManager;
import com.talsario.xcsad.BannerAdManager2;
import com.ralvatia.quick.message.R;
import com.ralvatia.quick.message.talsario.ClickCounter;
import com.ralvatia.quick.message.base.BaseFragment;
import com.ralvatia.quick.message.base.ItemAdapter;
import com.ralvatia.quick.message.service.AppQuickService;
import com.ralvatia.quick.message.util.ChatAppBean;
import com.ralvatia.quick.message.util.DateFormatter;
import com.ralvatia.quick.message.view.QuickPieView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StatisticFragment extends BaseFragment{


    private RecyclerView appList;
    private TextView clickCountView;
    private ItemAdapter adapter;
    private AppQuickService service;
    private ServiceConnection serviceConnection;
    /**
     * Builds a launch-count array parallel to appBeans for the pie chart; beans with counts 5, 3
     * and 2 give {5, 3, 2}, and an empty list gives a zero-length array.
     */
    private long[] getClickCounts() {
        long[] counts = new long[appBeans.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = appBeans.get(i).getLaunchCount();
        }
        return counts;
    }

    private QuickPieView pieView;

    private long totalCount;

    private List<ChatAppBean> appBeans = new ArrayList<>();

    private UsageStatsManager usageStatsManager;

    private RelativeLayout adContainer;

    private SharedPreferences prefs;

    private UsageStatsManager getUsageStatsManager() {
        return (UsageStatsManager) getActivity()
                .getSystemService(Context.USAGE_STATS_SERVICE);
    }

    /**
     * Recomputed on each setupAppList call, so the total follows the current appBeans; counts of
     * 5, 3 and 2 give 10.
     */
    private void computeTotalCount() {
        totalCount = 0;
        for (ChatAppBean appBean : appBeans) {
            totalCount += appBean.getLaunchCount();
        }
    }

    /**
     * Rebuilds everything from appBeans on each call: chart parts, total, a fresh layout manager
     * and a fresh adapter. It is called from onServiceConnected and onResume, each time right
     * after appBeans has been replaced from the service.
     */
    private void setupAppList() {


        computeTotalCount();
        pieView.setParts(getClickCounts());

        appList.setLayoutManager(new LinearLayoutManager(getContext()));
        appList.setItemAnimator(new DefaultItemAnimator());
        adapter = new ItemAdapter(appBeans, R.layout.item_app_click) {


            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // bindItem reads the fragment's appBeans field at bind time, which is the same
                // list the adapter was built with until the next rebuild replaces both.
                bindItem((ItemViewHolder) holder, position);
            }

            public void bindItem(ItemViewHolder holder, int i) {
                ImageView icon = (ImageView) holder.findView(R.id.iv_app);
                TextView name = (TextView) holder.findView(R.id.tv_name);
                TextView count = (TextView) holder.findView(R.id.tv_count);

                TextView timesText = (TextView) holder.findView(R.id.tv_times);
                ChatAppBean bean = appBeans.get(i);


                icon.setImageDrawable(bean.getIcon());
                name.setText(bean.getAppName());
                // Shows the bean's launch count as delivered by the service, prefixed with " x",
                // for example " x7".
                count.setText(" x" + bean.getLaunchCount());


                // The same preferences file that ClickCounter.recordClick writes; the key
                // "<package>time" holds the last tap time in milliseconds.
                prefs = getActivity().getSharedPreferences("click_app", Context.MODE_PRIVATE);

                // Cleared first because rows are recycled; without this, a row with no time would
                // keep the previous row's text.
                timesText.setText("");
                // Without usage stats, fall back to the locally recorded click time
                if (queryRecentUsage().isEmpty()) {
                    // A zero read means the key is absent, that is, the app was never tapped here,
                    // so the text stays empty.
                    if (prefs.getLong(bean.getPackageName()+"time",0)!= 0) {
                        timesText.setText(DateFormatter.formatTime(prefs.getLong(bean.getPackageName()+"time", 0)));

                    }
                } else {
                    // The last-used value is a boxed Long, so both null and zero count as no time.
                    if (bean.getLastTimeUsed() != null && bean.getLastTimeUsed() != 0) {
                        timesText.setText(DateFormatter.formatTime(bean.getLastTimeUsed()));
                    }
                }

            }
        };
        adapter.setClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Records the tap (count and time) under the package name, then rebinds the rows
                // so the fallback time text rereads the preferences, and passes the package on to
                // AdManager.
                String pkgName = appBeans.get(i).getPackageName();
                ClickCounter.recordClick(getContext(), pkgName);
                adapter.notifyDataSetChanged();
                AdManager.getInstance().recordAppClick(getContext(), 0, pkgName);
            }
        });
        appList.setAdapter(adapter);
        // Shows the sum that computeTotalCount stored at the start of setupAppList.
        clickCountView.setText(String.valueOf(totalCount));

        BannerAdManager2.getInstance().loadBanner(getContext(), adContainer);
    }

    /**
     * Asks for daily usage buckets from exactly one year ago up to now; end is read before the
     * Calendar is moved back, so it stays at the current time.
     */
    private List<UsageStats> queryRecentUsage() {
        usageStatsManager = getUsageStatsManager();
        Calendar now = Calendar.getInstance();
        long end = now.getTimeInMillis();
        now.add(Calendar.YEAR, -1);
        long start = now.getTimeInMillis();
        return usageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY, start, end);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.page_statistic,container,false);

        pieView = (QuickPieView) view.findViewById(R.id.pv_content);
        appList = (RecyclerView) view.findViewById(R.id.rv_click_apps);
        clickCountView = (TextView) view.findViewById(R.id.tv_click_count);
        adContainer = (RelativeLayout) view.findViewById(R.id.relative_ad_6);


        // The callback pulls the service's recent apps and only then builds the list, since
        // service is null until this runs.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                service = ((AppQuickService.ServiceBinder) iBinder).getService();
                appBeans = service.getRecentApps();
                setupAppList();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };
            // BIND_AUTO_CREATE starts the service if needed. The binding lasts until onDestroyView
            // unbinds it.
            getActivity().bindService(new Intent(getActivity(), AppQuickService.class), serviceConnection, Context.BIND_AUTO_CREATE);




        return view;
    }
    private Handler handler = new Handler();

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // serviceConnection is set in every onCreateView before binding, so each created view
        // unbinds the connection it bound.
        if (serviceConnection != null) {
            getActivity().unbindService(serviceConnection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // service is null until the first connection arrives; in that case onServiceConnected does
        // the build itself.
        if (service != null) {
            appBeans = service.getRecentApps();
            setupAppList();
        }

        // Reload the banner once the configured number of seconds has passed since the last native ad
        long showNativeAdTime = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE).getLong("show_native_ad_time", 0L);
        // A zero stamp means none was recorded; otherwise the configured seconds are compared in
        // milliseconds, and a failed banner load is ignored.
        if (showNativeAdTime != 0L) {
            if ((System.currentTimeMillis() - showNativeAdTime) > Integer.valueOf(StringKeys.getLookupKey10()) * 1000) {


                try {

                    BannerAdManager2.getInstance().loadBanner(getContext(), adContainer);
                } catch (Exception e) {
                }

            }
        }
    }
}
