/*
 * Holds the metadata of one recorded WAV file: its path, start and end times in milliseconds, and
 * the PCM format that AudioFileWriter writes into the header; toJson renders all six fields as one
 * JSON string.
 */
package app.bridge.record;

import app.json.JsonBuilder;

/**
 * <pre>
 * <p/>
 * 保存录音获取的录音Audio文件信息
 * <p>
 */
public final class AudioFileInfo {

    /**
     * 开始时间
     **/
    public long startTime;

    /**
     * 结束时间
     **/
    public long endTime;

    /**
     * 文件路径
     **/
    public String filePath;

    /**
     * 采样率
     **/
    public int sampleRate;

    public short bitSamples;

    public short channels;

    /**
     * Defaults to mono 16-bit; sampleRate stays 0 until AudioFileWriter.open sets it to the
     * recorder's rate.
     */
    public AudioFileInfo() {
        channels = 1;
        sampleRate = 0;
        bitSamples = 16;
    }

    public String toJson() {
        JsonBuilder json = new JsonBuilder();
        json.put("file_path", this.filePath);
        json.put("start_time", this.startTime);
        json.put("endTime", this.endTime);
        json.put("channels", this.channels);
        json.put("sample_rate", this.sampleRate);
        json.put("bit_samples", this.bitSamples);
        return json.toString();
    }

    @Override
    public String toString() {
        // Falls back to the bare path if building the JSON throws.
        try {
            return toJson();
        } catch (Exception ex) {
            return "AudioFile{" + filePath + "}";
        }
    }
}
