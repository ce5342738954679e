/*
 * Stand-in for libacs, the local virus scan engine behind com.baidu.acs.AcsNative.
 * acsUpdateDatabase(path) loads a signature list of this project's own plain format: one entry
 * per line, '#' starts a comment, fields separated by blanks:
 *     <md5 of the whole file, 32 hex digits>  <rating: Malicious|HighRisk|LowRisk>  <name[,name...]>
 * acsScan(path) hashes the file and answers com.baidu.acs.ScanResult(names, 0, rating, {}) for
 * a listed hash, null otherwise. Negative results mean failure, as the Java callers read them.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

typedef struct { char md5[33]; char rating[16]; char names[512]; } sig;
static sig *sigs;
static int sig_count;

/* MD5 (RFC 1321) */
typedef struct { uint32_t h[4]; uint64_t len; unsigned char buf[64]; size_t fill; } md5ctx;
static const uint32_t K[64] = {
    0xd76aa478,0xe8c7b756,0x242070db,0xc1bdceee,0xf57c0faf,0x4787c62a,0xa8304613,0xfd469501,
    0x698098d8,0x8b44f7af,0xffff5bb1,0x895cd7be,0x6b901122,0xfd987193,0xa679438e,0x49b40821,
    0xf61e2562,0xc040b340,0x265e5a51,0xe9b6c7aa,0xd62f105d,0x02441453,0xd8a1e681,0xe7d3fbc8,
    0x21e1cde6,0xc33707d6,0xf4d50d87,0x455a14ed,0xa9e3e905,0xfcefa3f8,0x676f02d9,0x8d2a4c8a,
    0xfffa3942,0x8771f681,0x6d9d6122,0xfde5380c,0xa4beea44,0x4bdecfa9,0xf6bb4b60,0xbebfbc70,
    0x289b7ec6,0xeaa127fa,0xd4ef3085,0x04881d05,0xd9d4d039,0xe6db99e5,0x1fa27cf8,0xc4ac5665,
    0xf4292244,0x432aff97,0xab9423a7,0xfc93a039,0x655b59c3,0x8f0ccc92,0xffeff47d,0x85845dd1,
    0x6fa87e4f,0xfe2ce6e0,0xa3014314,0x4e0811a1,0xf7537e82,0xbd3af235,0x2ad7d2bb,0xeb86d391};
static const int R[64] = {7,12,17,22,7,12,17,22,7,12,17,22,7,12,17,22,5,9,14,20,5,9,14,20,5,9,14,20,5,9,14,20,
    4,11,16,23,4,11,16,23,4,11,16,23,4,11,16,23,6,10,15,21,6,10,15,21,6,10,15,21,6,10,15,21};

static void md5_block(md5ctx *c, const unsigned char *p) {
    uint32_t w[16], a = c->h[0], b = c->h[1], cc = c->h[2], d = c->h[3], f, t;
    int i, g;
    for (i = 0; i < 16; i++) w[i] = p[i*4] | (p[i*4+1] << 8) | (p[i*4+2] << 16) | ((uint32_t)p[i*4+3] << 24);
    for (i = 0; i < 64; i++) {
        if (i < 16) { f = (b & cc) | (~b & d); g = i; }
        else if (i < 32) { f = (d & b) | (~d & cc); g = (5*i + 1) % 16; }
        else if (i < 48) { f = b ^ cc ^ d; g = (3*i + 5) % 16; }
        else { f = cc ^ (b | ~d); g = (7*i) % 16; }
        t = d; d = cc; cc = b;
        f += a + K[i] + w[g];
        b += (f << R[i]) | (f >> (32 - R[i]));
        a = t;
    }
    c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d;
}

static void md5_update(md5ctx *c, const unsigned char *p, size_t n) {
    c->len += n;
    while (n--) { c->buf[c->fill++] = *p++; if (c->fill == 64) { md5_block(c, c->buf); c->fill = 0; } }
}

