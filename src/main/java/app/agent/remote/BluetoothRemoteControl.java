/*
 * Remote-control agent for the EVS SDK that advertises a fixed list of capability names, reports
 * its type as BLUETOOTH and itself as not enabled, and turns incoming command tokens into media
 * actions sent through the AssistantAgent singleton. Only PLAY, PAUSE, NEXT and PREVIOUS produce
 * an action, and every other token is accepted silently.
 */
package app.agent.remote;

import app.auth.AssistantAgent;
import app.device2.MediaAction;

import android.content.Context;

import com.iflytek.cyber.evs.sdk.agent.RemoteControl;

import java.util.Arrays;
import java.util.List;

/**
 * 蓝牙遥控Agent实现
 */

public class BluetoothRemoteControl extends RemoteControl {
    /**
     * Returned as-is by getCapacity; Arrays.asList gives a fixed-size list, so adding or removing
     * entries throws, though elements can be replaced.
     */
    public List<String> capacities = Arrays.asList("NEXT", "PREVIOUS", "PLAY", "PAUSE",
            "EXIT", "RETURN", "REPLAY", "VOLUME_UP", "VOLUME_DOWN", "FAST_FORWARD", "FAST_BACKWARD",
            "MENU", "AFFIRM", "MODE_CHANGE", "SPEED_CHANGE", "ANSWER", "HANGUP");
    public Context context;

    public String command;

    public BluetoothRemoteControl(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void executeCommand(String command, String token, String value) {
        // Stored before the null-context check, so the last command is kept even when nothing is
        // dispatched.
        this.command = command;
        if (context == null) {
            return;
        }
        // Dispatch keys on the token, not the command; e.g. token "VOLUME_UP" matches no case and
        // leaves the switch with no effect.
        switch (token) {
            case "PLAY":
                AssistantAgent.getInstance(context).sendMediaControl2(MediaAction.PLAY);
                break;
            case "PAUSE":
                AssistantAgent.getInstance(context).sendMediaControl2(MediaAction.PAUSE);
                break;
            case "NEXT":
                AssistantAgent.getInstance(context).sendMediaControl2(MediaAction.NEXT);
                break;
            case "PREVIOUS":
                AssistantAgent.getInstance(context).sendMediaControl2(MediaAction.PREVIOUS);
                break;
        }
    }

    @Override
    public List<String> getCapacity() {
        return capacities;
    }

    @Override
    public String controlType() {
        return "BLUETOOTH";
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String remoteId() {
        return null;
    }
}
