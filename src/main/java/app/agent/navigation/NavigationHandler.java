/*
 * Tells the navigation agent whether one fixed map package can be launched and whether fine
 * location is granted. Permission requests are forwarded to a callback that the host sets, and the
 * stored Context serves both the package and permission checks.
 */
package app.agent.navigation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.core.content.PermissionChecker;

import com.iflytek.cyber.evs.sdk.agent.Navigation;

import java.util.List;

public class NavigationHandler extends Navigation {

    public Context context;

    public LocationPermissionCallback permissionCallback;

    public interface LocationPermissionCallback{
        void onPermissionRequest();
    }

    public NavigationHandler(Context context){
        this.context=context;
    }

    @Override
    public boolean isInstallApp() {
       boolean installed=false;
       try{
           PackageManager manager = context.getPackageManager();
           // The answer covers this one package name only.
           String packname = "com.autonavi.minimap";
           Intent intent = manager.getLaunchIntentForPackage(packname);
           if(intent!=null){
               // 通过getPackageManager()的queryIntentActivities方法遍历
               List<ResolveInfo> resolveInfo = manager.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
               // A launch intent alone does not count. At least one activity must resolve it under
               // MATCH_DEFAULT_ONLY, and any exception leaves the answer false.
               if (resolveInfo.size() > 0) {
                   installed=true;
               }
           }
       }catch (Exception e){
           e.printStackTrace();
       }
        return installed;
    }

    @Override
    public boolean grantLocationPermission() {
        // A null context gives false instead of throwing.
        return context != null &&
                PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PermissionChecker.PERMISSION_GRANTED;
    }

    @Override
    public void requestLocationPermission() {
        // With no callback set, the request is dropped, so the host must assign permissionCallback
        // for the user to be prompted.
        if (permissionCallback != null) {
            permissionCallback.onPermissionRequest();
        }
    }
}
