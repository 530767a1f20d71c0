/*
 * Registers a PhoneStateListenerImpl for call-state events as soon as it is constructed, and holds
 * the lastState and recordController fields that listener reads and writes.
 */
package app.bridge;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * desc: 电话监听
 */
public final class PhoneStateWatcher {

  /**
   * 记录上一次的结果
   */
  public int lastState = TelephonyManager.CALL_STATE_IDLE;

  public TelephonyManager telephonyManager;
  /**
   * Assigned elsewhere; while it is null, an incoming call does not stop recording.
   */
  public ControllerRef recordController;

  public PhoneStateWatcher(Context sContext) {
    telephonyManager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
    // 注册电话监听
    telephonyManager.listen(new PhoneStateListenerImpl(this, null), PhoneStateListener.LISTEN_CALL_STATE);
  }
}
