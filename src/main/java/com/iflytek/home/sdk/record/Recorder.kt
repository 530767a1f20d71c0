/*
 * Captures 16 kHz mono 16-bit PCM audio from the voice-recognition source on a background thread
 * and passes each chunk to a callback on the WebView's UI thread. startRecording starts the
 * AudioRecord, sets the shared flag and starts a reading thread if none exists. stopRecording
 * clears the flag, stops the recorder, and joins and drops the thread, so the next start creates a
 * new one. The AudioRecord is built once with the object and reused across sessions.
 */
package com.iflytek.home.sdk.record

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import android.webkit.WebView
import java.util.concurrent.atomic.AtomicBoolean

class Recorder(
        val context: Context,
        val webView: WebView
) {
  private var recordingThread: Thread? = null
  /**
   * Shared by the caller's thread and the reading thread; the loop checks it before every read.
   */
  private var recordingInProgress = AtomicBoolean(false)
  private var duration: Long = 0;
  private var recordDataCallback: RecordDataCallback? = null
  private var audioRecord: AudioRecord? = AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION
          , SAMPLING_RATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT, BUFFER_SIZE);

  companion object {

    // 设置音频的采样率
    private const val SAMPLING_RATE_IN_HZ: Int = 16000
    // 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
    private const val CHANNEL_CONFIG: Int = AudioFormat.CHANNEL_IN_MONO
    // 音频数据格式:PCM 16位每个样本
    private const val AUDIO_FORMAT: Int = AudioFormat.ENCODING_PCM_16BIT
    // 缓冲区字节大小
    private val BUFFER_SIZE: Int = AudioRecord.getMinBufferSize(SAMPLING_RATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT)
  }

  fun addDataCallback(dataCallback: RecordDataCallback) {
    this.recordDataCallback = dataCallback
  }

  fun startRecording() {
    duration = 0
    audioRecord?.startRecording();
    recordingInProgress.set(true)
    // If a thread is still set because stop was never called, only the recorder and the flag are
    // restarted.
    if (recordingThread == null) {
      recordingThread = Thread(RecordingRunnable(), "Recording Thread")
      recordingThread?.start()
    }
  }

  fun stopRecording() {
    if (null == audioRecord) {
      return
    }
    recordingInProgress.set(false);
    audioRecord?.stop();
    // Waits for the reading loop to end before the reference is cleared.
    recordingThread?.join()
    recordingThread = null
  }

  inner class RecordingRunnable : Runnable {
    override fun run() {
      val buffer = ShortArray(BUFFER_SIZE)
      try {
        while (recordingInProgress.get()) {
          val readSize = audioRecord?.read(buffer, 0, buffer.size)
          if (null != readSize) {
            // A negative size is an AudioRecord error code. It is logged and reading ends.
            if (readSize < 0) {
              Log.e(
                      "Recorder",
                      "Reading of audio buffer failed: ${getBufferReadFailureReason(readSize)}"
              )
              break
            }
          }
          // A null readSize means there is no recorder, so the whole buffer is copied; otherwise
          // only the samples read are kept, for example 640 read gives a 640-element array. The
          // copy is needed because the next read reuses buffer before the posted task runs.
          val data = buffer.copyOf(readSize ?: buffer.size)
          // The callback is read when the task runs, so a chunk that arrives while no callback is
          // set is dropped.
          webView.post(object : Runnable {
            override fun run() {
              recordDataCallback?.onDataCallback(webView, data)
            }
          })
        }
      } catch (e: Exception) {
        // Any exception ends the thread, but recordingInProgress stays true.
        Log.e("Recorder", "Writing of recorded audio failed", e)
      }
    }

    /**
     * Turns AudioRecord's negative error codes into their constant names for the log.
     */
    private fun getBufferReadFailureReason(errorCode: Int): String {
      return when (errorCode) {
        AudioRecord.ERROR_INVALID_OPERATION -> "ERROR_INVALID_OPERATION"
        AudioRecord.ERROR_BAD_VALUE -> "ERROR_BAD_VALUE"
        AudioRecord.ERROR_DEAD_OBJECT -> "ERROR_DEAD_OBJECT"
        AudioRecord.ERROR -> "ERROR"
        else -> "Unknown ($errorCode)"
      }
    }
  }

  interface RecordDataCallback {
    fun onDataCallback(webView: WebView, data: ShortArray)
  }
}
