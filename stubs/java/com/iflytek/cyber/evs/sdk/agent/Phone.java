/*
 * Stands in for the vendor speech SDK's phone agent (com.iflytek.cyber.evs.sdk.agent.Phone): EvsClient hands it
 * the "phone.call" and "phone.request_contacts_sync" directives; the app's subclass does the work.
 */
package com.iflytek.cyber.evs.sdk.agent;

public class Phone {

    public void call(String name, String number) {
    }

    public void requestContactsSync() {
    }
}
