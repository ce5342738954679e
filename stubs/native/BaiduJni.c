/*
 * Stand-in for libBaiduJni (com.baidu.common.BaiduJni): a symmetric stream cipher for backup
 * files and messages. The key stream is RC4 seeded with key followed by IV, so running the same
 * key and IV over the output again gives back the input (decrypt undoes encrypt).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { unsigned char s[256]; int i, j; } stream;

static void stream_init(stream *st, const unsigned char *seed, int len) {
    int i, j = 0;
    for (i = 0; i < 256; i++) st->s[i] = (unsigned char) i;
    if (len > 0) {
        for (i = 0; i < 256; i++) {
            unsigned char t = st->s[i];
            j = (j + t + seed[i % len]) & 255;
            st->s[i] = st->s[j];
            st->s[j] = t;
        }
    }
    st->i = st->j = 0;
}

static void stream_apply(stream *st, unsigned char *buf, long len) {
    long n;
    for (n = 0; n < len; n++) {
        unsigned char t;
        st->i = (st->i + 1) & 255;
        st->j = (st->j + st->s[st->i]) & 255;
        t = st->s[st->i]; st->s[st->i] = st->s[st->j]; st->s[st->j] = t;
        buf[n] ^= st->s[(st->s[st->i] + st->s[st->j]) & 255];
    }
}

static void stream_from(JNIEnv *env, stream *st, jbyteArray key, jbyteArray iv) {
    int kl = key ? (*env)->GetArrayLength(env, key) : 0;
    int vl = iv ? (*env)->GetArrayLength(env, iv) : 0;
    unsigned char *seed = malloc(kl + vl + 1);
    if (kl) (*env)->GetByteArrayRegion(env, key, 0, kl, (jbyte *) seed);
    if (vl) (*env)->GetByteArrayRegion(env, iv, 0, vl, (jbyte *) seed + kl);
    stream_init(st, seed, kl + vl);
    free(seed);
}

static void crypt_file(JNIEnv *env, jstring src, jstring dst, jbyteArray key, jbyteArray iv) {
    const char *in, *out;
    FILE *fi, *fo;
    unsigned char buf[8192];
    size_t n;
    stream st;
    if (src == NULL || dst == NULL) return;
    in = (*env)->GetStringUTFChars(env, src, NULL);
    out = (*env)->GetStringUTFChars(env, dst, NULL);
    stream_from(env, &st, key, iv);
    fi = fopen(in, "rb");
    fo = fi ? fopen(out, "wb") : NULL;
    if (fi && fo) {
        while ((n = fread(buf, 1, sizeof buf, fi)) > 0) {
            stream_apply(&st, buf, (long) n);
            fwrite(buf, 1, n, fo);
        }
    }
    if (fi) fclose(fi);
    if (fo) fclose(fo);
    (*env)->ReleaseStringUTFChars(env, src, in);
    (*env)->ReleaseStringUTFChars(env, dst, out);
}

JNIEXPORT void JNICALL Java_com_baidu_common_BaiduJni_encryptFile(JNIEnv *env, jobject self,
        jstring src, jstring dst, jbyteArray key, jbyteArray iv) {
    crypt_file(env, src, dst, key, iv);
}

JNIEXPORT void JNICALL Java_com_baidu_common_BaiduJni_decryptFile(JNIEnv *env, jobject self,
        jstring src, jstring dst, jbyteArray key, jbyteArray iv) {
    crypt_file(env, src, dst, key, iv);
}

JNIEXPORT jbyteArray JNICALL Java_com_baidu_common_BaiduJni_encryptMessage(JNIEnv *env, jobject self,
        jbyteArray key, jbyteArray iv, jbyteArray msg) {
    int len = msg ? (*env)->GetArrayLength(env, msg) : 0;
    unsigned char *buf = malloc(len + 1);
    jbyteArray result = (*env)->NewByteArray(env, len);
    stream st;
    if (len) (*env)->GetByteArrayRegion(env, msg, 0, len, (jbyte *) buf);
    stream_from(env, &st, key, iv);
    stream_apply(&st, buf, len);
    if (len) (*env)->SetByteArrayRegion(env, result, 0, len, (jbyte *) buf);
    free(buf);
    return result;
}
