/*
 * Turns SDK-level device requests into IMA protocol packets and runs the three workers that move
 * them. The workers are a CmdRequestObserver over the context's pending-ack queue, an
 * ImaDataDispatcher thread that consumes bytes fed in through writeData, and an ImaCommandSender
 * thread whose output goes to the IDataCustomer's sendCommand. Every send method follows the same
 * path: a fresh short UUID, a packet built by a new ImaProtocol, a ControlEntity pairing UUID,
 * bytes and callback, and a put onto the shared ImaContext pending control queue. The context also
 * carries the dialog id that sendProvideSpeechCmd sets and the endpoint and stop-speech commands
 * read. The expected order is construct, then start once, then stop once.
 */
package com.iflytek.bluetooth_sdk.ima.data.ima;

import app.device2.MediaAction;
import app.device2.MessageType;
import app.device2.SignMethod;
import app.device2.SpeechState;

import com.iflytek.bluetooth_sdk.ima.data.IDataCustomer;
import com.iflytek.bluetooth_sdk.ima.data.IDmaRequestCmdCallback;
import com.iflytek.bluetooth_sdk.ima.data.decode.IDataDecode;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.ImaProtocol;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.ControlEntity;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureBooleanType;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureIntegerType;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.engine.CmdRequestObserver;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.engine.IPendingControlSender;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.engine.IRequestObserve;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.engine.ImaCommandSender;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.engine.ImaContext;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.parser.IDmaCenteralCmdRecieved;
import com.iflytek.bluetooth_sdk.ima.utils.CommonUtils;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;
import com.iflytek.bluetooth_sdk.ima.utils.SignUtil;

import java.util.Random;

public class ImaDataProxy implements IDataProxy {

    public static final String TAG = "ImaDataProxy";

    /**
     * Shared by the observer, the dispatcher and the sender. It holds the pending-ack and
     * pending-control queues and the current dialog id, and stop empties the queues but keeps the
     * context itself.
     */
    public ImaContext imaContext = null;

    /**
     * Built over the same pending-ack queue the context exposes, with the ack timeout given to the
     * constructor; stop sets it to null.
     */
    public IRequestObserve requestObserver;

    public ImaDataDispatcher mDispatcher;

    /**
     * Both threads are only created by the constructor and launched by start, so no packet is
     * dispatched or sent before start runs.
     */
    public Thread mDataSendThread = null;
    public Thread mDataDispatchThread = null;
    public ImaCommandSender mDmaDataSender = null;

    /**
     * waittingAckTime goes unchanged to the observer's setWaittingAckTime. dataCustomer is given
     * to the observer and the dispatcher, and the send callback below checks it for null before
     * forwarding bytes.
     */
    public ImaDataProxy(long waittingAckTime,final IDataCustomer dataCustomer, IDmaCenteralCmdRecieved callback) {

        Logger.d(TAG, "ImaDataProxy construct ");
        imaContext = new ImaContext();
        requestObserver = new CmdRequestObserver(imaContext.getPendingAckQueue(), dataCustomer);
        requestObserver.setWaittingAckTime(waittingAckTime);
        mDispatcher = new ImaDataDispatcher(imaContext, dataCustomer, callback);
        mDataDispatchThread = new Thread(mDispatcher, "DataDispatchThread");
        // The anonymous IPendingControlSender is the sender thread's link to the transport: each
        // byte array it receives is passed straight to dataCustomer.sendCommand, and is dropped
        // when dataCustomer is null.
        mDmaDataSender = new ImaCommandSender(imaContext, new IPendingControlSender() {
            @Override
            public void pendingData(byte[] data) {
                if (dataCustomer != null) {
                    dataCustomer.sendCommand(data);
                }
            }
        });
        mDataSendThread = new Thread(mDmaDataSender, "DataSendThread");
    }

    @Override
    public boolean writeData(byte[] data, int size) {
        // Incoming raw bytes go to the dispatcher, and its boolean result is returned as is;
        // mDispatcher is null after stop.
        return mDispatcher.writeData(data, size);
    }

    @Override
    public void start() {
        // 请求监听线程
        requestObserver.start();

        // 启动接收命令线程
        mDataDispatchThread.start();

        // 启动发送命令线程
        mDataSendThread.start();
    }

