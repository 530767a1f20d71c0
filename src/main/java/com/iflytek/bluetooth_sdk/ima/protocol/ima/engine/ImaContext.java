/*
 * Shared state between producers of commands, the sending thread and ack handling. It holds a
 * bounded queue of commands waiting to be sent, a list of sent commands still waiting for an ack,
 * and a dialog id. Entities move from the first container to the second in ImaCommandSender, and
 * are looked up or removed by request id when replies arrive.
 */
package com.iflytek.bluetooth_sdk.ima.protocol.ima.engine;

import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.ControlEntity;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class ImaContext {

    public static final String TAG = "ImaContext";

    /**
     * Capacity 20: once 20 entities wait, putToPendingControlQueue blocks the caller until the
     * sender takes one.
     */
    public volatile BlockingQueue<ControlEntity> pendingControlQueue = new LinkedBlockingQueue<ControlEntity>(20);

    /**
     * Copy-on-write, so a timer iterating it sees a snapshot and concurrent adds or removes cannot
     * throw ConcurrentModificationException.
     */
    public volatile List<ControlEntity> pendingAckQueue = new CopyOnWriteArrayList<ControlEntity>();

    public int dialogId;

    public void reset() {
        this.dialogId = 0;
    }

    public boolean isPendingControlQueueEmpty() {
        return pendingControlQueue.isEmpty();
    }

    public boolean isPendingAckQueueEmpty() {
        return pendingAckQueue.isEmpty();
    }

    public void putToPendingControlQueue(ControlEntity controlEntity) {
        try {
            // Blocks while the queue is full. An exception from put is logged and the entity is
            // not queued.
            pendingControlQueue.put(controlEntity);
        } catch (Exception e) {
            Logger.e(TAG, "putToPendingControlQueue", e);
        }
        Logger.d(TAG, "putToPendingControlQueue:: requestId= " + controlEntity.getRequestId());
    }

    public void putToPendingControlQueue(String requestId, byte[] cmd, boolean isAck) {
        putToPendingControlQueue(new ControlEntity(requestId, cmd, isAck));
    }

    public void putToPendingAckQueue(ControlEntity controlEntity) {
        pendingAckQueue.add(controlEntity);
        Logger.d(TAG, "putToPendingAckQueue:: requestId= " + controlEntity.getRequestId());
    }

    /**
     * The probe holds only the request id, and indexOf matches through ControlEntity.equals. The
     * stored instance, with its data and create time, is returned, or null when nothing matches.
     * Lookups and removals share this context's monitor. add and clear do not take it.
     */
    public synchronized ControlEntity containsPendingAckQueue(String requestId) {
        ControlEntity entity = new ControlEntity(requestId);
        int index = pendingAckQueue.indexOf(entity);
        if (index != -1) {
            return pendingAckQueue.get(index);
        }
        return null;
    }

    @Deprecated
    public synchronized void removeFromPendingAckQueue(String requestId) {
        Logger.d(TAG, "pollFromPendingAckQueue:: enter");
        ControlEntity entity = new ControlEntity(requestId);
        if (pendingAckQueue.contains(entity)) {
            removeFromPendingAckQueue(entity);
        } else {
            Logger.e(TAG, "pollFromPendingAckQueue:: not find with requestId:" + requestId);
        }
    }

    public synchronized void removeFromPendingAckQueue(ControlEntity entity) {
        // Removes the first equal entry. rb is false when none was present.
        boolean rb = pendingAckQueue.remove(entity);
        Logger.d(TAG, "pollFromPendingAckQueue:: requestId = " + entity.getRequestId() + " remove result::" + rb);
    }

    public BlockingQueue<ControlEntity> getPendingControlQueue() {
        return pendingControlQueue;
    }

    public List<ControlEntity> getPendingAckQueue() {
        return pendingAckQueue;
    }

    public void clearPendingAckQueue() {
        pendingAckQueue.clear();
    }

    public void clearPendingControlQueue() {
        pendingControlQueue.clear();
    }

    public int getDialogId() {
        return dialogId;
    }

    public void setDialogId(int dialogId) {
        this.dialogId = dialogId;
    }

}
