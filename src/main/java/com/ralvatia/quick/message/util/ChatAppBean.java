/*
 * Value holder for one chat app: package name, label, icon, launch count and last-used time.
 * fromPackageName fills it from PackageManager, and AppQuickService builds beans with the setters.
 * Beans order by launch count in descending order, so sorting puts the most launched first.
 * Parceling carries only the app name and launch count, so package name, icon and last-used time
 * are null after unparceling.
 */
package com.ralvatia.quick.message.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于封装应用信息。
 */
public final class ChatAppBean implements Parcelable, Comparable{

    private String  packageName;
    private String  appName;
    private Drawable icon;
    private long    launchCount;
    /**
     * Boxed, so it is null until set.
     */
    private Long    lastTimeUsed;

    public ChatAppBean(){}

    /**
     * Reads fields in the same order writeToParcel writes them, and the two must stay in step.
     */
    protected ChatAppBean(Parcel source){
        appName = source.readString();
        launchCount = source.readLong();
    }

    /**
     * On an unknown package the error is printed and the bean comes back with no name, icon or
     * package.
     */
    public static ChatAppBean fromPackageName(Context context, String packageName){
        ChatAppBean bean = new ChatAppBean();
        try{
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            bean.appName = String.valueOf(packageInfo.applicationInfo
                    .loadLabel(pm));
            bean.icon = packageInfo.applicationInfo.loadIcon(pm);
            bean.launchCount = 0;
            bean.packageName = packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException for anything that is not a ChatAppBean.
        return compareByLaunchCount((ChatAppBean)another);
    }

    public long getLaunchCount() {
        return launchCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reversed order, so a larger count sorts first. Example: 5 against 2 gives -1, 2 against 5
     * gives 1, equal counts give 0.
     */
    public int compareByLaunchCount(ChatAppBean another){
        return launchCount < another.launchCount ?
                1 : launchCount == another.launchCount ?
                0 : -1;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setLaunchCount(long launchCount) {
        this.launchCount = launchCount;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLastTimeUsed(Long lastTimeUsed) {
        this.lastTimeUsed = lastTimeUsed;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Long getLastTimeUsed() {
        return lastTimeUsed;
    }

    public static final Parcelable.Creator<ChatAppBean> CREATOR =
            new Creator<ChatAppBean>() {
                @Override
                public ChatAppBean createFromParcel(Parcel source) {
                    return new ChatAppBean(source);
                }

                @Override
                public ChatAppBean[] newArray(int size) {
                    return new ChatAppBean[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeLong(launchCount);
    }
}