    @Override
    public void stop() {
        // The observer stops first, and then both queues are emptied so no queued command or
        // pending ack outlives the session. The dispatcher and sender are then interrupted
        // together with their threads. Fields are set to null along the way, so an instance
        // supports one start/stop cycle, and writeData or startListen cannot follow stop.
        requestObserver.stop();
        requestObserver = null;

        imaContext.clearPendingAckQueue();
        imaContext.clearPendingControlQueue();

        mDispatcher.interrupt();
        mDispatcher.release();
        mDispatcher = null;

        mDataDispatchThread.interrupt();
        mDataDispatchThread = null;

        mDmaDataSender.interrupt();
        mDmaDataSender = null;

        mDataSendThread.interrupt();
    }

    @Override
    public void forwardAtCommand(String atCommand, SignAndRand signAndRand, IDmaRequestCmdCallback callback) {
        // The short UUID identifies the request in its ControlEntity. When advanced security is
        // on, it is also mixed into the sign as the rand argument of getSign.
        String uuid = CommonUtils.generateShortUuid();
        String sign = getSign(signAndRand.isEnableAdvancedSecurity(), signAndRand.getSign(), uuid,
                MessageType.FORWARD_AT_COMMAND.code, signAndRand.getSignMethod());

        // 组包
        ImaProtocol imaProtocol = new ImaProtocol();
        // The rand from SignAndRand goes into the packet next to the derived sign, but it is not
        // part of the hash, which uses the UUID instead.
        byte[] content = imaProtocol.forwardAtCommand(uuid, atCommand, sign, signAndRand.getRand());

        // 构造对象
        ControlEntity entity = new ControlEntity(uuid, content, callback);

        // 放入等处理队列
        imaContext.putToPendingControlQueue(entity);
    }

    @Override
    public void forwardTestCommand(String atCommand, IDmaRequestCmdCallback callback) {
        // Same path as forwardAtCommand but with no sign or rand.
        String uuid = CommonUtils.generateShortUuid();

        // 组包
        ImaProtocol imaProtocol = new ImaProtocol();
        byte[] content = imaProtocol.forwardTestCommand(uuid, atCommand);

        // 构造对象
        ControlEntity entity = new ControlEntity(uuid, content, callback);

        // 放入等处理队列
        imaContext.putToPendingControlQueue(entity);
    }

    @Override
    public void notifySpeechStateCmd(SpeechState speechState, IDmaRequestCmdCallback callback) {
        String uuid = CommonUtils.generateShortUuid();

        // 组包
        ImaProtocol imaProtocol = new ImaProtocol();
        byte[] content = imaProtocol.notifySpeechState(uuid, speechState);

        // 构造对象
        ControlEntity entity = new ControlEntity(uuid, content, callback);

        // 放入等处理队列
        imaContext.putToPendingControlQueue(entity);
    }

    @Override
    public void sendEndpointCmd(IDmaRequestCmdCallback callback) {
        String uuid = CommonUtils.generateShortUuid();

        // 组包
        ImaProtocol imaProtocol = new ImaProtocol();
        // The endpoint carries the dialog id stored by the most recent sendProvideSpeechCmd;
        // before any such call it is whatever value the context starts with.
        byte[] content = imaProtocol.endPointSpeech(imaContext.getDialogId(),uuid);

        // 构造对象
        ControlEntity entity = new ControlEntity(uuid, content, callback);

        // 放入等处理队列
        imaContext.putToPendingControlQueue(entity);
    }

    @Override
    public void sendGetDeviceConfigurationCmd(IDmaRequestCmdCallback callback) {
        // Unlike most send methods, this one checks the context; when the context is null nothing
        // is queued and the callback is not registered.
        if (imaContext != null) {
            String uuid = CommonUtils.generateShortUuid();

            // 组包
            ImaProtocol imaProtocol = new ImaProtocol();
            byte[] content = imaProtocol.getDeviceConfiguration(uuid);

            // 构造对象
            ControlEntity entity = new ControlEntity(uuid, content, callback);

            // 放入等处理队列
            imaContext.putToPendingControlQueue(entity);
        }
    }

    @Override
    public void sendGetDeviceInfoCmd(IDmaRequestCmdCallback callback) {
        // Same null guard as sendGetDeviceConfigurationCmd.
        if (imaContext != null) {
            String uuid = CommonUtils.generateShortUuid();

            // 组包
            ImaProtocol imaProtocol = new ImaProtocol();
            byte[] content = imaProtocol.getDeviceInformation(uuid);

            // 构造对象
            ControlEntity entity = new ControlEntity(uuid, content, callback);

            // 放入等处理队列
            imaContext.putToPendingControlQueue(entity);
        }
    }

