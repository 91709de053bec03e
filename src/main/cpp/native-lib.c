/*
 * native-lib: the request URLs of the IPTV server, for the static native getters of
 * com.syrerix.BuenoPro.Global. Each URL is BASE_URL (a build setting, see pom.xml) followed by the
 * path of the request and its query, built from Global's code, mac, sn, model and hash.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <stdlib.h>

#ifndef BASE_URL
#define BASE_URL "http://127.0.0.1:8089"
#endif

#define URL_MAX 4096

/* Appends s to out, percent-encoding every byte but the unreserved ones. */
static void append_encoded(char *out, size_t cap, const char *s)
{
    static const char hex[] = "0123456789ABCDEF";
    size_t n = strlen(out);
    for (; s && *s && n + 4 < cap; s++) {
        unsigned char c = (unsigned char) *s;
        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                || c == '-' || c == '_' || c == '.' || c == '~') {
            out[n++] = (char) c;
        } else {
            out[n++] = '%';
            out[n++] = hex[c >> 4];
            out[n++] = hex[c & 15];
        }
    }
    out[n] = '\0';
}

/* Appends "&name=value" (or "?name=value" for the first one) with the value of Global.field. */
static void append_field(JNIEnv *env, jclass cls, char *out, const char *name, const char *field)
{
    strncat(out, strchr(out, '?') ? "&" : "?", URL_MAX - strlen(out) - 1);
    strncat(out, name, URL_MAX - strlen(out) - 1);
    strncat(out, "=", URL_MAX - strlen(out) - 1);
    jfieldID id = (*env)->GetStaticFieldID(env, cls, field, "Ljava/lang/String;");
    jstring value = id ? (jstring) (*env)->GetStaticObjectField(env, cls, id) : NULL;
    if (value == NULL)
        return;
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    append_encoded(out, URL_MAX, chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    (*env)->DeleteLocalRef(env, value);
}

/* BASE_URL + path, then "name=id" when name is given, then the session's code and hash. */
static jstring session_url(JNIEnv *env, jclass cls, const char *path, const char *name, jint id)
{
    char out[URL_MAX];
    if (name)
        snprintf(out, sizeof out, "%s%s?%s=%d", BASE_URL, path, name, (int) id);
    else
        snprintf(out, sizeof out, "%s%s", BASE_URL, path);
    append_field(env, cls, out, "code", "code");
    append_field(env, cls, out, "hash", "hash");
    return (*env)->NewStringUTF(env, out);
}

#define GETTER(NAME, PATH) \
    JNIEXPORT jstring JNICALL Java_com_syrerix_BuenoPro_Global_##NAME(JNIEnv *env, jclass cls) \
    { return session_url(env, cls, PATH, NULL, 0); }
#define GETTER_ID(NAME, PATH, PARAM) \
    JNIEXPORT jstring JNICALL Java_com_syrerix_BuenoPro_Global_##NAME(JNIEnv *env, jclass cls, jint id) \
    { return session_url(env, cls, PATH, PARAM, id); }

GETTER(getLiveCategories, "/live/categories")
GETTER(getMovieCategories, "/movie/categories")
GETTER(getSerieCategories, "/serie/categories")
GETTER_ID(getLiveStreams, "/live/streams", "id")
GETTER_ID(getMovieStreams, "/movie/streams", "id")
GETTER_ID(getSeries, "/serie/streams", "id")
GETTER_ID(getSerieDetails, "/serie/details", "id")
GETTER_ID(getSerieEpisodes, "/serie/episodes", "id")
GETTER_ID(getMovieDetails, "/movie/details", "id")
GETTER_ID(getLiveLink, "/live/play", "id")
GETTER_ID(getMovieLink, "/movie/play", "id")
GETTER_ID(getEpisodeLink, "/episode/play", "id")
GETTER_ID(getLiveCatEpg, "/live/epg", "category")
GETTER_ID(getLiveStreamEpg, "/live/epg", "stream")

JNIEXPORT jstring JNICALL Java_com_syrerix_BuenoPro_Global_getUpdate(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, BASE_URL "/update");
}

JNIEXPORT jstring JNICALL Java_com_syrerix_BuenoPro_Global_getLogin(JNIEnv *env, jclass cls)
{
    char out[URL_MAX];
    snprintf(out, sizeof out, "%s/login", BASE_URL);
    append_field(env, cls, out, "code", "code");
    append_field(env, cls, out, "mac", "mac");
    append_field(env, cls, out, "sn", "sn");
    append_field(env, cls, out, "model", "model");
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_syrerix_BuenoPro_Global_getRestore(JNIEnv *env, jclass cls)
{
    char out[URL_MAX];
    snprintf(out, sizeof out, "%s/restore", BASE_URL);
    append_field(env, cls, out, "mac", "mac");
    append_field(env, cls, out, "sn", "sn");
    return (*env)->NewStringUTF(env, out);
}
