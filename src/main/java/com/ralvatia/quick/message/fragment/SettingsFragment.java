/*
 * Settings page: shows the app's version, opens the privacy policy screen, and keeps two switches
 * in step with the "switch_settings" preferences. onCreateView reads both switch states once, and
 * each state defaults to on when nothing is stored. After that, each switch change is written back
 * through one shared editor. A native ad is loaded when the view is built and reloaded in onResume
 * once the stored display time is old enough.
 */
package com.ralvatia.quick.message.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsario.config.StringKeys;
import com.talsario.xcsad.AdManager;
import com.ralvatia.quick.message.R;
import com.ralvatia.quick.message.acitvity.MPrivacyQuickActivity;
import com.ralvatia.quick.message.base.BaseFragment;

/**
 *  设置
 */
public class SettingsFragment extends BaseFragment {

    private TextView versionText;
    private RelativeLayout privacyPolicyLayout;
    private RelativeLayout adLayout;
    private SwitchCompat notificationSwitch;
    private SwitchCompat screenSwitch;
    /**
     * Opened in onCreateView. editor comes from it, and both switch listeners write through that
     * one editor.
     */
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_settings, container, false);
        versionText = (TextView) view.findViewById(R.id.text_version_name);
        privacyPolicyLayout = (RelativeLayout)
                view.findViewById(R.id.relative_priacy_policy);
        notificationSwitch = (SwitchCompat) view.findViewById(R.id.switch_notification);
        screenSwitch = (SwitchCompat) view.findViewById(R.id.switch_screen);
        adLayout = (RelativeLayout ) view.findViewById(R.id.relative_ad_13);
        // Shows empty text if the version lookup failed, because getVersionName then returns an
        // empty string.
        versionText.setText(getVersionName());

        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent privacyIntent = new Intent(getActivity(), MPrivacyQuickActivity.class);
                startActivity(privacyIntent);
            }
        });
        // 获取设置存储
        settings = getActivity().getSharedPreferences("switch_settings", Context.MODE_PRIVATE);
        editor = settings.edit();

        // A missing key reads as true, so on first launch both switches start on.
        if (settings.getBoolean("switch_notification", true)) {
            notificationSwitch.setChecked(true);
        } else {
            notificationSwitch.setChecked(false);
        }
        if (settings.getBoolean("switch_screen", true)) {
            screenSwitch.setChecked(true);
        } else {
            screenSwitch.setChecked(false);
        }
        // Listeners are attached only after the initial setChecked calls, so restoring the saved
        // state does not write it back.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background. For example, turning the switch off stores false under
                // "switch_notification".
                editor.putBoolean("switch_notification", isChecked);
                editor.apply();
                // The switch already holds isChecked, so this does not fire the listener again.
                notificationSwitch.setChecked(isChecked);
            }
        });
        screenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Same pattern as the notification switch, but under the "switch_screen" key.
                editor.putBoolean("switch_screen", isChecked);
                editor.apply();
                screenSwitch.setChecked(isChecked);
            }
        });

        // Loaded each time the view is created; onResume reloads it only when the stored time is
        // old enough.
        AdManager.getInstance().loadNativeAd(getActivity(), adLayout, 0);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload the native ad once the configured interval has passed since it was last shown
        SharedPreferences preferences = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        long showNativeAdTime = preferences.getLong("show_native_ad_time", 0L);
        // A stored time of 0 means none was recorded. Otherwise the looked-up value counts
        // seconds, so 60 needs more than 60000 ms since the stored time.
        if (showNativeAdTime != 0 && System.currentTimeMillis() - showNativeAdTime > Integer.valueOf(StringKeys.getLookupKey10()) * 1000) {
            try {
                AdManager.getInstance().loadNativeAd(getActivity(), adLayout, 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns "v" plus the installed package's versionName, so "1.2" becomes "v1.2". On any
     * exception it returns the empty string it started with.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            String packageName = getActivity().getPackageName();
            versionName = getActivity().getPackageManager().getPackageInfo(packageName, 0).versionName;
            versionName = "v" + versionName;
        } catch (Exception e) {
        }
        return versionName;
    }
}
