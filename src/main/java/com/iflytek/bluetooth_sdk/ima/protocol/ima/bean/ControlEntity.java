package com.iflytek.bluetooth_sdk.ima.protocol.ima.bean;

import com.iflytek.bluetooth_sdk.ima.data.IDmaRequestCmdCallback;

/**
 * One framed control message waiting to be sent or acked. Two entities are equal when their
 * request ids are, so ImaContext finds a pending entry through a probe built from the id alone.
 */
public class ControlEntity {

    private final String requestId;
    private byte[] data;
    private boolean isAck;
    private IDmaRequestCmdCallback cmdCallback;
    private long createTime;

    public ControlEntity(String requestId) {
        this.requestId = requestId;
    }

    public ControlEntity(String requestId, byte[] data, boolean isAck) {
        this.requestId = requestId;
        this.data = data;
        this.isAck = isAck;
    }

    public ControlEntity(String requestId, byte[] data, IDmaRequestCmdCallback cmdCallback) {
        this.requestId = requestId;
        this.data = data;
        this.cmdCallback = cmdCallback;
    }

    public String getRequestId() {
        return requestId;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isAck() {
        return isAck;
    }

    public IDmaRequestCmdCallback getCmdCallback() {
        return cmdCallback;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ControlEntity)) {
            return false;
        }
        String other = ((ControlEntity) o).requestId;
        return requestId == null ? other == null : requestId.equals(other);
    }

    @Override
    public int hashCode() {
        return requestId == null ? 0 : requestId.hashCode();
    }
}
