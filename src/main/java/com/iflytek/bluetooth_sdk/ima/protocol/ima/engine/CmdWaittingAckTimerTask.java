/*
 * One-shot TimerTask bound to a single ControlEntity. When it fires, it passes that entity's
 * request id to the Callback, or does nothing if no callback is set.
 */
package com.iflytek.bluetooth_sdk.ima.protocol.ima.engine;

import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.ControlEntity;

import java.util.TimerTask;

/**
 * 消息通用超时观察类
 * 
 */
public class CmdWaittingAckTimerTask extends TimerTask {

    public interface Callback {
        public void cmdWaittingAckTimeOut(String requestId);
    }

    public ControlEntity entity;
    public Callback callback;

    public CmdWaittingAckTimerTask(ControlEntity entity, Callback callback) {
        this.callback = callback;
        this.entity = entity;
    }

    @Override
    public void run() {
        if (callback != null) {
            // entity must be non-null here whenever a callback is set.
            callback.cmdWaittingAckTimeOut(entity.getRequestId());
        }
    }
}
