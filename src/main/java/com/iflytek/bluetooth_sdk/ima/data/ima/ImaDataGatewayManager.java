/*
 * Bridges a Bluetooth channel to the IMA command and audio layers. Incoming bytes reach
 * mChannelDataObserver, which must first see a 20-byte version-exchange frame; verifyVersion
 * checks it and then creates and starts an ImaDataProxy. After that, frames go to the proxy, and
 * the command methods here forward requests to it, some only once a SignAndRand has been set.
 * provideSpeech asks the device for speech, and a ProvideSpeechPayload reply makes startListen
 * build a PcmDataPool and a DecoderThread, so decoded audio reaches the data customer. stopListen
 * and disconnect tear this down, and outside notifications go through the Builder's data customer
 * and response listener.
 */
package com.iflytek.bluetooth_sdk.ima.data.ima;

import app.device2.AudioFormat;
import app.device2.DataType;
import app.device2.MediaAction;
import app.device2.StreamType;
import app.device2.SpeechSettings;
import app.device2.SpeechState;

import com.iflytek.bluetooth_sdk.ima.channel.IChannelDataObserver;
import com.iflytek.bluetooth_sdk.ima.channel.ImaError;
import com.iflytek.bluetooth_sdk.ima.data.IDataCustomer;
import com.iflytek.bluetooth_sdk.ima.data.IDmaRequestCmdCallback;
import com.iflytek.bluetooth_sdk.ima.data.decode.BesOpusDecoder;
import com.iflytek.bluetooth_sdk.ima.data.decode.DecoderThread;
import com.iflytek.bluetooth_sdk.ima.data.decode.IDataDecode;
import com.iflytek.bluetooth_sdk.ima.data.decode.IDecoder;
import com.iflytek.bluetooth_sdk.ima.data.decode.OnDataDecoderCallback;
import com.iflytek.bluetooth_sdk.ima.data.payload.BasePayload;
import com.iflytek.bluetooth_sdk.ima.data.payload.ProvideSpeechPayload;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.TransportHelper;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureBooleanType;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureIntegerType;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.VersionExchange;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.parser.IDmaCenteralCmdRecieved;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;

public class ImaDataGatewayManager implements IDataGateway {
    public static final String TAG = "ImaDataGatewayManager";
    public Builder mBuilder;
    public IPcmDataPool mPcmDataPool;
    /**
     * Volatile because channel writes and disconnect may run on different threads; readers that
     * use it more than once copy it first.
     */
    public volatile IDataProxy mDataProxy;
    /**
     * Gates the observer: while false, incoming frames are only checked as version exchanges and
     * never reach the proxy.
     */
    public boolean hasVersionExchanged = false;
    /**
     * Non-null exactly while a listen session is active; startListen refuses to start a second one
     * until stopListen clears it.
     */
    public IDataDecode mDataDecode;
    public boolean isSpeechRunning;
    /**
     * Required by provideSpeech and the signed command variants, which log and return early while
     * it is null.
     */
    public SignAndRand mSignAndRand;

    /**
     * Returns true for every frame consumed before the exchange, including dropped ones, and false
     * only when there is no proxy to take post-exchange data.
     */
    public IChannelDataObserver mChannelDataObserver = new IChannelDataObserver() {
        @Override
        public boolean writeData(byte[] data, int size) {

            if (!hasVersionExchanged) {
                // the version exchange frame is 20 bytes long
                if (size == 20) {
                    verifyVersion(data, size);
                } else
                    Logger.e(TAG, "redundant datas disconvered when DMA connection is disconnect");
                return true;
            }
            // Read once: disconnect may drop the proxy from another thread meanwhile.
            IDataProxy proxy = mDataProxy;
            if (proxy != null) {
                return proxy.writeData(data, size);
            } else
                return false;

        }
    };

    /**
     * Notifies the data customer on every call, even when the flag does not change.
     */
    private void setSpeechRunning(boolean isSpeechRunning) {
        this.isSpeechRunning = isSpeechRunning;
        if (mBuilder.getDataCustomer() != null) {
            mBuilder.getDataCustomer().onRecordingStateChanged(isSpeechRunning);
        }
    }

