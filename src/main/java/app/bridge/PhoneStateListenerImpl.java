/*
 * Handles call-state changes from the telephony service for a PhoneStateWatcher, whose lastState
 * field it reads and updates. A state equal to the last one is ignored. A change to ringing stops
 * recording on the watcher's recordController if one is set and currently recording, while idle
 * and off-hook are only logged.
 */
package app.bridge;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import app.common.log.Logger2;

/**
 * desc: 电话状态监听
 */
public class PhoneStateListenerImpl extends PhoneStateListener {

  public final PhoneStateWatcher owner;

  /**
   * The PhoneListenerKey argument is ignored; only the owning watcher is kept.
   */
  public PhoneStateListenerImpl(PhoneStateWatcher phoneStateWatcher, PhoneListenerKey phoneListenerKey) {
    this.owner = phoneStateWatcher;
  }

  @Override
  public void onCallStateChanged(int state, String incomingNumber) {
    super.onCallStateChanged(state, incomingNumber);
    Logger2.log("PhoneStateMonitor", "onCallStateChanged() state= " + state + " incomingNumber= " + incomingNumber + " mLastState = " + owner.lastState);
    // 重复回调，直接返回
    if (owner.lastState == state) {
      return;
    }
    switch (state) {
      case TelephonyManager.CALL_STATE_IDLE:
        Logger2.log("PhoneStateMonitor", "CALL_STATE_IDLE");
        break;
      // 正在录音时，来电停止录音
      case TelephonyManager.CALL_STATE_RINGING:
        Logger2.log("PhoneStateMonitor", "CALL_STATE_RINGING");
        // With no recordController set, ringing only updates lastState.
        ControllerRef controllerRef = owner.recordController;
        if (controllerRef != null) {
          Logger2.log("TrainAudioController", "onStateRinging()| isRecording = " + controllerRef.controller.recordHelper.isRecording());
          if (controllerRef.controller.recordHelper.isRecording()) {
            controllerRef.controller.recordHelper.stopRecord();
          }
        }
        break;
      case TelephonyManager.CALL_STATE_OFFHOOK:
        Logger2.log("PhoneStateMonitor", "CALL_STATE_OFFHOOK");
        break;
    }
    // Stored for every new state, including values that match no case, so the next callback
    // reporting the same state returns early.
    owner.lastState = state;
  }
}
