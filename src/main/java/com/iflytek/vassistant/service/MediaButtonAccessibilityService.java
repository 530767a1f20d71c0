/*
 * Forwards hardware key presses, seen through an accessibility service, to the shared
 * MediaButtonHandler. onCreate sets the service configuration at runtime so that key events are
 * filtered to this service. onKeyEvent passes each key-down to the handler and leaves the return
 * value to the base class.
 */
package com.iflytek.vassistant.service;

import app.bluetooth.MediaButtonHandler;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

public class MediaButtonAccessibilityService extends AccessibilityService {
    public MediaButtonAccessibilityService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AccessibilityServiceInfo config = new AccessibilityServiceInfo();
        config.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        config.eventTypes = AccessibilityEvent.TYPE_VIEW_CLICKED
                | AccessibilityEvent.TYPE_VIEW_LONG_CLICKED
                | AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        // FLAG_REQUEST_FILTER_KEY_EVENTS is what makes the system call onKeyEvent, so without it
        // no key presses would reach the handler.
        config.flags = AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS
                | AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS;
        config.notificationTimeout = 100;
        this.setServiceInfo(config);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN reaches the handler, so a press followed by its release is handled
        // once.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyEvent(event);
        }
        MediaButtonHandler.instance.handleKeyEvent(event);
        return super.onKeyEvent(event);
    }
}
