/*
 * Shared by SpeechPayload and its Builder; declares no members.
 */
package app.device2;

public interface SpeechPayloadOrBuilder extends a.f.c.s {
}
