/*
 * Watches sent commands that have not yet been acknowledged. A Timer runs a check every
 * mWaitAckTime milliseconds, starting one period after start(), and scans the given ControlEntity
 * list for entries older than that wait time. The first stale entry is reported to the
 * IDataCustomer, if one is set, and the scan stops there. Call setWaittingAckTime before start(),
 * because scheduling reads the value once. After stop() the Timer is gone, so an instance supports
 * one start.
 */
package com.iflytek.bluetooth_sdk.ima.protocol.ima.engine;

import com.iflytek.bluetooth_sdk.ima.channel.ImaError;
import com.iflytek.bluetooth_sdk.ima.data.IDataCustomer;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.ControlEntity;
import com.iflytek.bluetooth_sdk.ima.utils.ArrayUtil;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 命令发送后等待 ack 的超时观察类</br>
 */
public class CmdRequestObserver implements IRequestObserve {

    public static final String TAG = "CmdRequestObserver";

    /**
     * Default wait in milliseconds. mWaitAckTime copies it when an observer is constructed.
     */
    public static long CMD_REQUEST_TIMER_OUT = 5000;
    public Timer mTimer = new Timer();
    public long mWaitAckTime = CMD_REQUEST_TIMER_OUT;
    public List<ControlEntity> list;
    public IDataCustomer mDataCustomer;
    public boolean interrupt;

    public CmdRequestObserver(List<ControlEntity> list, IDataCustomer customer) {
        this.mDataCustomer = customer;
        this.list = list;
        Logger.d(TAG, "construct()");
    }

    @Override
    public void setWaittingAckTime(long waitAckTime) {
        this.mWaitAckTime = waitAckTime;
        Logger.d(TAG, "setWaittingAckTime:::" + waitAckTime);
    }

    @Override
    public void start() {
        interrupt = false;
        // Delay and period are both mWaitAckTime, so they must be positive or Timer throws
        // IllegalArgumentException. With 5000 ms, an entity created 3000 ms after start gives diff
        // 2000 at the 5000 tick and is not reported. At the 10000 tick diff is 7000, so it is
        // reported then.
        mTimer.schedule(timerTask, mWaitAckTime, mWaitAckTime);
    }

    @Override
    public void stop() {
        // Set first, so any tick that begins after this returns without scanning.
        interrupt = true;
        Logger.d(TAG, "stop()");
        timerTask.cancel();
        mTimer.cancel();
        mTimer = null;
    }

    public TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {

            if (interrupt) {
                return;
            }

            Logger.d(TAG, "check ack timer:::");

            if (null == list || list.isEmpty()) {
                return;
            }
            for (ControlEntity entity : list) {
                long diff = System.currentTimeMillis() - entity.getCreateTime();
                // The comparison is strict, so an entry exactly mWaitAckTime old waits for the
                // next tick.
                if (diff > mWaitAckTime) {
                    String requestId = entity.getRequestId();
                    Logger.e(TAG, "cmdWaittingAckTimeOut:::" + requestId);
                    Logger.e(TAG, "cmdWaittingAckTimeOut：：" + ArrayUtil.toHex(entity.getData()));
                    if (mDataCustomer != null) {
                        mDataCustomer.onError(new ImaError(38,
                                "dma command requestId [" + requestId + "] waitting ack timeout !"));
                        // The break sits inside the customer branch, so with no customer every
                        // stale entry is only logged. An entry still in the list is reported again
                        // on later ticks.
                        break;
                    }
                }
            }

        }
    };
}