    @Override
    public void sendGetStateCmd(FeatureBooleanType featureType, IDmaRequestCmdCallback callback) {
        String uuid = CommonUtils.generateShortUuid();

        // 组包
        ImaProtocol imaProtocol = new ImaProtocol();
        byte[] content = imaProtocol.getState(uuid, featureType, null, null);

        // 构造对象
        ControlEntity entity = new ControlEntity(uuid, content, callback);

        // 放入等处理队列
        imaContext.putToPendingControlQueue(entity);
    }

    @Override
    public void sendHeartSocketCmd(IDmaRequestCmdCallback callback) {
        String uuid = CommonUtils.generateShortUuid();

        // 组包
        ImaProtocol imaProtocol = new ImaProtocol();
        // The heartbeat is a plain unsigned getState query for the DMA_ALIVE feature.
        byte[] content = imaProtocol.getState(uuid, FeatureBooleanType.DMA_ALIVE, null, null);

        // 构造对象
        ControlEntity entity = new ControlEntity(uuid, content, callback);

        // 放入等处理队列
        imaContext.putToPendingControlQueue(entity);
    }

    @Override
    public void sendMediaControl(MediaAction mediaAction, IDmaRequestCmdCallback callback) {
        String uuid = CommonUtils.generateShortUuid();

        // 组包
        ImaProtocol imaProtocol = new ImaProtocol();
        byte[] content = imaProtocol.mediaControl(uuid, mediaAction);

        // 构造对象
        ControlEntity entity = new ControlEntity(uuid, content, callback);

        // 放入等处理队列
        imaContext.putToPendingControlQueue(entity);
    }

    @Override
    public void sendProvideSpeechCmd(SignAndRand signAndRand, IDmaRequestCmdCallback callback) {
        String uuid = CommonUtils.generateShortUuid();
        // The dialog id comes from a new Random on each call and ranges from 0 to 99 inclusive,
        // for example 42.
        int dialId = new Random().nextInt(100);
        String sign = getSign(signAndRand.isEnableAdvancedSecurity(), signAndRand.getSign(), uuid,
                MessageType.PROVIDE_SPEECH.code, signAndRand.getSignMethod());

        // 组包
        ImaProtocol imaProtocol = new ImaProtocol();
        byte[] content = imaProtocol.provideSpeech(dialId, uuid, sign, signAndRand.getRand());
        // The id is stored after the packet is built, so later endpoint and stop-speech packets
        // carry the same id, for example 42; the next provide-speech call replaces it.
        imaContext.setDialogId(dialId);

        // 构造对象
        ControlEntity entity = new ControlEntity(uuid, content, callback);

        // 放入等处理队列
        imaContext.putToPendingControlQueue(entity);
    }

    @Override
    public void sendSetStateCmd(FeatureIntegerType featureType, int state, IDmaRequestCmdCallback callback) {
        String uuid = CommonUtils.generateShortUuid();

        // 组包
        ImaProtocol imaProtocol = new ImaProtocol();
        // The integer state is passed through as given, with no range check at this level.
        byte[] content = imaProtocol.setState(uuid, featureType, state);

        // 构造对象
        ControlEntity entity = new ControlEntity(uuid, content, callback);

        // 放入等处理队列
        imaContext.putToPendingControlQueue(entity);
    }

    @Override
    public void sendSignPairCmd(IDmaRequestCmdCallback callback) {
        String uuid = CommonUtils.generateShortUuid();

        // 组包
        ImaProtocol imaProtocol = new ImaProtocol();
        // The pairing packet carries only the UUID and takes no SignAndRand.
        byte[] content = imaProtocol.signPair(uuid);

        // 构造对象
        ControlEntity entity = new ControlEntity(uuid, content, callback);

        // 放入等处理队列
        imaContext.putToPendingControlQueue(entity);
    }

    @Override
    public void sendStopSpeechCmd(IDmaRequestCmdCallback callback) {
        String uuid = CommonUtils.generateShortUuid();

        // 组包
        ImaProtocol imaProtocol = new ImaProtocol();
        // Reuses the dialog id of the last provide-speech request, just as sendEndpointCmd does.
        byte[] content = imaProtocol.stopSpeech(imaContext.getDialogId(),uuid);

        // 构造对象
        ControlEntity entity = new ControlEntity(uuid, content, callback);

        // 放入等处理队列
        imaContext.putToPendingControlQueue(entity);
    }

