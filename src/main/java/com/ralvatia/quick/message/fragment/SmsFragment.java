/*
 * Lists text messages from the device SMS provider, newest first, with each row showing the sender
 * address and the body. Tapping a row shows an interstitial and then opens a compose screen to
 * that address. onCreateView only prepares the layout manager and the ad. The messages are read
 * and the adapter is built in onResume, and only when READ_SMS is granted or the platform predates
 * runtime permissions. Each resume therefore rereads every message and replaces the adapter.
 */
package com.ralvatia.quick.message.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsario.config.StringKeys;
import com.talsario.xcsad.AdManager;
import com.ralvatia.quick.message.R;
import com.ralvatia.quick.message.base.BaseFragment;
import com.ralvatia.quick.message.base.ItemAdapter;
import com.ralvatia.quick.message.talsario.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页
 */
public class SmsFragment extends BaseFragment {

    private RelativeLayout smsLayout;
    private RecyclerView smsListView;
    private RelativeLayout adLayout;

    private ItemAdapter adapter;

    /**
     * Reused across reloads: loadSms clears and refills this same list, and bindView and the click
     * listener read it by position.
     */
    private List<AppInfo> messages = new ArrayList<>();

    /**
     * Below Android 6.0 (M) the permission is granted at install, so the read goes ahead.
     * Otherwise nothing is loaded unless READ_SMS is granted, and no request for it is made here,
     * which leaves the list without an adapter.
     */
    private void loadSmsIfPermitted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            loadSms();
        }
    }

    /**
     * Only the layout manager, animator and ad are set here; loadSms attaches the adapter later.
     */
    private void setupList() {
        smsListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        smsListView.setItemAnimator(new DefaultItemAnimator());
        AdManager.getInstance().loadNativeAd(getContext(), adLayout, 0);
    }

    /**
     * 从短信数据库读取短信
     */
    private final void loadSms() {
        messages.clear();
        ContentResolver cr = getContext().getContentResolver();
        String[] projection = new String[]{"_id", "address", "person", "body", "date", "type"};
        // "date desc" sorts newest first, so position 0 is the most recent message.
        Cursor cur = cr.query(Uri.parse("content://sms/"), projection, null, null, "date desc");
        while (cur.moveToNext()) {
            int addressIndex = cur.getColumnIndex("address");
            int bodyIndex = cur.getColumnIndex("body");
            AppInfo bean = new AppInfo();
            // The sender address goes into packageName and the body into label. bindView and the
            // click listener read them back from those fields.
            bean.setPackageName(cur.getString(addressIndex));
            bean.setLabel(cur.getString(bodyIndex));
            messages.add(bean);
        }
        cur.close();

        // A new adapter is built on every load, over the refilled list.
        adapter = new ItemAdapter(messages, R.layout.item) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindView((ItemAdapter.ItemViewHolder) holder, position);
            }

            public void bindView(ItemViewHolder holder, int position) {
                TextView name = (TextView) holder.findView(R.id.phone);
                TextView msg = (TextView) holder.findView(R.id.msg);
                AppInfo info = messages.get(position);
                name.setText(info.getPackageName());
                msg.setText(info.getLabel());
            }
        };
        smsListView.setAdapter(adapter);
        adapter.setClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The interstitial is requested first, then the compose screen opens. For example,
                // an address of 12345 gives the URI smsto:12345, which is sent with ACTION_SENDTO.
                AdManager.getInstance().showInterstitial(getActivity(), 0);
                Uri smsToUri = Uri.parse("smsto:" + messages.get(position).getPackageName());
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                getContext().startActivity(smsIntent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smsfragment, container, false);
        smsLayout = (RelativeLayout) view.findViewById(R.id.sms_ll);
        smsListView = (RecyclerView) view.findViewById(R.id.sms_listview);
        adLayout = (RelativeLayout) view.findViewById(R.id.relative_ad_9);
        setupList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload the native ad once the configured interval has passed since it was last shown
        SharedPreferences preferences = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        long showNativeAdTime = preferences.getLong("show_native_ad_time", 0L);
        // A stored time of 0 means none was recorded. Otherwise the looked-up value counts
        // seconds, so 45 needs more than 45000 ms since the stored time.
        if (showNativeAdTime != 0 && System.currentTimeMillis() - showNativeAdTime > Integer.valueOf(StringKeys.getLookupKey10()) * 1000) {
            try {
                AdManager.getInstance().loadNativeAd(getContext(), adLayout, 0);
            } catch (Exception e) {

            }
        }
        // Runs on every resume, after the ad check. Messages received while the page was away
        // appear on return, and a permission granted while it was paused takes effect on the next
        // resume.
        loadSmsIfPermitted();
    }
}
