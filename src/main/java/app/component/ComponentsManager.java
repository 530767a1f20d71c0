/*
 * Resolves a service by class name, creates and attaches it on first use, caches it, and passes a
 * named action with its string data to that service's bridge. The answer is a ComponentResult
 * text. Lookups go through the concurrent services map, so later calls reuse the attached
 * instance.
 */
package app.component;

import app.bridge.BridgeInitializer;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;
import app.webview.bridge.WebViewBridgeManager;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

public class ComponentsManager {

    public Context context;
    public WebViewBridgeManager host;

    /**
     * Keyed by the class name given to execute; an entry is added only after onAttach returns
     * without throwing.
     */
    public ConcurrentHashMap<String, Component> services = new ConcurrentHashMap<String, Component>();

    public ComponentsManager(Context context, WebViewBridgeManager bridgeManagerBase) {
        this.context = context;
        this.host = bridgeManagerBase;
    }

    /**
     * A failure to load, type-check, create or attach the class gives code Error with message
     * Error. An unknown action gives Error with "action not match", and the loaded service stays
     * cached. For example, execute("x.Foo", "stopPlay", d) on a valid class calls
     * bridge.stopPlay(d) and returns OK with "handled". Exceptions thrown by the bridge methods
     * are not caught here and reach the caller.
     */
    public String execute(String serviceName, String action, String data) {
        boolean success = false;
        ComponentResult componentResult = null;
        Logger.w("ComponentsManager", "exec begin, serviceName and aciton is " + serviceName
                + " , " + action + " , args is " + data);
        Component service = services.get(serviceName);
        if(service == null) {
            try {
                // With initialize set to false, static initialization waits until newInstance. A
                // class without an accessible no-argument constructor fails there and takes the
                // error path below.
                Class<?> serviceClass = Class.forName(serviceName, false,
                        ComponentsManager.class.getClassLoader());
                // Both types are required: Component for the map, and BridgeInitializer for
                // onAttach and the bridge field used below.
                if (!Component.class.isAssignableFrom(serviceClass)
                        || !BridgeInitializer.class.isAssignableFrom(serviceClass)) {
                    return new ComponentResult("Error", "Error").toJson();
                }
                service = (Component) serviceClass.newInstance();
                ((BridgeInitializer)service).onAttach(context, host);

                services.put(serviceName, service);
            } catch (Exception e) {
                if (Logger.debug){
                    Log.w(Logger.tagPrefix + "ComponentsManager", "exec fail", e);
                }
                return new ComponentResult("Error", "Error").toJson();
            }
        }

        if("getInitParam".equals(action)) {
            ((BridgeInitializer) service).bridge.getInitParam(data);
            success = true;
        } else if ("startRecord".equals(action)) {
            ((BridgeInitializer) service).bridge.startRecord(data);
            success = true;
        } else if ("stopRecord".equals(action)) {
            ((BridgeInitializer) service).bridge.stopRecord(data);
            success = true;
        } else if ("playAudio".equals(action)) {
            ((BridgeInitializer) service).bridge.playAudio(data);
            success = true;
        } else if ("stopPlay".equals(action)) {
            ((BridgeInitializer) service).bridge.stopPlay(data);
            success = true;
        } else if ("uploadFile".equals(action)) {
            ((BridgeInitializer) service).bridge.uploadFile(data);
            success = true;
        } else if ("trainFinish".equals(action)) {
            ((BridgeInitializer) service).bridge.trainFinish(data);
            success = true;
        } else if ("trainError".equals(action)) {
            ((BridgeInitializer) service).bridge.trainError(data);
            success = true;
        } else if ("pageFinish".equals(action)) {
            ((BridgeInitializer) service).bridge.pageFinish(data);
            success = true;
        }

        if(success) {
            componentResult = new ComponentResult("OK", "handled");
        } else {
            componentResult = new ComponentResult("Error", "action not match");
        }
        String result = componentResult.toJson();
        Logger.w("ComponentsManager", "exec end, result is " + result);
        return result;
    }
}
