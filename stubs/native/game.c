/*
 * Stand-in for the native game library: the game itself is not rebuilt here. Each native method
 * that the Java side calls prints its arguments on stderr, and appends the same line to the file
 * named by the environment variable GAME_NATIVE_LOG when it is set.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void report(const char *format, ...)
{
	va_list args;
	const char *path = getenv("GAME_NATIVE_LOG");
	va_start(args, format);
	vfprintf(stderr, format, args);
	va_end(args);
	if (path != NULL) {
		FILE *file = fopen(path, "a");
		if (file != NULL) {
			va_start(args, format);
			vfprintf(file, format, args);
			va_end(args);
			fclose(file);
		}
	}
}

static void report_string(const char *name, JNIEnv *env, jstring text)
{
	const char *chars = text == NULL ? NULL : (*env)->GetStringUTFChars(env, text, NULL);
	report("%s(%s)\n", name, chars == NULL ? "null" : chars);
	if (chars != NULL)
		(*env)->ReleaseStringUTFChars(env, text, chars);
}

JNIEXPORT void JNICALL Java_com_util_game_DeviceUtil_nativeRePayCheck(JNIEnv *env, jclass cls, jint item_id, jstring order)
{
	const char *chars = (*env)->GetStringUTFChars(env, order, NULL);
	report("nativeRePayCheck(%d, %s)\n", (int) item_id, chars);
	(*env)->ReleaseStringUTFChars(env, order, chars);
}

JNIEXPORT void JNICALL Java_com_util_game_DeviceUtil_nativeInviteResult(JNIEnv *env, jclass cls, jstring result)
{
	report_string("nativeInviteResult", env, result);
}

JNIEXPORT void JNICALL Java_com_util_game_DeviceUtil_nativeLoginResult(JNIEnv *env, jclass cls, jboolean result, jstring user_id)
{
	const char *chars = (*env)->GetStringUTFChars(env, user_id, NULL);
	report("nativeLoginResult(%s, %s)\n", result ? "true" : "false", chars);
	(*env)->ReleaseStringUTFChars(env, user_id, chars);
}

JNIEXPORT void JNICALL Java_com_util_game_DeviceUtil_nativeSetGift(JNIEnv *env, jclass cls, jint type)
{
	report("nativeSetGift(%d)\n", (int) type);
}

JNIEXPORT void JNICALL Java_com_util_game_ThirdPlatImpl_nativePayResult(JNIEnv *env, jclass cls, jboolean result, jint type, jstring order)
{
	const char *chars = (*env)->GetStringUTFChars(env, order, NULL);
	report("nativePayResult(%s, %d, %s)\n", result ? "true" : "false", (int) type, chars);
	(*env)->ReleaseStringUTFChars(env, order, chars);
}
