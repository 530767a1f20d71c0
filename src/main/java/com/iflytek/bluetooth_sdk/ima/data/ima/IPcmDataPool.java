package com.iflytek.bluetooth_sdk.ima.data.ima;

/**
 *  pcm 数据池
 *
 */
public interface IPcmDataPool {

    /**
     * 执行逻辑
     */
    void excute();

    /**
     * 释放
     */
    void release();

    /**
     * 添加队列数据
     *
     * @param data
     */
    boolean addData(byte[] data, int val);

    /**
     * 删除所有数据
     */
    void clearData();
}
