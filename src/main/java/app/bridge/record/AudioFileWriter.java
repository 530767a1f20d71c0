/*
 * Writes recorded PCM audio into a WAV file on external storage. open creates a timestamped path,
 * writes a 44-byte header whose two size fields are 0, and records the start time. appendData then
 * writes raw bytes after the header and counts them in dataLength. close patches the size fields
 * from that count, closes the file and resets state for the next recording. The three public
 * operations are synchronized and expect open, then any number of appendData calls, then close.
 */
package app.bridge.record;

import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioFileWriter {

    public AudioFileInfo currentFile;
    public RandomAccessFile randomAccessFile = null;
    public int dataLength = 0;

    /**
     * Builds the path directory/audio_<current millis>.wav, creates missing parent directories and
     * deletes any file already at that path, so the new header starts an empty file; a null
     * directory ends in a RuntimeException.
     */
    public static AudioFileInfo createAudioFile(String directory) {
        AudioFileInfo audioFile = new AudioFileInfo();

        String filePath = null;
        try {
            if (directory != null) {
                filePath = directory + File.separator + "audio_" + System.currentTimeMillis() + ".wav";

            }
        } catch (Exception ex) {
            Logger.warn("AudioFileWriter", "", ex);

        }

        if (filePath != null) {
            audioFile.filePath = filePath;
            File file = new File(audioFile.filePath);
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
        } else {
            throw new RuntimeException("No file path can be established");
        }
        return audioFile;
    }

    public final boolean isStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Opens the file read-write and lays out the 44-byte PCM header. RandomAccessFile writes
     * big-endian, so every numeric field is byte-reversed to the little-endian order WAV uses. For
     * 16000 Hz mono 16-bit, the byte rate is 1*16000*16/8 = 32000 and the block align is 1*16/8 =
     * 2. If storage is not mounted nothing is written and randomAccessFile is left as it was; on
     * an exception the file is closed and the field set to null, which open treats as failure.
     */
    public final void writeHeader() {
        if (currentFile == null) {
            Logger.log("AudioFileWriter", "writeHead()| audio file is null");
            return;
        }
        if (isStorageMounted()) {
            short nChannels = currentFile.channels;
            int sampleRate = currentFile.sampleRate;
            short bitSamples = currentFile.bitSamples;

            try {
                randomAccessFile = new RandomAccessFile(currentFile.filePath, "rw");
                randomAccessFile.writeBytes("RIFF");
                // RIFF chunk size placeholder at offset 4, patched later by refreshHeader.
                randomAccessFile.writeInt(0);
                randomAccessFile.writeBytes("WAVE");
                randomAccessFile.writeBytes("fmt ");
                // Length of the fmt chunk body for PCM; format code 1 follows.
                randomAccessFile.writeInt(Integer.reverseBytes(16));
                randomAccessFile.writeShort(Short.reverseBytes((short) 1)); // encoding
                randomAccessFile.writeShort(Short.reverseBytes(nChannels)); // nChannels
                randomAccessFile.writeInt(Integer.reverseBytes(sampleRate));
                randomAccessFile.writeInt(Integer.reverseBytes(nChannels * sampleRate * bitSamples / 8));
                randomAccessFile.writeShort(Short.reverseBytes((short) (nChannels * bitSamples / 8)));
                randomAccessFile.writeShort(Short.reverseBytes(bitSamples)); // bit samples
                randomAccessFile.writeBytes("data");
                // Data chunk size placeholder at offset 40; the file pointer now sits at 44, where
                // appendData starts writing samples.
                randomAccessFile.writeInt(0);
            } catch (Exception ex) {
                if (Logger.enabled) {
                    Logger.log("AudioFileWriter", "writeHead exception happened", ex);
                }
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException closeEx) {
                        Logger.log("AudioFileWriter", "writeHead close exception", closeEx);
                    }
                }
                randomAccessFile = null;
            }
        }
    }

    public final void refreshHeader() {
        if (randomAccessFile == null) {
            return;
        }
        try {
            // With no data appended, or with storage not mounted, both size fields stay 0.
            if (isStorageMounted() && dataLength != 0) {
                randomAccessFile.seek(4);
                // The RIFF size counts everything after its own 8 bytes, which is 36 header bytes
                // plus the data, so 32000 data bytes give 32036.
                randomAccessFile.writeInt(Integer.reverseBytes(dataLength + 36));
                randomAccessFile.seek(40);
                randomAccessFile.writeInt(Integer.reverseBytes(dataLength));
            }
        } catch (IOException ex) {
            if (Logger.enabled) {
                Logger.log("AudioDataRecord", "refreshHead IOException", ex);
            }
        } finally {
            // The file is closed whether or not storage is mounted.
            try {
                randomAccessFile.close();
            } catch (Exception ex) {
                Logger.log("AudioDataRecord", "refreshHead exception finally", ex);
            }
        }
    }

    /**
     * Returns the info with sampleRate and startTime set, or null when the header could not be
     * written, so callers must check it before recording; the same object is kept as currentFile.
     */
    public synchronized AudioFileInfo open(String directory, int sampleRate) {
        currentFile = createAudioFile(directory);
        if (TextUtils.isEmpty(currentFile.filePath)) {
            Logger.warn("AudioFileWriter", "open but file path is empty");
            return null;
        }
        currentFile.sampleRate = sampleRate;
        writeHeader();
        if (randomAccessFile == null) {
            Logger.warn("AudioFileWriter", "open but header could not be written");
            return null;
        }
        currentFile.startTime = System.currentTimeMillis();
        return currentFile;
    }

    /**
     * Patches and closes the file, stamps endTime on the object open returned, so holders of it
     * see the end time, then clears currentFile and dataLength so the next open counts from zero.
     */
    public synchronized void close() {
        if (currentFile == null) {
            Logger.log("AudioFileWriter", "close()| audio file is null");
            return;
        }
        refreshHeader();
        randomAccessFile = null;
        currentFile.endTime = System.currentTimeMillis();
        currentFile = null;
        dataLength = 0;
    }

    /**
     * Does nothing until open has succeeded, or after close. Bytes are written only while storage
     * is mounted, and dataLength grows only after a write returns, so failed writes are not
     * counted in the header sizes.
     */
    public synchronized void appendData(byte[] data) {
        if (randomAccessFile == null) {
            return;
        }
        if (isStorageMounted()) {
            try {
                randomAccessFile.write(data);
                dataLength += data.length;

            } catch (Exception ex) {
                if (Logger.enabled) {
                    Logger.log("AudioDataRecord", "appendDate Exception", ex);
                }
            }
        }
    }

}
