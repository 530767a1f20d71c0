/*
 * Turns dialog state changes into DMA speech-state notifications and recognition steps, and leaves
 * endPointSpeech, startRecognize, cancelRecognize and stopSpeechReceived to each wake-up subclass.
 * notifyDialogState first sends the matching speech state, then compares the new state with
 * mLastDialogState to tell whether listening ended or was abandoned, and stores the new state
 * last. Every command is skipped when iDmaCommand is null. An FM value is also cached here, either
 * set directly or read from a GetState reply in postGetFmCmd.
 */
package com.iflytek.bluetooth_sdk.ima.model;

import app.device2.MediaAction;
import app.device2.Setting;
import app.device2.SpeechState;

import android.content.Context;

import com.iflytek.bluetooth_sdk.IDialogStateListener;
import com.iflytek.bluetooth_sdk.ima.data.IDmaRequestCmdCallback;
import com.iflytek.bluetooth_sdk.ima.data.ima.IDmaCommand;
import com.iflytek.bluetooth_sdk.ima.data.payload.BasePayload;
import com.iflytek.bluetooth_sdk.ima.data.payload.GetStatePayload;
import com.iflytek.bluetooth_sdk.ima.data.payload.MediaControlPayload;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureIntegerType;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;

public abstract class BaseModel implements IModelStrategy {

    public static final String TAG = "BaseModel";
    public IDmaCommand iDmaCommand;

    /**
     * Previous dialog state, replaced at the end of each notifyDialogState call; it starts null,
     * so the first call never enters a transition branch.
     */
    public IDialogStateListener.DialogState mLastDialogState;
    /**
     * Cached FM value, 0 until setFmValue runs, either directly or from a postGetFmCmd reply.
     */
    public int mFmValue;

    public BaseModel(IDmaCommand iDmaCommand) {
        this.iDmaCommand = iDmaCommand;
    }

    public int getFmValue() {
        return mFmValue;
    }

    @Override
    public void sendMediaControl(MediaAction action) {
        if (iDmaCommand != null) {
            iDmaCommand.sendMediaControl(action, new IDmaRequestCmdCallback() {
                @Override
                public void callback(BasePayload payload) {
                    // The reply is accepted and dropped; the caller gets no result from
                    // sendMediaControl.
                    if (payload instanceof MediaControlPayload) {
                        // the media control response needs no handling
                    }
                }
            });
        }
    }

    @Override
    public void notifyDialogState(IDialogStateListener.DialogState dialogState, IAudioRecognizeStateListener recognizer) {
        Logger.d(TAG, "notifyDialogState: " + dialogState);

        // Mapping is IDLE to IDLE, LISTENING to LISTENING, SPEAKING to SPEAKING and THINKING to
        // PROCESSING; any other state sends no notification but still reaches the transition
        // checks below.
        if (IDialogStateListener.DialogState.IDLE.equals(dialogState)) {
            if (iDmaCommand != null) {
                iDmaCommand.notifySpeechState(SpeechState.IDLE, null);
            }
        } else if (IDialogStateListener.DialogState.LISTENING.equals(dialogState)) {
            if (iDmaCommand != null) {
                iDmaCommand.notifySpeechState(SpeechState.LISTENING, null);
            }

            // The subclass hook runs even when iDmaCommand is null, and it runs before the
            // external recognizer is told.
            startRecognize();
            if (recognizer != null) {
                recognizer.startRecognize();
            }
        } else if (IDialogStateListener.DialogState.SPEAKING.equals(dialogState)) {
            if (iDmaCommand != null) {
                iDmaCommand.notifySpeechState(SpeechState.SPEAKING, null);
            }
        } else if (IDialogStateListener.DialogState.THINKING.equals(dialogState)) {
            if (iDmaCommand != null) {
                iDmaCommand.notifySpeechState(SpeechState.PROCESSING, null);
            }
        }

        // Example: a call with LISTENING followed by a call with THINKING sends PROCESSING, then
        // endpoints speech and ends recognition once; LISTENING followed by LISTENING triggers
        // neither branch.
        if (mLastDialogState == IDialogStateListener.DialogState.LISTENING && (dialogState == IDialogStateListener.DialogState.THINKING || dialogState == IDialogStateListener.DialogState.SPEAKING)) {
            // listening到thinking或者speaking，而对于正在进行音频识别的，就是endPointSpeech
            endPointSpeech();
            if(recognizer != null) {
                recognizer.endRecognize();
            }
        } else if (dialogState == IDialogStateListener.DialogState.IDLE && mLastDialogState == IDialogStateListener.DialogState.LISTENING) {
            // listening到idle，如果是正在进行音频识别的，就是到cancelRecognize
            cancelRecognize();
            if (recognizer != null) {
                recognizer.cancelRecognize();
            }
        }

        // Must stay after the transition checks, which read the old value; moving it up would make
        // LISTENING to THINKING look like THINKING to THINKING.
        mLastDialogState = dialogState;

    }

    @Override
    public void stopSpeech() {
        if (iDmaCommand != null) {
            iDmaCommand.stopSpeech(new IDmaRequestCmdCallback() {
                @Override
                public void callback(BasePayload payload) {
                    Logger.d(TAG, "DMA Command - StopSpeech");
                    // Runs for any payload the command layer hands back, since the payload type is
                    // not checked.
                    stopSpeechReceived();
                }
            });
        }
    }

    @Override
    public void provideSpeech() {
        if (iDmaCommand != null) {
            iDmaCommand.provideSpeech();
        }
    }



    public void setFmInited(Context context, String mac) {
        // Only logs; the context is not used here.
        Logger.d(TAG, "setFmInited:::" + mac);
    }

    public void setFmValue(int fmValue) {
        mFmValue = fmValue;
    }

    public void postGetFmCmd(final IDmaRequestCmdCallback callback){
        if (iDmaCommand != null) {
            // 发送获取FM值的请求
            iDmaCommand.getState(FeatureIntegerType.FM, new IDmaRequestCmdCallback() {
                @Override
                public void callback(BasePayload payload) {
                    if (payload instanceof GetStatePayload) {
                        GetStatePayload getStatePayload = (GetStatePayload) payload;
                        Setting setting = getStatePayload.getState();
                        // The FM value is cached before the caller is called back, so getFmValue
                        // already returns it inside that callback.
                        int valueFromCmd = setting.getIntegerValue();

                        setFmValue(valueFromCmd);

                        // 回调给调用者
                        if (callback != null) {
                            callback.callback(payload);
                        }
                    }
                }
            });
        }
    }

    public void reset(Context context, String mac) {
        // Only logs; nothing is reset here.
        Logger.d(TAG, "reset FM:::" + mac);
    }

    public boolean hasInitFm(Context context, String mac) {
        // Returns true for any context and mac.
        return true;
    }
}