static int md5_file(const char *path, char out[33]) {
    md5ctx c = {{0x67452301,0xefcdab89,0x98badcfe,0x10325476}, 0, {0}, 0};
    unsigned char data[8192], pad = 0x80, zero = 0, lenb[8];
    uint64_t bits;
    size_t n;
    int i;
    FILE *f = fopen(path, "rb");
    if (f == NULL) return -1;
    while ((n = fread(data, 1, sizeof data, f)) > 0) md5_update(&c, data, n);
    fclose(f);
    bits = c.len * 8;
    md5_update(&c, &pad, 1);
    while (c.fill != 56) md5_update(&c, &zero, 1);
    for (i = 0; i < 8; i++) lenb[i] = (unsigned char)(bits >> (8*i));
    md5_update(&c, lenb, 8);
    for (i = 0; i < 16; i++) sprintf(out + 2*i, "%02x", (c.h[i/4] >> (8*(i%4))) & 0xff);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_acs_AcsNative_acsInit(JNIEnv *env, jobject self, jstring path) {
    return path == NULL ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_acs_AcsNative_acsSetMode(JNIEnv *env, jobject self, jint mode) {
    return (mode == 1 || mode == 2) ? 0 : -1;
}

JNIEXPORT void JNICALL Java_com_baidu_acs_AcsNative_acsRelease(JNIEnv *env, jobject self) {
    free(sigs);
    sigs = NULL;
    sig_count = 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_acs_AcsNative_acsUpdateDatabase(JNIEnv *env, jobject self, jstring path) {
    const char *p;
    FILE *f;
    char line[1024];
    sig s, *grown;
    int cap = 0, count = 0;
    sig *list = NULL;
    if (path == NULL) return -1;
    p = (*env)->GetStringUTFChars(env, path, NULL);
    f = fopen(p, "r");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (f == NULL) return -1;
    while (fgets(line, sizeof line, f)) {
        line[strcspn(line, "\r\n#")] = 0;
        if (sscanf(line, "%32s %15s %511s", s.md5, s.rating, s.names) != 3) continue;
        if (count == cap) {
            cap = cap ? cap * 2 : 16;
            grown = realloc(list, cap * sizeof(sig));
            if (grown == NULL) { free(list); fclose(f); return -1; }
            list = grown;
        }
        list[count++] = s;
    }
    fclose(f);
    free(sigs);
    sigs = list;
    sig_count = count;
    return count;
}

JNIEXPORT jobject JNICALL Java_com_baidu_acs_AcsNative_acsScan(JNIEnv *env, jobject self, jstring path) {
    const char *p;
    char md5[33], names[512], *tok, *save;
    int i, rc, n;
    jclass strCls, resCls;
    jobjectArray arr;
    jmethodID ctor;
    if (path == NULL) return NULL;
    p = (*env)->GetStringUTFChars(env, path, NULL);
    rc = md5_file(p, md5);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (rc < 0) return NULL;
    for (i = 0; i < sig_count; i++) {
        if (strcasecmp(sigs[i].md5, md5) != 0) continue;
        strCls = (*env)->FindClass(env, "java/lang/String");
        strcpy(names, sigs[i].names);
        for (n = 1, tok = names; *tok; tok++) if (*tok == ',') n++;
        arr = (*env)->NewObjectArray(env, n, strCls, NULL);
        for (n = 0, tok = strtok_r(names, ",", &save); tok; tok = strtok_r(NULL, ",", &save))
            (*env)->SetObjectArrayElement(env, arr, n++, (*env)->NewStringUTF(env, tok));
        resCls = (*env)->FindClass(env, "com/baidu/acs/ScanResult");
        ctor = (*env)->GetMethodID(env, resCls, "<init>", "([Ljava/lang/String;JLjava/lang/String;[Ljava/lang/String;)V");
        return (*env)->NewObject(env, resCls, ctor, arr, (jlong) 0, (*env)->NewStringUTF(env, sigs[i].rating),
                (*env)->NewObjectArray(env, 0, strCls, NULL));
    }
    return NULL;
}