    /**
     * Accepts only a known protocol id and a major version of at most 1; for example, major
     * version 2 is rejected with error 34. A rejected or unparsable frame leaves
     * hasVersionExchanged false, so the next 20-byte frame is verified again.
     */
    private void verifyVersion(byte[] data, int size) {

        VersionExchange versionExchange = new TransportHelper().parseVersionExchange(data);
        if (versionExchange != null) {
            Logger.d(TAG, "versionExchange::" + versionExchange.toString());
            if (!TransportHelper.PROTOCOL_IDS.contains(versionExchange.getProtocolId())) {
                Logger.e(TAG, "PROTOCOL_ID  not match!!");
                if (mBuilder.getDataCustomer() != null) {
                    mBuilder.getDataCustomer().onError(new ImaError(33));
                }
                return;
            }

            if (versionExchange.getMajorVersion() > 1) {
                Logger.e(TAG, "MajorVersion is not match::");
                if (mBuilder.getDataCustomer() != null) {
                    mBuilder.getDataCustomer().onError(new ImaError(34));
                }
                return;
            }

            this.hasVersionExchanged = true;
            // An existing proxy is kept, so a repeated exchange does not start a second one; the
            // proxy captures the Builder's ack time, customer and listener at this point.
            if (mDataProxy == null) {
                mDataProxy = new ImaDataProxy(mBuilder.getWaittingAckTime(), mBuilder.getDataCustomer(), mBuilder.getDmaResponse());
                mDataProxy.start();
            }
            if (mBuilder.getDmaResponse() != null)
                mBuilder.getDmaResponse().onVersionVerify(this.hasVersionExchanged);

        } else {
            // A null parse is only logged; neither the customer nor the response listener is told.
            Logger.e(TAG, "versionExchange failed::" + versionExchange);
        }
    }

    public ImaDataGatewayManager(Builder builder) {
        this.mBuilder = builder;

    }

    @Override
    public void clearCachePcmData() {
        if (mPcmDataPool != null)
            mPcmDataPool.clearData();
    }

    /**
     * Resetting hasVersionExchanged makes the observer expect a fresh version frame on reconnect,
     * and stopListen then releases any decoder and pool.
     */
    @Override
    public void disconnect() {
        IDataProxy proxy = mDataProxy;
        if (proxy != null) {
            // Dropped before it stops, so writes arriving on other threads no longer reach it.
            mDataProxy = null;
            proxy.stop();
        }
        hasVersionExchanged = false;
        stopListen();
    }

    @Override
    public void endpointSpeech() {
        if (mDataProxy != null) {
            mDataProxy.sendEndpointCmd(null);
        }
    }

    @Override
    public void forwardAtCommand(String atCmdContext, IDmaRequestCmdCallback cmdCallback) {
        if (mSignAndRand == null) {
            Logger.e(TAG, "signAndRand== null");
            return;
        }
        if (mDataProxy != null) {
            this.mDataProxy.forwardAtCommand(atCmdContext, mSignAndRand, cmdCallback);
        }
    }

    @Override
    public void forwardTestCommand(String atCmdContext, IDmaRequestCmdCallback cmdCallback) {
        if (mDataProxy != null) {
            this.mDataProxy.forwardTestCommand(atCmdContext, cmdCallback);
        }
    }

    @Override
    public IChannelDataObserver getDataObserver() {
        return mChannelDataObserver;
    }

    @Override
    public void getDeviceConfiguration(IDmaRequestCmdCallback cmdCallback) {

        if (mDataProxy != null) {
            this.mDataProxy.sendGetDeviceConfigurationCmd(cmdCallback);
        }

    }

    @Override
    public void getDeviceInformation(IDmaRequestCmdCallback cmdCallback) {

        if (mDataProxy != null) {
            this.mDataProxy.sendGetDeviceInfoCmd(cmdCallback);
        }
    }

    @Override
    public void getState(FeatureBooleanType featureType, IDmaRequestCmdCallback cmdCallback) {
        if (mDataProxy != null) {
            this.mDataProxy.sendGetStateCmd(featureType, cmdCallback);
        }
    }

    /**
     * Same as getState but signed with mSignAndRand, which must have been set through
     * setSignAndRand first.
     */
    @Override
    public void getStateWithSign(FeatureBooleanType featureType, IDmaRequestCmdCallback cmdCallback) {
        if (mSignAndRand == null) {
            Logger.e(TAG, "signAndRand== null");
            return;
        }
        if (mDataProxy != null) {
            this.mDataProxy.sendGetStateCmd(featureType, mSignAndRand, cmdCallback);
        }
    }

    @Override
    public boolean hasVersionExchanged() {
        return hasVersionExchanged;
    }

    @Override
    public void heartSocket() {
        if (mDataProxy != null) {
            mDataProxy.sendHeartSocketCmd(null);
        }
    }

    @Override
    public boolean isSpeechStreamRunning() {
        return isSpeechRunning;
    }

    @Override
    public void notifySpeechState(SpeechState speechState, IDmaRequestCmdCallback cmdCallback) {
        if (mDataProxy != null) {
            mDataProxy.notifySpeechStateCmd(speechState, cmdCallback);
        }
    }

