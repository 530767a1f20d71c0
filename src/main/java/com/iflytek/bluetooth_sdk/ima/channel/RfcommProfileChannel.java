/*
 * Opens an insecure RFCOMM socket to a device on a background thread, trying at most twice, then
 * starts a polling receive thread that passes each chunk of bytes to the data observer, and arms a
 * 5-second main-thread timeout that reports an error unless data arrives first. State changes and
 * errors from connecting and receiving are posted to the main looper for the single registered
 * listener. disconnect stops the reader, cancels the timeout and closes the socket, notifying once
 * per connection; sendDirectiveAction writes on the caller's thread.
 */
package com.iflytek.bluetooth_sdk.ima.channel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.bluetooth_sdk.ima.utils.ArrayUtil;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class RfcommProfileChannel extends BaseProfileChannel {

	public static final String TAG = "RfcommProfileChannel";

	/**
	 * Milliseconds after a successful connect within which the receive thread must see readable
	 * bytes; otherwise the waiting-data runnable reports SPP_CONNECT_ERROR.
	 */
	public static final int WAITING_DATA_DELAY_TIME = 5000;

	/**
	 * Total socket attempts per connect call: with 2, one thrown failure is retried and a second
	 * ends the attempt with an error.
	 */
	public static final int RETRY_CONNECT_MAX_NUM = 2;

	/**
	 * A fresh buffer of this size is used for each read, so the observer receives at most 500
	 * bytes per call and must use readLen, not the buffer length.
	 */
	public static final int READ_BUFFER_LEN = 500;

	public InputStream mInputStream = null;

	/**
	 * Loop flag of the receive thread; disconnect sets it, and while it is set sendDirectiveAction
	 * refuses to write.
	 */
	public volatile boolean mIsInterrupted;

	public IChannelDataObserver mDataObserver;

	/**
	 * Written by the connect thread and read by the receive thread and callers, hence volatile;
	 * each connect attempt replaces it.
	 */
	public volatile BluetoothSocket mSocket = null;

	public Object mSyncObj = new Object();

	public OnChannelListener mListener;

	public Thread mReceiveThread;

	/**
	 * Set when disconnect closes the socket and cleared once a socket connects, so repeated
	 * disconnect calls close and notify only once per connection.
	 */
	public boolean mIsDisconnectExecuted;

	public RfcommProfileChannel(Context context) {
		super(context);
	}

	public Handler mHandlerMain = new Handler(Looper.getMainLooper());

	/**
	 * Shared by the connect thread (creates and posts it), the receive thread (cancels it on first
	 * data) and disconnect (cancels and clears it).
	 */
	public Runnable mWaitingDataRunnable = null;

	/**
	 * The listener is read when the posted runnable runs, so it sees whichever listener is
	 * registered at delivery time, on the main thread.
	 */
	private void fireOnDeviceState(final BluetoothDevice device, final ChannelState state) {
		Logger.d(TAG, "fireOnDeviceState, state=" + state);
		mHandlerMain.post(new Runnable() {
			@Override
			public void run() {
				if (null != mListener) {
					mListener.onDeviceState(device, state);
				}
			}
		});
	}

	private void fireOnError(final ImaError e) {
		Logger.e(TAG, "fireOnError, " + e.toString());
		mHandlerMain.post(new Runnable() {
			@Override
			public void run() {
				if (null != mListener) {
					mListener.onError(e);
				}
			}
		});
	}

	/**
	 * Only one receive thread at a time. A second call returns while the first is still
	 * running; disconnect clears that reference.
	 */
	private void startReceiving() {
		Logger.d(TAG, "startReceiving");
		// A finished thread left from an earlier connection fails isAlive and is replaced.
		if (mReceiveThread != null && mReceiveThread.isAlive()) {
			Logger.w(TAG, "receiveThread is not null");
			return;
		}

		mReceiveThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Cleared at thread start, so a thread started after an earlier disconnect
					// still runs its loop.
					mIsInterrupted = false;
					while (!mIsInterrupted) {
						if (mSocket != null && mSocket.isConnected()) {
							mInputStream = mSocket.getInputStream();
							// Checking available() first keeps read from blocking, so an idle loop
							// rechecks mIsInterrupted every 20 ms.
							if (mInputStream != null && mInputStream.available() != 0) {

								//移除超时提示
								if (mWaitingDataRunnable != null) {
									mHandlerMain.removeCallbacks(mWaitingDataRunnable);
								}

								// read data
								byte[] buffer = new byte[READ_BUFFER_LEN];
								int readLen = mInputStream.read(buffer);
								Logger.i(TAG, "read, length=" + readLen);
								// -1 means the stream ended; the thread stops without reporting a
								// state change.
								if (readLen == -1) {
									Logger.d(TAG, "read error, finish thread");
									break;
								}

								// write to dispatcher
								if (mDataObserver != null) {
								 	// A rejected chunk reports CHANNEL_WRITE_ERROR but reading
								 	// continues.
								 	if (!mDataObserver.writeData( buffer, readLen)) {
								 		Logger.e( TAG, "write to dataDispatcher error");
								 		fireOnError( new ImaError( ImaError.CHANNEL_WRITE_ERROR));
								 	}
								}

							} else {
								Thread.sleep(20);
							}
						} else {
							Thread.sleep(100);
						}
					}
				} catch (Exception e) {
					// Interruption by disconnect during a sleep ends the thread quietly; any other
					// exception is printed and also ends it.
					if (!(e instanceof InterruptedException)) {
						e.printStackTrace();
					}
				} finally {
					try {
						if (mInputStream != null) {
							mInputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				Logger.d(TAG, "receiveThread finished");
			}
		});

		mReceiveThread.start();
	}

	public int retryConnectNum = 0;

	@Override
	public synchronized void connect(final BluetoothDevice device) {
		// Returns without any callback when the current socket is already connected.
		if (isConnected()) {
			Logger.e(TAG, "already connected");
			return;
		}

		// Blocking socket setup runs off the caller's thread; synchronized covers only starting
		// this thread.
		new Thread() {
			@Override
			public void run() {
				Logger.d(TAG, new StringBuilder("connect---").append(device.getAddress()).append("---type---")
						.append(DEVICE_TYPE_MAP.get(device.getType())).toString());

				boolean createSocketSuccess = false;
				UUID uuid = UUID.fromString("51DBA109-5BA9-4981-96B7-6AFE132093DE");
				retryConnectNum = 0;
				// Trace: attempt 1 throws, is caught, 1 < 2 so it loops; attempt 2 throws, the
				// error is reported and the method returns without a DISCONNECT event. Attempts
				// that only return false fall through to DISCONNECT.
				while (retryConnectNum < RETRY_CONNECT_MAX_NUM) {
					retryConnectNum++;

					try {
						Logger.d(TAG, "createRfcommSocket retryNum=" + retryConnectNum);
						createSocketSuccess = createRfcommSocket(uuid);
						if (createSocketSuccess) {
							Logger.d(TAG, "createRfcommSocket success");

							// The reader starts before CONNECTED is posted, so bytes may reach the
							// observer before the listener hears of the connection.
							startReceiving();

							// 成功连接，通知上层
							fireOnDeviceState(device, ChannelState.CONNECTED);

							// 连接通道后5秒必须要收到数据，否则通道有问题
							if (mWaitingDataRunnable == null) {
								// Built once and reused while non-null; it clears itself when it
								// fires, and runs on the main handler.
								mWaitingDataRunnable = new Runnable() {
									@Override
									public void run() {
										mWaitingDataRunnable = null;
										if (mListener != null) {
											mListener.onError(new ImaError(ImaError.SPP_CONNECT_ERROR, "WaitingData timeout error"));
										}
									}
								};
							}
							mHandlerMain.postDelayed(mWaitingDataRunnable, WAITING_DATA_DELAY_TIME);
							break;		// 通知完成 退出
						}
					} catch (Exception e) {
						Logger.e(TAG, "createRfcommSocket exception:", e);
						if (retryConnectNum >= RETRY_CONNECT_MAX_NUM) {
							fireOnError(new ImaError(ImaError.SPP_CONNECT_ERROR, e));
							return;
						}
					}
				}

				if (!createSocketSuccess) {
					// 未成功连接，通知上层
					fireOnDeviceState(device, ChannelState.DISCONNECT);
				}
			}

			private boolean createRfcommSocket(UUID uuid) throws IOException {
				mSocket = device.createInsecureRfcommSocketToServiceRecord(uuid);
				if (mSocket != null) {
					if (mSocket.isConnected()) {
						// 连接已经存在，忽略
						mIsDisconnectExecuted = false;
						return true;
					}

					try {
						mSocket.connect();
					} catch (IOException e) {
						try {
							mSocket.close();
						} catch (IOException ignored) {
						}
						throw e;
					}

					if (mSocket.isConnected()) {
						mIsDisconnectExecuted = false;
						return true;
					}
				}
				return false;
			}
		}.start();
	}

	@Override
	public synchronized void disconnect() {
		mIsInterrupted = true;
		if (mReceiveThread != null) {
			mReceiveThread.interrupt();
			mReceiveThread = null;
		}

		if (mWaitingDataRunnable != null) {
			mHandlerMain.removeCallbacks(mWaitingDataRunnable);
			mWaitingDataRunnable = null;
		}

		if (mSocket != null && mSocket.isConnected() && !mIsDisconnectExecuted) {
			mIsDisconnectExecuted = true;
			try {
				Logger.i(TAG, "close socket");
				mSocket.close();
			} catch (IOException e) {
				Logger.e(TAG, "close exception:", e);
			}

			if (mListener != null) {
				BluetoothDevice device = mSocket.getRemoteDevice();
				mListener.onDeviceState(device, ChannelState.DISCONNECT);
			}
		}
	}

	@Override
	public boolean isConnected() {
		if (null != mSocket) {

			return mSocket.isConnected();
		}
		return false;
	}

	@Override
	public void reconnect() {
		if (mContext == null) {
			return;
		}
		if (mSocket != null && !mSocket.isConnected()) {
			BluetoothAdapter adp = BluetoothAdapter.getDefaultAdapter();
			String address = mSocket.getRemoteDevice().getAddress();
			BluetoothDevice device = adp.getRemoteDevice(address);
			connect(device);
		}
	}

	@Override
	public void registerChannelListener(OnChannelListener l) {
		mListener = l;
	}

	@Override
	public boolean sendDirectiveAction(byte[] action) {
		Logger.d(TAG, new StringBuilder("sendDirectiveAction---").append(ArrayUtil.toHex(action)).toString());
		if (mSocket == null || !mSocket.isConnected() || mIsInterrupted) {
			Logger.e(TAG, "socket is null or disconnected");
			return false;
		}

		OutputStream os = null;
		try {
			os = mSocket.getOutputStream();
			os.write(action);
		} catch (IOException e) {
			Logger.e(TAG, "sendDirectiveAction", e);
			return false;
		} finally {
			if (null != os) {
				try {
					os.flush();
				} catch (IOException ignored) {
				}
			}
		}
		return true;
	}

	@Override
	public synchronized void setDataObserver(IChannelDataObserver obsever) {
		mDataObserver = obsever;
	}
}
