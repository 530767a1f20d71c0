/*
 * Runnable consumer meant for its own thread. It blocks on the ImaContext pending control queue
 * and hands each entity's bytes to the IPendingControlSender. Before sending a command that is not
 * itself an ack, it stamps the creation time and adds the entity to the pending-ack list, where
 * timeout checks measure age from that stamp. The loop ends on interrupt(), or when the thread is
 * interrupted during take().
 */
package com.iflytek.bluetooth_sdk.ima.protocol.ima.engine;

import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.ControlEntity;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;

/**
 * 消息发送
 * 
 */
public class ImaCommandSender implements Runnable {

    public static final String TAG = "ImaCommandSender";

    /**
     * Checked only between takes, so a thread blocked in take() keeps waiting until another entity
     * arrives or the thread is interrupted.
     */
    public volatile boolean isInterrput;
    public ImaContext mContext;
    public IPendingControlSender mPendingControl;

    public ImaCommandSender(ImaContext context, IPendingControlSender pendingControl) {
        this.mContext = context;
        this.mPendingControl = pendingControl;
    }

    public void interrupt() {
        isInterrput = true;
    }

    @Override
    public void run() {
        if (mPendingControl == null) {
            return;
        }
        while (!isInterrput) {
            ControlEntity pendingControlEntity = null;
            try {
                pendingControlEntity = this.mContext.getPendingControlQueue().take();
            } catch (InterruptedException e) {
                Logger.e(TAG, "dmaContext.getPendingControlQueue().take()");
                // take() cleared the interrupt status, so it is restored for whoever owns the
                // thread.
                Thread.currentThread().interrupt();
                break;
            }
            Logger.w(TAG, "------------------take end--------------------------" + mContext.getPendingControlQueue().size());
            if (pendingControlEntity != null) {
                Logger.d(TAG, "PendingControlEntity is ::" + pendingControlEntity.getRequestId());
                // Registering before the bytes go out means a reply arriving right after sending
                // can already be found in the pending-ack list.
                if(!pendingControlEntity.isAck()){//暂存发送之前的命令
                    pendingControlEntity.setCreateTime(System.currentTimeMillis());
                    mContext.putToPendingAckQueue(pendingControlEntity);
                }
                if (mPendingControl != null) {
                    mPendingControl.pendingData(pendingControlEntity.getData());
                }
            }
        }
    }
}
