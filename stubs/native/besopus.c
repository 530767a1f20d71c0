/*
 * Stands in for the native library besOpus that com.talvazo.opus.OpusDecoder loads (not to be had):
 * its four JNI entry points, handing each fixed-size frame of 16 kHz mono CBR Opus to Debian's libopus.
 * Built by the pom into ${build.dir}/native/libbesOpus.so.
 */
#include <jni.h>
#include <stdint.h>
#include <opus/opus.h>

#define SAMPLE_RATE 16000
#define FRAME_SAMPLES 320 /* 20 ms at 16 kHz */
#define FRAME_BYTES 40    /* 16 kbit/s for 20 ms */

JNIEXPORT jlong JNICALL Java_com_talvazo_opus_OpusDecoder_init_1native(JNIEnv *env, jobject self) {
    int error;
    OpusDecoder *decoder = opus_decoder_create(SAMPLE_RATE, 1, &error);
    return error == OPUS_OK ? (jlong) (intptr_t) decoder : 0;
}

JNIEXPORT void JNICALL Java_com_talvazo_opus_OpusDecoder_destory_1native(JNIEnv *env, jobject self, jlong handle) {
    if (handle != 0) {
        opus_decoder_destroy((OpusDecoder *) (intptr_t) handle);
    }
}

/* Returns the decoded samples, or null when the frame can't be decoded. */
JNIEXPORT jshortArray JNICALL Java_com_talvazo_opus_OpusDecoder_decode_1native(JNIEnv *env, jobject self,
                                                                                jlong handle, jbyteArray data) {
    opus_int16 pcm[FRAME_SAMPLES];
    if (handle == 0 || data == NULL) {
        return NULL;
    }
    jsize length = (*env)->GetArrayLength(env, data);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    int samples = opus_decode((OpusDecoder *) (intptr_t) handle, (const unsigned char *) bytes, length,
                              pcm, FRAME_SAMPLES, 0);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    if (samples < 0) {
        return NULL;
    }
    jshortArray out = (*env)->NewShortArray(env, samples);
    (*env)->SetShortArrayRegion(env, out, 0, samples, pcm);
    return out;
}

JNIEXPORT jint JNICALL Java_com_talvazo_opus_OpusDecoder_getOpusDecoderIntLen_1native(JNIEnv *env, jclass type) {
    return FRAME_BYTES;
}
