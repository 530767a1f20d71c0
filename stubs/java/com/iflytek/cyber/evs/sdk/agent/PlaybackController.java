/*
 * Stands in for the vendor speech SDK's playback controller (com.iflytek.cyber.evs.sdk.agent.PlaybackController):
 * sends the player screen's commands to the speech service as "playback_controller.control_command".
 */
package com.iflytek.cyber.evs.sdk.agent;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.cyber.evs.sdk.RequestSender;

import java.util.Locale;

public class PlaybackController {

    public enum Command {
        Resume, Next, Previous
    }

    private final RequestSender client;

    public PlaybackController(RequestSender client) {
        this.client = client;
    }

    /** The code passes null as callback; the service answers with directives. */
    public void sendCommand(Command command, Object callback) {
        client.sendRequest("playback_controller.control_command",
                new JSONObject().fluentPut("command", command.name().toUpperCase(Locale.ROOT)));
    }
}
