/*
 * Callback contract that receives either a result with a code, or a failure with a code and cause.
 */
package com.iflytek.bluetooth_sdk.superapp.network;

/**
 * 业务回调类
 */
public interface ICallback<T> {

  public void onSuccess(int errno, T data);

  public void onFail(int code, Throwable t);
}
