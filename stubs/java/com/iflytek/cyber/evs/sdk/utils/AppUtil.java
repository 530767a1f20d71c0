/*
 * Stands in for the vendor speech SDK's app helpers (com.iflytek.cyber.evs.sdk.utils.AppUtil), answered from the
 * PackageManager and ActivityManager.
 */
package com.iflytek.cyber.evs.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.net.URISyntaxException;
import java.util.List;

public final class AppUtil {

    public static final class AppInfo {
        public final String packageName;
        public final int version;

        public AppInfo(String packageName, int version) {
            this.packageName = packageName;
            this.version = version;
        }
    }

    private AppUtil() {
    }

    /** The package is installed, and an activity (of that package, if given) answers the uri, if given. */
    public static boolean isPackageExist(Context context, String packageName, String uri) {
        if (!TextUtils.isEmpty(packageName) && getAppInfo(context, packageName) == null) {
            return false;
        }
        if (TextUtils.isEmpty(uri)) {
            return !TextUtils.isEmpty(packageName);
        }
        try {
            Intent intent = Intent.parseUri(uri, 0);
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        } catch (URISyntaxException e) {
            return false;
        }
    }

    public static AppInfo getAppInfo(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return new AppInfo(info.packageName, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** type "activity", "service" or "broadcast": whether a component of that kind answers the intent. */
    public static boolean isActionSupported(Context context, Intent intent, String type) {
        PackageManager pm = context.getPackageManager();
        List<?> found;
        if ("service".equals(type)) {
            found = pm.queryIntentServices(intent, 0);
        } else if ("broadcast".equals(type)) {
            found = pm.queryBroadcastReceivers(intent, 0);
        } else {
            found = pm.queryIntentActivities(intent, 0);
        }
        return !found.isEmpty();
    }

    public static AppInfo getForegroundApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && p.pkgList != null && p.pkgList.length > 0) {
                    return getAppInfo(context, p.pkgList[0]);
                }
            }
        }
        return null;
    }
}
