/*
 * Native half of Keys.encryptData: the protocol encoding of a link sent to the backend as the
 * "tiktokurl" field. Each UTF-8 byte is XORed with 0x5A and written as two lowercase hex digits,
 * so the backend can reverse it and compare it with the plain "url" field.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jstring JNICALL
Java_com_example_videodownloader_tik_utils_Keys_encryptData(JNIEnv *env, jclass cls, jobject context, jstring str) {
    static const char digits[] = "0123456789abcdef";
    const char *in = (*env)->GetStringUTFChars(env, str, NULL);
    size_t n = strlen(in);
    char *out = malloc(n * 2 + 1);
    for (size_t i = 0; i < n; i++) {
        unsigned char b = (unsigned char) in[i] ^ 0x5A;
        out[2 * i] = digits[b >> 4];
        out[2 * i + 1] = digits[b & 0x0F];
    }
    out[n * 2] = '\0';
    (*env)->ReleaseStringUTFChars(env, str, in);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}
