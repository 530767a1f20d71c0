/*
 * Captures PCM audio from an AudioRecord and hands it to a RecordCallback, either one read at a
 * time or merged from bufferCount reads. Start and release run on the handler thread through
 * messages 0 and 1. startCapture does a first read and arms an 80 ms timer that submits the read
 * loop to a shared executor; periodic position callbacks also read whenever that loop is idle.
 * Every read and the teardown take the static LOCK, which is shared by all instances. Until a
 * nonzero byte is seen, audio is dropped, and 5000 ms of such reads trigger onError.
 */
package app.media.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;

import app.bridge.record.RecordCallback;
import app.common.concurrent.ExecutorHolder;
import app.common.log.Logger2;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * AudioRecord音频录制器
 */
public class PcmRecorder {
    /**
     * A static zero-length array used only as a monitor, so all recorders serialize on one lock.
     */
    public static final byte[] LOCK = new byte[0];
    public AudioRecord audioRecord;
    public RecordCallback listener;
    /**
     * A value of 1 or less delivers each read directly and leaves chunkQueue and mixBuffer null.
     */
    public int bufferCount;
    /**
     * Bytes read since startCapture; once this is nonzero, each further successful read cancels
     * the startup timer.
     */
    public int recordedBytes = 0;
    public long recordStartTime;
    public byte[] readBuffer;
    public ArrayBlockingQueue<byte[]> chunkQueue;
    public byte[] mixBuffer;
    public boolean hasSound;
    /**
     * Grows by 40 per read while no sound has been seen; it is zeroed only in the constructor, not
     * in startCapture.
     */
    public int noSoundMillis;
    public long lastReadTime;
    public Timer timer;
    public TimerTask timerTask;
    public int readCount;
    /**
     * True while the read loop is queued or running; position callbacks skip reading while it is
     * set.
     */
    public volatile boolean isReading;
    
    /**
     * @param bufferCount 缓冲区的数量
     */
    public PcmRecorder(int audioSource, short channelCount, short sampleSize, int sampleRate, int bufferCount) {
        this.bufferCount = bufferCount;
        
        int channelConfig;
        if (channelCount == 1) {
            channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        } else {
            channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        }
    
        // 每40毫秒通知一次
        int notificationFrames = (40 * sampleRate) / 1000;
        // Bytes per 40 ms period are frames times channels times bytes per sample, so 16000 Hz
        // mono 16-bit gives 640 frames and 1280 bytes.
        int bufferSize = notificationFrames * channelCount * sampleSize / 8;
        // The platform buffer holds ten periods (12800 bytes in that example) and is raised to
        // getMinBufferSize when that is smaller.
        int recordBufferSize = bufferSize * 10;
    
        int format;
        if (sampleSize == 16) {
            format = AudioFormat.ENCODING_PCM_16BIT;
        } else {
            format = AudioFormat.ENCODING_PCM_8BIT;
        }
    
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, format);
    
        if (Logger2.debugEnabled) {
            Logger2.verbose("PcmRecorder", "MinBufferSize = " + minBufferSize + ", recordBufferSize = " + recordBufferSize + ", bufferSize = " + bufferSize);
        }
    