    /**
     * With advanced security off, the stored sign is returned unchanged. With it on, sign, rand
     * and the numeric message type are concatenated as strings and hashed by the chosen method;
     * for example, sign "k7", rand "ab12" and type 3 give "k7ab123". A null or unlisted method
     * falls through and returns the raw sign.
     */
    private String getSign(boolean isEnable, String sign, String rand, int type, SignMethod signMethod) {
        if (!isEnable) {
            return sign;
        } else {
            String enitty = sign + rand + type;
            if (SignMethod.SHA256.equals(signMethod)) {
                return SignUtil.encodeBySHA256(enitty);
            } else if (SignMethod.SHA1.equals(signMethod)) {
                return SignUtil.encodeBySHA1(enitty);
            } else if (SignMethod.MD5SUM.equals(signMethod)) {
                return SignUtil.encodeByMd5(enitty);
            }
        }
        return sign;
    }

    @Override
    public void startListen(IDataDecode iDataDecode) {
        // The decoder is handed to the dispatcher; stopListen passes null to detach it.
        mDispatcher.setDataDecode(iDataDecode);
    }

    @Override
    public void stopListen() {
        mDispatcher.setDataDecode(null);
    }

    @Override
    public void sendGetStateCmd(FeatureBooleanType featureType, SignAndRand signAndRand,
                                IDmaRequestCmdCallback callback) {
        String uuid = CommonUtils.generateShortUuid();
        String sign = getSign(signAndRand.isEnableAdvancedSecurity(), signAndRand.getSign(), uuid,
                MessageType.FORWARD_AT_COMMAND.code, signAndRand.getSignMethod());

        // 组包
        ImaProtocol imaProtocol = new ImaProtocol();
        // ImaProtocol.getState takes rand before sign, whereas the signed setState further down
        // takes sign before rand.
        byte[] content = imaProtocol.getState(uuid, featureType, signAndRand.getRand(), sign);

        // 构造对象
        ControlEntity entity = new ControlEntity(uuid, content, callback);

        // 放入等处理队列
        imaContext.putToPendingControlQueue(entity);
    }

    @Override
    public void sendSetStateCmd(FeatureBooleanType featureType, boolean state, IDmaRequestCmdCallback callback) {
        String uuid = CommonUtils.generateShortUuid();

        // 组包
        ImaProtocol imaProtocol = new ImaProtocol();
        // Unsigned boolean set, so both sign and rand are passed as null.
        byte[] content = imaProtocol.setState(uuid, featureType, state, null, null);

        // 构造对象
        ControlEntity entity = new ControlEntity(uuid, content, callback);

        // 放入等处理队列
        imaContext.putToPendingControlQueue(entity);
    }

    @Override
    public void sendSetStateCmd(FeatureBooleanType featureType, boolean state, SignAndRand signAndRand,
                                IDmaRequestCmdCallback callback) {
        String uuid = CommonUtils.generateShortUuid();
        String sign = getSign(signAndRand.isEnableAdvancedSecurity(), signAndRand.getSign(), uuid,
                MessageType.SET_STATE.code, signAndRand.getSignMethod());

        // 组包
        ImaProtocol imaProtocol = new ImaProtocol();
        // The hash input here uses SET_STATE's code as the type, for example "k7" + uuid + that
        // code.
        byte[] content = imaProtocol.setState(uuid, featureType, state, sign, signAndRand.getRand());

        // 构造对象
        ControlEntity entity = new ControlEntity(uuid, content, callback);

        // 放入等处理队列
        imaContext.putToPendingControlQueue(entity);
    }

    @Override
    public void sendGetStateCmd(FeatureIntegerType featureType, IDmaRequestCmdCallback callback) {
        String uuid = CommonUtils.generateShortUuid();

        // 组包
        ImaProtocol imaProtocol = new ImaProtocol();
        // Integer features use their own unsigned getState overload.
        byte[] content = imaProtocol.getState(uuid, featureType, null, null);

        // 构造对象
        ControlEntity entity = new ControlEntity(uuid, content, callback);

        // 放入等处理队列
        imaContext.putToPendingControlQueue(entity);
    }
}
