/*
 * Stands in for the vendor speech SDK's navigation agent (com.iflytek.cyber.evs.sdk.agent.Navigation): EvsClient
 * reports the two answers in each request's context and hands it "navigation.request_location_permission".
 */
package com.iflytek.cyber.evs.sdk.agent;

public abstract class Navigation {

    public abstract boolean isInstallApp();

    public abstract boolean grantLocationPermission();

    public abstract void requestLocationPermission();
}
