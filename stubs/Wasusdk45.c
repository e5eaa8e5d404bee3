/*
 * Stand-in for the native library Wasusdk45 (com.nornezo.cores.WasuSdk), which can't be had:
 * its three natives, written from their callers in ToolUtil. Built by the Maven build with gcc.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* The address with its play query: <vodId>?ua=<vodName>&t=<vodUpdateTime>. */
JNIEXPORT jstring JNICALL Java_com_nornezo_cores_WasuSdk_getPwdOriginal(JNIEnv *env,
		jclass cls, jobject ctx, jstring vodId, jstring vodName, jstring time) {
	const char *u = (*env)->GetStringUTFChars(env, vodId, NULL);
	const char *n = (*env)->GetStringUTFChars(env, vodName, NULL);
	const char *t = (*env)->GetStringUTFChars(env, time, NULL);
	size_t size = strlen(u) + strlen(n) + strlen(t) + 8;
	char *out = malloc(size);
	snprintf(out, size, "%s?ua=%s&t=%s", u, n, t);
	jstring result = (*env)->NewStringUTF(env, out);
	free(out);
	(*env)->ReleaseStringUTFChars(env, vodId, u);
	(*env)->ReleaseStringUTFChars(env, vodName, n);
	(*env)->ReleaseStringUTFChars(env, time, t);
	return result;
}

/* The id for a host that the safe key lacks: the Base64 of vodId. */
JNIEXPORT jstring JNICALL Java_com_nornezo_cores_WasuSdk_getUrlKey(JNIEnv *env,
		jclass cls, jobject ctx, jstring vodId) {
	static const char digits[] =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	const unsigned char *s = (const unsigned char *) (*env)->GetStringUTFChars(env, vodId, NULL);
	size_t len = strlen((const char *) s);
	char *out = malloc(4 * ((len + 2) / 3) + 1), *o = out;
	for (size_t i = 0; i < len; i += 3) {
		unsigned v = s[i] << 16 | (i + 1 < len ? s[i + 1] << 8 : 0) | (i + 2 < len ? s[i + 2] : 0);
		*o++ = digits[v >> 18 & 63];
		*o++ = digits[v >> 12 & 63];
		*o++ = i + 1 < len ? digits[v >> 6 & 63] : '=';
		*o++ = i + 2 < len ? digits[v & 63] : '=';
	}
	*o = 0;
	jstring result = (*env)->NewStringUTF(env, out);
	free(out);
	(*env)->ReleaseStringUTFChars(env, vodId, (const char *) s);
	return result;
}

/* "TRUE" when host is one of the comma-separated names in the system property newUrlKeyHosts. */
JNIEXPORT jstring JNICALL Java_com_nornezo_cores_WasuSdk_getNewUrlKey(JNIEnv *env,
		jclass cls, jobject ctx, jstring host) {
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	jstring hosts = (*env)->CallStaticObjectMethod(env, system, getProperty,
			(*env)->NewStringUTF(env, "newUrlKeyHosts"), (*env)->NewStringUTF(env, ""));
	const char *list = (*env)->GetStringUTFChars(env, hosts, NULL);
	const char *h = (*env)->GetStringUTFChars(env, host, NULL);
	size_t len = strlen(h);
	int found = 0;
	for (const char *p = list; p != NULL; p = strchr(p, ',') ? strchr(p, ',') + 1 : NULL) {
		if (strncmp(p, h, len) == 0 && (p[len] == ',' || p[len] == 0)) {
			found = 1;
		}
	}
	(*env)->ReleaseStringUTFChars(env, hosts, list);
	(*env)->ReleaseStringUTFChars(env, host, h);
	return (*env)->NewStringUTF(env, found ? "TRUE" : "FALSE");
}
