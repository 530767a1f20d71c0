package com.iflytek.bluetooth_sdk.ima.channel;

/**
 * Manages the channel to one device at a time. getCurrentChannel and getCurrentDevice return null
 * while no channel is established.
 */
public interface IChannelManage {

	/**
	 * 回收通道相关的数据资源
	 */
	void release();

	/**
	 * 连接指定设备
	 *
	 * @param address 需要连接的设备地址
	 */
	void connect(String address, Channel transport);

	/**
	 * 取消已连接（或连接中）的设备
	 */
	void disconnect(boolean changeDevice);

	/**
	 * 获取设备蓝牙a2dp模块的连接状态
	 */
	void getA2dpConnectState(String address, IA2dpConnectCallback callback);

	/**
	 * 配对设备
	 */
	void pair(String address);

	/**
	 * 重连当前连接设备
	 */
	void reconnect();

	/**
	 * Registered listeners receive connection state changes and errors through OnChannelListener.
	 */
	void registerChannelListener(OnChannelListener channelListener);

	/**
	 * 解除配对关系
	 */
	void unPair(String address);

	void unregisterChannelListener(OnChannelListener channelListener);

	/**
	 * 设置通道层数据接收对象
	 */
	void setChannelDataObsever(IChannelDataObserver dataObsever);

	/**
	 * 获取当前连接通道类型
	 *
	 * @return 存在通道建立则返回当前通道类型，否则返回null
	 */
	Channel getCurrentChannel();

	/**
	 * 获取当前连接设备的蓝牙地址
	 *
	 * @return 存在通道建立则返回当前地址，否则返回null
	 */
	String getCurrentDevice();

	/**
	 * 发送二进制数据
	 * @param data 待发送的字节流
	 * @return 发送是否成功
	 */
	boolean sendDataToChannel(byte[] data);

	boolean isConnected();
	
	boolean ismIsScoConnected();
	
	boolean isBTConnected(String address);
}
