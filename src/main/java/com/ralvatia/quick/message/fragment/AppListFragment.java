/*
 * Shows the apps held by AppQuickService as a four-column grid of icons and names, together with a
 * native ad. onCreateView inflates the page and binds to the service; the fragment takes the
 * service's app list and builds the grid only when the connection callback delivers the binder, so
 * the grid has no adapter until then. Tapping an icon records the click for that package and
 * reports it to AdManager. onResume reloads the ad when the stored display time is old enough, and
 * onDestroy unbinds the service.
 */
package com.ralvatia.quick.message.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsario.config.StringKeys;
import com.talsario.xcsad.AdManager;
import com.ralvatia.quick.message.R;
import com.ralvatia.quick.message.base.BaseFragment;
import com.ralvatia.quick.message.base.ItemAdapter;
import com.ralvatia.quick.message.talsario.ClickCounter;
import com.ralvatia.quick.message.service.AppQuickService;
import com.ralvatia.quick.message.util.ChatAppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用列表,使用GridView展示
 */
public class AppListFragment extends BaseFragment {

    /**
     * Set when the service connects and stays null before that.
     */
    private AppQuickService service;
    /**
     * Starts empty and is replaced by the service's list on connect. bindView and the click
     * listener read this field by position, so they use whatever list it points to at that moment.
     */
    private List<ChatAppBean> apps = new ArrayList<>();
    /**
     * Kept so onDestroy can unbind the same connection that onCreateView bound.
     */
    private ServiceConnection serviceConnection;
    private Handler handler = new Handler();

    private ItemAdapter adapter;
    private RecyclerView appList;
    private RelativeLayout adLayout;

    /**
     * Called from onServiceConnected after apps has been replaced, so the adapter is built over
     * the service's list rather than the initial empty one. It also starts loading the native ad
     * into adLayout.
     */
    private void setupAppGrid() {
        appList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        appList.setItemAnimator(new DefaultItemAnimator());

        adapter = new ItemAdapter(apps, R.layout.item_app_icon) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindView((ItemAdapter.ItemViewHolder) holder, position);
            }

            public void bindView(ItemViewHolder holder, int position) {
                TextView name = (TextView) holder.findView(R.id.tv_name);
                ImageView iv = (ImageView) holder.findView(R.id.iv_app);

                // Name and icon come from the same entry. With four columns, positions 0 to 3 fill
                // the first row, so position 5 is the second cell of the second row.
                name.setText(apps.get(position).getAppName());
                iv.setImageDrawable(apps.get(position).getIcon());
            }
        };
        adapter.setClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Records the tap under the app's package name, redraws every cell, then passes
                // the same package name to AdManager with 0 as the second argument.
                String packageName = apps.get(position).getPackageName();
                ClickCounter.recordClick(getContext(), packageName);
                adapter.notifyDataSetChanged();
                AdManager.getInstance().recordAppClick(getContext(), 0, packageName);
            }
        });
        appList.setAdapter(adapter);
        AdManager.getInstance().loadNativeAd(getContext(), adLayout, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_app_list, container, false);
        appList = (RecyclerView) view.findViewById(R.id.rv_app_list);
        adLayout = (RelativeLayout) view.findViewById(R.id.relative_ad_5);

        // The binder is cast to AppQuickService.ServiceBinder, so binding must return that type or
        // the cast throws.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                Log.v("dsaqd", "qqqq1");
                service = ((AppQuickService.ServiceBinder) binder).getService();
                apps = service.getAppList();

                setupAppGrid();
                Log.v("dsaqd", "qqqq2");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not running; the grid appears only when
        // onServiceConnected runs in a later main-thread callback.
        getActivity().bindService(new Intent(getActivity(), AppQuickService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // serviceConnection is null only if onCreateView never ran, and in that case nothing was
        // bound.
        if (null != serviceConnection) {
            getActivity().unbindService(serviceConnection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload the native ad once the configured interval has passed since it was last shown
        SharedPreferences preferences = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        long showNativeAdTime = preferences.getLong("show_native_ad_time", 0L);
        // A stored time of 0 means none was recorded, so nothing reloads. Otherwise the looked-up
        // value is parsed as whole seconds: a value of 30 reloads once more than 30000 ms have
        // passed since the stored time.
        if (showNativeAdTime != 0 && System.currentTimeMillis() - showNativeAdTime > Integer.valueOf(StringKeys.getLookupKey10()) * 1000) {
            // Any failure while reloading is swallowed, so resuming the page carries on.
            try {
                AdManager.getInstance().loadNativeAd(getActivity(), adLayout, 0);
            } catch (Exception e) {
            }
        }
    }
}