    /**
     * Four preconditions are checked in turn: no stream running, a signature set, version
     * exchanged and a proxy present. If any fails, nothing is sent and no error reaches the
     * customer.
     */
    @Override
    public void provideSpeech() {
        if (isSpeechStreamRunning()) {
            Logger.e(TAG, "provideSpeech distribute error because the speech Stream is Running");
            return;
        }
        if (mSignAndRand == null) {
            Logger.e(TAG, "signAndRand == null");
            return;
        }
        if (hasVersionExchanged()) {
            if (mDataProxy != null) {
                mDataProxy.sendProvideSpeechCmd(mSignAndRand, new IDmaRequestCmdCallback() {
                    @Override
                    public void callback(BasePayload payload) {
                        // Replies of any other payload type are ignored, so listening starts only
                        // on a speech-settings reply.
                        if (payload instanceof ProvideSpeechPayload) {

                            startListen(((ProvideSpeechPayload) payload).getSpeechSettings());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void sendMediaControl(MediaAction mediaAction, IDmaRequestCmdCallback cmdCallback) {
        if (mDataProxy != null) {
            mDataProxy.sendMediaControl(mediaAction, cmdCallback);
        }
    }

    @Override
    public void setSync() {

    }

    @Override
    public void setSignAndRand(SignAndRand signAndRand) {
        this.mSignAndRand = signAndRand;
    }

    @Override
    public void setState(FeatureIntegerType featureType, int value, IDmaRequestCmdCallback cmdCallback) {

        if (mDataProxy != null) {
            this.mDataProxy.sendSetStateCmd(featureType, value, cmdCallback);
        }
    }

    @Override
    public void setStateWithSign(FeatureBooleanType featureType, boolean enable, IDmaRequestCmdCallback cmdCallback) {
        if (mSignAndRand == null) {
            Logger.e(TAG, "signAndRand== null");
            return;
        }
        if (mDataProxy != null) {
            this.mDataProxy.sendSetStateCmd(featureType, enable, mSignAndRand, cmdCallback);
        }
    }

    @Override
    public void signPair(IDmaRequestCmdCallback cmdCallback) {
        Logger.d(TAG, "signPair");
        if (mDataProxy != null) {
            this.mDataProxy.sendSignPairCmd(cmdCallback);
        }

    }

    /**
     * Unknown numeric codes map to UNRECOGNIZED rather than null, so the later switch and the
     * name() call in the error log never see null.
     */
    @Override
    public void startListen(SpeechSettings speechSettings) {
        AudioFormat audioFormat = AudioFormat.forNumber(speechSettings.audioFormat);
        if (audioFormat == null)
            audioFormat = AudioFormat.UNRECOGNIZED;
        DataType dataType = DataType.forNumber(speechSettings.dataType);
        if (dataType == null)
            dataType = DataType.UNRECOGNIZED;
        StreamType stream_type = StreamType.forNumber(speechSettings.streamType);
        if (stream_type == null)
            stream_type = StreamType.UNRECOGNIZED;

        // A second call while a session is active returns here without changing the running
        // decoder, pool or speech flag.
        if (mDataDecode != null) {
            return;
        }

        //create IDataDecode; only the format with ordinal 2 has a decoder
        IDecoder decoder = null;
        switch (audioFormat.ordinal()) {
            case 0:
            case 1:
                break;
            case 2:
                decoder = new BesOpusDecoder();
                break;
        }
        // Formats other than the one decoder case, UNRECOGNIZED included, end here with error 25,
        // and no pool or thread is created.
        if (decoder == null) {
            Logger.e(TAG, "unsupport decoder type::" + audioFormat.name());
            if (mBuilder.getDataCustomer() != null)
                mBuilder.getDataCustomer().onError(new ImaError(25));
            return;
        }

        // The pool is created and started before the decoder thread, so decoded output has
        // somewhere to go from the first frame.
        mPcmDataPool = new PcmDataPool(new PcmDataPool.AudioDataCustumer() {

            @Override
            public void onAudioData(byte[] data, int size) {

                Logger.d(TAG, "onAudioData ::" + size);
                if (mBuilder.getDataCustomer() != null){


                    mBuilder.getDataCustomer().onAudioData(data, size);
                }
            }
        });
        mPcmDataPool.excute();


        mDataDecode = new DecoderThread(decoder);
        mDataDecode.setCallback(new OnDataDecoderCallback() {
            @Override
            public void onDataDecode(byte[] data, int size) {
                // stopListen may null the pool while the decoder thread is still delivering
                // output, so the field is read once and that copy is checked and used.
                IPcmDataPool pool = mPcmDataPool;
                if (pool != null)
                    pool.addData(data, size);
            }

            // Decoder failures only produce error 32 for the customer; the session keeps running
            // until stopListen.
            @Override
            public void onError() {
                if (mBuilder.getDataCustomer() != null) {
                    mBuilder.getDataCustomer().onError(new ImaError(32, "decoder error"));
                }
            }
        });
        mDataDecode.execute();

        // The decoder is already executing when handed to the proxy; without a proxy the pool and
        // decoder still run but receive nothing, yet the speech flag is still set.
        if (mDataProxy != null) {
            mDataProxy.startListen(mDataDecode);
        }
        Logger.d(TAG, "startListen：：：");
        setSpeechRunning(true);

    }

    /**
     * Order matters: the proxy stops feeding the decoder before the decoder is released, and the
     * pool goes last. Nulling both fields is what lets a later startListen create new ones.
     */
    @Override
    public void stopListen() {
        Logger.d(TAG, "stopListen:::");

        setSpeechRunning(false);
        if (mDataProxy != null)
            mDataProxy.stopListen();
        if (mDataDecode != null) {
            mDataDecode.release();
            mDataDecode = null;
        }
        if (mPcmDataPool != null) {
            mPcmDataPool.release();
            mPcmDataPool = null;
        }

    }

    /**
     * Only acts while speech is running and a proxy exists; otherwise cmdCallback is never called.
     * On reply, listening is torn down before the caller's callback runs.
     */
    @Override
    public void stopSpeech(IDmaRequestCmdCallback cmdCallback) {
        if (mDataProxy != null && isSpeechStreamRunning()) {

            mDataProxy.sendStopSpeechCmd(new IDmaRequestCmdCallback() {
                @Override
                public void callback(BasePayload payload) {
                    stopListen();
                    if (cmdCallback != null)
                        cmdCallback.callback(payload);
                }
            });
        }
    }

    /**
     * Overload for integer features; the boolean-feature overload is declared above and the proxy
     * receives the matching type.
     */
    @Override
    public void getState(FeatureIntegerType featureType, IDmaRequestCmdCallback cmdCallback) {
        if (mDataProxy != null) {
            this.mDataProxy.sendGetStateCmd(featureType, cmdCallback);
        }
    }

    @Override
    public void setState(FeatureBooleanType featureType, boolean enable, IDmaRequestCmdCallback cmdCallback) {
        if (mDataProxy != null) {
            this.mDataProxy.sendSetStateCmd(featureType, enable, cmdCallback);
        }
    }

    /**
     * Fields left unset stay at zero or null; the null customer and listener are tolerated by the
     * guarded calls above.
     */
    public static class Builder {
        public long waittingAckTime;
        public IDataCustomer dataCustomer;
        public IDmaCenteralCmdRecieved dmaResponse;

        public ImaDataGatewayManager build() {
            return new ImaDataGatewayManager(this);
        }

        public IDataCustomer getDataCustomer() {
            return dataCustomer;
        }

        public IDmaCenteralCmdRecieved getDmaResponse() {
            return dmaResponse;
        }

        public long getWaittingAckTime() {
            return waittingAckTime;
        }

        public Builder setCenteralResponse(IDmaCenteralCmdRecieved dmaResponse) {
            this.dmaResponse = dmaResponse;
            return this;
        }

        public Builder setDataCustomer(IDataCustomer dataCustomer) {
            this.dataCustomer = dataCustomer;
            return this;
        }

        public Builder setRequestWaittingAckTime(long waittingAckTime) {
            this.waittingAckTime = waittingAckTime;
            return this;
        }
    }

    /**
     * Maps AudioFormat ordinals to the values 1 through 6 in the listed order; each slot is filled
     * in its own try, so a constant missing at runtime leaves only that slot at 0.
     */
    public static final int[] $SwitchMap$com$iflytek$ima$Ima$AudioFormat = new int[AudioFormat.values().length];

    static {
        try {
            $SwitchMap$com$iflytek$ima$Ima$AudioFormat[AudioFormat.OPUS_16KHZ_16KBPS_CBR_0_20MS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$iflytek$ima$Ima$AudioFormat[AudioFormat.OPUS_16KHZ_32KBPS_CBR_0_20MS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$iflytek$ima$Ima$AudioFormat[AudioFormat.PCM_L16_16KHZ_MONO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$iflytek$ima$Ima$AudioFormat[AudioFormat.SPEEX_16KHZ_16KBPS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$iflytek$ima$Ima$AudioFormat[AudioFormat.SBC_16KHZ_MONO_16KBPS_28BITPOOL_16NUMBLOCKS_8SUBBANDS_SNR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$iflytek$ima$Ima$AudioFormat[AudioFormat.MSBC.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