        int finalRecordBufferSize = recordBufferSize < minBufferSize ? minBufferSize : recordBufferSize;
        audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, format, finalRecordBufferSize);
    
        // positionListener, readLoop and handler are field initializers, so they are already set
        // when the constructor body runs.
        audioRecord.setRecordPositionUpdateListener(positionListener);
        // One callback per 40 ms of frames, which drives readChunk while the read loop is idle.
        audioRecord.setPositionNotificationPeriod(notificationFrames);
        readBuffer = new byte[bufferSize];
        
        if (bufferCount > 1) {
            mixBuffer = new byte[bufferSize * bufferCount];
            chunkQueue = new ArrayBlockingQueue<>(bufferCount);
        }
        
        noSoundMillis = 0;
    }
    
    public Runnable readLoop = new ReadLoopRunnable(this);
    
    public AudioRecord.OnRecordPositionUpdateListener positionListener = new RecordPositionListener(this);
    
    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, so start and
     * release run on that thread.
     */
    public Handler handler = new RecorderHandler(this);
    
    public static void startFromHandler(PcmRecorder recorder) {
        recorder.startCapture();
    }
    
    public static void releaseFromHandler(PcmRecorder recorder) {
        recorder.release();
    }
    
    public boolean startRecording() {
        if (Logger2.debugEnabled) {
            Logger2.info("PcmRecorder", "startRecording");
        }
        
        if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            return false;
        }
        
        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            return false;
        }
        
        // Message 0 makes RecorderHandler run startCapture. recordStartTime is taken now, before
        // capture really starts, and scheduleStop measures from it.
        handler.sendEmptyMessage(0);
        
        recordStartTime = System.currentTimeMillis();
        return true;
    }
    
    // 在handleMessage中调用
    public final void startCapture() {
        // Per-session counters are reset here; noSoundMillis is not.
        lastReadTime = 0;
        recordedBytes = 0;
        readCount = 0;
        hasSound = false;
        
        if (Logger2.debugEnabled) {
            Logger2.info("PcmRecorder", "AudioPlayer create and release");
        }
        
        if (listener != null) {
            listener.onStart();
        }
        
        if (Logger2.debugEnabled) {
            Logger2.info("PcmRecorder", "startRecording really");
        }
        
        try {
            // A failed start is only logged; the read loop later sees a non-recording state and
            // reports onError.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            if (Logger2.debugEnabled) {
                Logger2.error("PcmRecorder", "startRecording IllegalStateException", e);
            }
        }
        
        if (Logger2.debugEnabled) {
            Logger2.info("PcmRecorder", "startRecording readRecordData");
        }
        
        // isReading is cleared before the timer is armed, so the timer's scheduleReadLoop can
        // submit the loop 80 ms later.
        synchronized (LOCK) {
            readChunk();
            timer = new Timer();
            isReading = false;
            timerTask = new ReadTimerTask(this);
            timer.schedule(timerTask, 80);
        }
        if (Logger2.debugEnabled) {
            Logger2.info("PcmRecorder", "startRecording success");
        }
    }
    
    public static void scheduleFromTimer(PcmRecorder recorder) {
        recorder.scheduleReadLoop();
    }
    
    /**
     * The check and set happen under LOCK, so only one read loop is submitted at a time; the loop
     * clears the flag when it exits.
     */
    public final void scheduleReadLoop() {
        synchronized (LOCK) {
            if (!isReading) {
                isReading = true;
                ExecutorHolder.executor().execute(readLoop);
            }
        }
    }
    
    /**
     * Nulling audioRecord makes later readChunk calls return at once and ends the read loop at its
     * next state check.
     */
    public final void release() {
        if (Logger2.debugEnabled) {
            Logger2.info("PcmRecorder", "release");
        }
        
        synchronized (LOCK) {
            
            cancelTimers();
            
            if (audioRecord != null) {
                
                audioRecord.release();
                audioRecord = null;
                
            }
        }
    }
    
    /**
     * readChunk calls this on each successful read after the first. The 80 ms startup timer
     * therefore fires only if no second read arrives first; after that, the gap check in readChunk
     * restarts the loop.
     */
    public final void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
    
    /**
     * Joins chunks still waiting for a merge into one new array, in queue order, and empties the
     * queue. For example, three 1280-byte chunks give 3840 bytes. Returns null when there is no
     * queue or it is empty.
     */
    public byte[] drainChunks() {
        synchronized (LOCK) {
            if (chunkQueue == null) {
                return null;
            }
            
            int size = chunkQueue.size();
            
            if (size > 0) {
                int length = 0;
                for (byte[] data : chunkQueue) {
                    length = length + data.length;
                }
                
                byte[] out = new byte[length];
                int start = 0;
                
                while (!chunkQueue.isEmpty()) {
                    byte[] data = chunkQueue.poll();
                    if (data != null) {
                        System.arraycopy(data, 0, out, start, data.length);
                        start = start + data.length;
                    }
                }
                return out;
            }
            
            return null;
        }
    }
    
    /**
     * A stop within 500 ms of startRecording is delayed by a full 500 ms, not by the remainder. A
     * stop at 200 ms releases at about 700 ms.
     */
    public void scheduleStop() {
        long l = System.currentTimeMillis() - recordStartTime;
        if (l < 500L) {
            handler.sendEmptyMessageDelayed(1, 500L);
        } else {
            handler.sendEmptyMessage(1);
        }
    }
    
    
    // 只能在锁里使用
    public final void readChunk() {
        if (audioRecord == null) {
            return;
        }
        
        int chunkSize = audioRecord.read(readBuffer, 0, readBuffer.length);
        if (readCount < 2) {
            readCount++;
        }
        // A zero or negative result (no data or an error code) takes the else branch and only
        // counts toward the silence limit.
        if (chunkSize > 0) {
            
            if (recordedBytes > 0) {
                cancelTimers();
            }
            
            recordedBytes += chunkSize;
            if (!hasSound) {
                // Any nonzero byte counts as sound, and the scan stops at the first one.
                for (int i = 0; i < chunkSize; i++) {
                    if (readBuffer[i] != 0) {
                        hasSound = true;
                        break;
                    }
                }
                // 尚未检测到声音时累计时长，满5秒回调错误
                noSoundMillis += 40;
                // At 40 per read, 5000 is reached exactly on the 125th read, so onError fires
                // once. The read on which sound first appears still adds 40, and at 5000 that
                // chunk is dropped too.
                if (noSoundMillis == 5000) {
                    if (listener != null) {
                        listener.onError();
                    }
                    return;
                }
            }
            
            long currentTime = System.currentTimeMillis();
            // A gap of more than 80 ms between reads while the loop is idle restarts the read
            // loop.
            if (!isReading && lastReadTime > 0 && (currentTime - lastReadTime) > 80) {
                scheduleReadLoop();
            }
            lastReadTime = currentTime;
            
            // Chunks read before the first sound are never delivered.
            if (!hasSound) {
                return;
            }
            if (bufferCount > 1) {
                byte[] data = new byte[chunkSize];
                System.arraycopy(readBuffer, 0, data, 0, chunkSize);
                
                // The queue is emptied as soon as it holds bufferCount chunks, so add never meets
                // a full queue.
                chunkQueue.add(data);
                if (chunkQueue.size() >= bufferCount) {
                    int start = 0;
                    
                    while (!chunkQueue.isEmpty()) {
                        data = chunkQueue.poll();
                        if (data != null) {
                            System.arraycopy(data, 0, mixBuffer, start, data.length);
                            start = start + data.length;
                        }
                    }
                    if (listener != null) {
                        // The same mixBuffer is passed each time and overwritten by the next
                        // merge, so a listener that keeps the data needs its own copy.
                        listener.onRecordData(mixBuffer, start);
                    }
                }
            } else if (listener != null) {
                // readBuffer is likewise reused by the next read.
                listener.onRecordData(readBuffer, chunkSize);
            }
        } else {
            if (!hasSound) {
                noSoundMillis += 40;
                if (noSoundMillis == 5000 && listener != null) {
                    listener.onError();
                }
            }
        }
    }
    
}
