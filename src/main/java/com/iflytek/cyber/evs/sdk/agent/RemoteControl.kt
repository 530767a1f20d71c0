/*
 * Defines the contract for a remote-control agent: subclasses report whether it is enabled, its
 * remote id, control type and capacity list, and may handle commands, with shared string constants
 * for types and keys.
 */
package com.iflytek.cyber.evs.sdk.agent

abstract class RemoteControl {

    abstract fun isEnabled(): Boolean

    abstract fun remoteId(): String?

    abstract fun controlType(): String?

    val version: String
        get() = "1.0"

    abstract fun getCapacity(): List<String>

    // No-op by default; subclasses override to handle remote control commands.
    open fun executeCommand(remoteId: String?, command: String, mode: String?) {}

    companion object {
        const val TYPE_INFRARED = "INFRARED"
        const val TYPE_BLUETOOTH = "BLUETOOTH"
        const val TYPE_OTHER = "OTHER"

        const val KEY_TYPE = "type"
        const val KEY_ENABLE = "enable"
        const val KEY_COMMAND = "command"
        const val KEY_VALUE = "value"
        const val KEY_MODE = "mode"
        const val KEY_VERSION = "version"
        const val KEY_REMOTE_ID = "remote_id"
        const val KEY_CAPACITY = "capacity"

        const val NAME_COMMAND = "remote_control.command"
    }

}
