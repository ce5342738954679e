/*
 * Stand-in for libSMSFilter (com.baidu.security.SMSFilter).
 * regNum normalises a phone number to "std-type[-areaCode[-ipPrefix]]": type 1 mobile, 2 fixed
 * line (areaCode is its 3- or 4-digit area code), 3 international (std is "00" and the country
 * code and number), 4 any other number (service and short numbers); "" when it holds no digit.
 * Signature files use this project's own plain format: one entry per line, '#' starts a comment.
 * Slot 1 holds sender numbers and slot 2 content keywords; isSpam(number, body, extra) answers
 * "1-<entry>" for the first entry that matches and "0" otherwise.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_SLOTS 3

typedef struct { char **entries; int count; } sigset;
static sigset slots[MAX_SLOTS];

static void slot_free(int slot) {
    int i;
    for (i = 0; i < slots[slot].count; i++) free(slots[slot].entries[i]);
    free(slots[slot].entries);
    slots[slot].entries = NULL;
    slots[slot].count = 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_security_SMSFilter_loadSig(JNIEnv *env, jobject self, jint slot, jstring path) {
    const char *p;
    FILE *f;
    char line[1024];
    int cap = 0;
    if (slot < 1 || slot >= MAX_SLOTS || path == NULL) return -1;
    p = (*env)->GetStringUTFChars(env, path, NULL);
    f = fopen(p, "r");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (f == NULL) return -1;
    slot_free(slot);
    while (fgets(line, sizeof line, f)) {
        size_t n = strcspn(line, "\r\n#");
        while (n > 0 && (line[n - 1] == ' ' || line[n - 1] == '\t')) n--;
        if (n == 0) continue;
        line[n] = 0;
        if (slots[slot].count == cap) {
            cap = cap ? cap * 2 : 16;
            slots[slot].entries = realloc(slots[slot].entries, cap * sizeof(char *));
        }
        slots[slot].entries[slots[slot].count++] = strdup(line);
    }
    fclose(f);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_baidu_security_SMSFilter_unloadSig(JNIEnv *env, jobject self, jint slot) {
    if (slot < 1 || slot >= MAX_SLOTS) return -1;
    slot_free(slot);
    return 0;
}

static const char *IP_PREFIXES[] = { "17951", "17911", "12593", "17909", "10193", "17908", "96688", NULL };

static int starts(const char *s, const char *p) { return strncmp(s, p, strlen(p)) == 0; }

static void normalise(const char *raw, char *out, size_t outlen) {
    char d[128], ip[8] = "", area[8] = "";
    const char *s;
    int n = 0, plus = 0, type, i;
    for (s = raw; *s && n < (int) sizeof d - 1; s++) {
        if (*s >= '0' && *s <= '9') d[n++] = *s;
        else if (*s == '+' && n == 0) plus = 1;
    }
    d[n] = 0;
    s = d;
    if (n == 0) { out[0] = 0; return; }
    for (i = 0; IP_PREFIXES[i]; i++) {
        if (starts(s, IP_PREFIXES[i]) && strlen(s) >= strlen(IP_PREFIXES[i]) + 10) {
            strcpy(ip, IP_PREFIXES[i]);
            s += strlen(ip);
            break;
        }
    }
    if (plus || starts(s, "00")) {
        if (!plus) s += 2;
        if (!starts(s, "86")) { snprintf(out, outlen, "00%s-3", s); return; }
        s += 2;
    } else if (starts(s, "86") && strlen(s) == 13 && s[2] == '1') {
        s += 2;
    }
    if (s[0] == '0' && s[1] == '1' && strlen(s) == 12 && s[2] >= '3') s++;
    if (strlen(s) == 11 && s[0] == '1' && s[1] >= '3' && s[1] <= '9') {
        type = 1;
    } else if (s[0] == '0' && s[1] != '0' && strlen(s) >= 10) {
        int al = (s[1] == '1' || s[1] == '2') ? 3 : 4;
        memcpy(area, s, al);
        area[al] = 0;
        type = 2;
    } else {
        type = 4;
    }
    if (ip[0]) snprintf(out, outlen, "%s-%d-%s-%s", s, type, area, ip);
    else if (area[0]) snprintf(out, outlen, "%s-%d-%s", s, type, area);
    else snprintf(out, outlen, "%s-%d", s, type);
}

JNIEXPORT jstring JNICALL Java_com_baidu_security_SMSFilter_regNum(JNIEnv *env, jobject self, jstring number) {
    const char *raw;
    char out[256];
    if (number == NULL) return (*env)->NewStringUTF(env, "");
    raw = (*env)->GetStringUTFChars(env, number, NULL);
    normalise(raw, out, sizeof out);
    (*env)->ReleaseStringUTFChars(env, number, raw);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_baidu_security_SMSFilter_isSpam(JNIEnv *env, jobject self,
        jstring number, jstring body, jstring extra) {
    char std[256], result[1100] = "0";
    const char *num = number ? (*env)->GetStringUTFChars(env, number, NULL) : NULL;
    const char *text = body ? (*env)->GetStringUTFChars(env, body, NULL) : NULL;
    int i;
    if (num) {
        normalise(num, std, sizeof std);
        std[strcspn(std, "-")] = 0;
        for (i = 0; i < slots[1].count && result[0] == '0'; i++) {
            char e[256];
            normalise(slots[1].entries[i], e, sizeof e);
            e[strcspn(e, "-")] = 0;
            if (e[0] && strcmp(e, std) == 0) snprintf(result, sizeof result, "1-%s", slots[1].entries[i]);
        }
    }
    if (text) {
        for (i = 0; i < slots[2].count && result[0] == '0'; i++) {
            if (strstr(text, slots[2].entries[i])) snprintf(result, sizeof result, "1-%s", slots[2].entries[i]);
        }
    }
    if (num) (*env)->ReleaseStringUTFChars(env, number, num);
    if (text) (*env)->ReleaseStringUTFChars(env, body, text);
    return (*env)->NewStringUTF(env, result);
}
