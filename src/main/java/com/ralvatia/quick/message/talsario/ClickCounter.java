/*
 * Stores per-package tap counts and last-tap times in the "click_app" preferences. It also turns a
 * list of app beans into a sorted list of only those tapped at least once, each with its stored
 * count set. sortApps must run before refreshIfLoaded, which otherwise does nothing.
 */
package com.ralvatia.quick.message.talsario;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvatia.quick.message.util.ChatAppBean;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ClickCounter {

    private List<ChatAppBean> sourceApps;
    private List<ChatAppBean> sortedApps;

    /**
     * Writes the count under the package name and the time under the name plus "time"; a third tap
     * on "p" stores p=3 and ptime as the current time in milliseconds.
     */
    public static void recordClick(Context context, String pkgName) {
        SharedPreferences sp = context.getSharedPreferences("click_app", Context.MODE_PRIVATE);
        sp.edit().putLong(pkgName, getClickCount(context, pkgName) + 1).apply();
        sp.edit().putLong(pkgName+"time",System.currentTimeMillis()).apply();
    }

    private static long getClickCount(Context context, String pkgName) {
        SharedPreferences sp = context.getSharedPreferences("click_app", Context.MODE_PRIVATE);
        return sp.getLong(pkgName, 0);
    }

    /**
     * Apps with a zero count are left out, and the order comes from ChatAppBean's own comparison.
     */
    private void updateSortedApps(Context context) {
        sortedApps.clear();
        for (ChatAppBean bean : sourceApps) {
            long count = getClickCount(context, bean.getPackageName());
            if(count != 0){
                bean.setLaunchCount(count);
                sortedApps.add(bean);
            }
        }
        Collections.sort(sortedApps);
    }

    public List<ChatAppBean> sortApps(Context context, List<ChatAppBean> appBeans) {
        sourceApps = appBeans;
        sortedApps = new LinkedList<>();
        updateSortedApps(context);
        return sortedApps;
    }

    public void refreshIfLoaded(Context context) {
        if (sourceApps != null) {
            updateSortedApps(context);
        }
    }
}
