/*
 * Immutable-by-convention event carrying a device category and an on or off status, both plain
 * ints checked only by source-level annotations.
 */
package com.iflytek.bluetooth_sdk.superapp.service.device;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 设备链接事件
 */
public class DeviceConnectionEvent {

  public static final int DEVICE_DMA_BOX = 0;
  public static final int DEVICE_DMA_HEADSET = 1;
  public static final int DEVICE_DMA_VEHICLE = 2;
  public static final int DEVICE_OTHER = 3;
  /**
   * Status values reuse 0 and 1, the same numbers as DEVICE_DMA_BOX and DEVICE_DMA_HEADSET, so
   * only the annotations keep the two kinds apart.
   */
  public static final int DEVICE_STATUS_OFF = 0;
  public static final int DEVICE_STATUS_ON = 1;

  public DeviceConnectionEvent(@Type int deviceType, @Status int deviceStatus) {
    this.mDeviceType = deviceType;
    this.mDeviceStatus = deviceStatus;
  }

  /**
   * The single-argument form always reports the device as on.
   */
  public DeviceConnectionEvent(@Type int deviceType) {
    this.mDeviceType = deviceType;
    this.mDeviceStatus = DEVICE_STATUS_ON;
  }

  /**
   * 设备类型
   */
  public @Type int mDeviceType = DEVICE_OTHER;

  /**
   * 设备是否连接状态
   */
  public @Status int mDeviceStatus = DEVICE_STATUS_OFF;

  @Override
  public String toString() {
    return "{"
        + "mDeviceType=" + mDeviceType
        + ", mDeviceStatus=" + mDeviceStatus
        + '}';
  }

  /**
   * With SOURCE retention these annotations exist only for lint checks, so nothing stops an
   * out-of-range int at runtime.
   */
  @IntDef({DEVICE_DMA_BOX, DEVICE_DMA_HEADSET, DEVICE_DMA_VEHICLE, DEVICE_OTHER})
  @Retention(RetentionPolicy.SOURCE)
  public @interface Type {

  }

  @IntDef({DEVICE_STATUS_OFF, DEVICE_STATUS_ON})
  @Retention(RetentionPolicy.SOURCE)
  public @interface Status {

  }
}
