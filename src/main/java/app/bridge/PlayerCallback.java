/*
 * Receives the player's events for one TrainAudioController and logs every one. Only start, stop,
 * completion and error are passed on to the controller's listener, each tagged with the
 * controller's current playId. The last three then set playId to null, so stopPlay and later
 * events no longer see the finished id. The other events only log.
 */
package app.bridge;

import app.common.log.Logger2;

public class PlayerCallback {
  public final TrainAudioController controller;

  public PlayerCallback(TrainAudioController controller) {
    this.controller = controller;
  }

  public void onPrepared() {
    Logger2.log("TrainAudioController", "onPrepared()");
  }

  public void onPrepareStart() {
    Logger2.log("TrainAudioController", "onPrepareStart()");
    // Playback start is reported when preparation begins, not when onPrepared fires.
    controller.listener.notifyPlayBegin(controller.playId);
  }

  public void onPaused() {
    Logger2.log("TrainAudioController", "onPaused()");
  }

  public void onResumed() {
    Logger2.log("TrainAudioController", "onResumed()");
  }

  public void onStopped() {
    Logger2.log("TrainAudioController", "onStopped()");
    controller.listener.notifyPlayInterrupted(controller.playId);
    // playId is cleared only after notifying, so the listener still receives the id that was
    // interrupted.
    controller.playId = null;
  }

  public void onProgress(int currentPosition, int duration) {
    Logger2.log("TrainAudioController", "onProgress()| currentPosition= " + currentPosition + " duration= " + duration);
  }

  public void onCompleted() {
    Logger2.log("TrainAudioController", "onCompleted()");
    controller.listener.notifyPlayEnd(controller.playId);
    controller.playId = null;
  }

  public void onError(int errorCode) {
    Logger2.log("TrainAudioController", "onError()| errorCode= " + errorCode);
    // The player's numeric code is passed on as a string, always with the same message.
    controller.listener.notifyPlayError(controller.playId, String.valueOf(errorCode), "play error");
    controller.playId = null;
  }

  public void onBufferingStart() {
    Logger2.log("TrainAudioController", "onBufferingStart()");
  }

  public void onBufferingUpdate(int percent) {
    Logger2.log("TrainAudioController", "onBufferingUpdate()| percent= " + percent);
  }

  public void onBufferingEnd() {
    Logger2.log("TrainAudioController", "onBufferingEnd()");
  }

  public void onSeekComplete() {
    Logger2.log("TrainAudioController", "onSeekComplete()");
  }
}
