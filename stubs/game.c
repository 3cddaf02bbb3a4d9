/*
 * Stand-in for the game library, libgame.so. The C++ game and its cocos2d-x engine are not rebuilt here:
 * each native callback of FacebookCallbacks and VideoPokerJniHelper only logs, through android.util.Log
 * with tag "game", its own name and what it received, so that a run shows what reached the game.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void game_log(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, text));
}

/* Appends a Java string, or "null", to buf. */
static void append_string(JNIEnv *env, char *buf, size_t size, jstring value)
{
	size_t used = strlen(buf);
	const char *chars;
	if (value == NULL) {
		snprintf(buf + used, size - used, "null");
		return;
	}
	chars = (*env)->GetStringUTFChars(env, value, NULL);
	snprintf(buf + used, size - used, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, value, chars);
}

/* Appends a FacebookUserInfo as "fb_id=... fb_name=...", or "null". */
static void append_user(JNIEnv *env, char *buf, size_t size, jobject user)
{
	jclass cls;
	if (user == NULL) {
		strncat(buf, "null", size - strlen(buf) - 1);
		return;
	}
	cls = (*env)->GetObjectClass(env, user);
	strncat(buf, "fb_id=", size - strlen(buf) - 1);
	append_string(env, buf, size, (*env)->GetObjectField(env, user, (*env)->GetFieldID(env, cls, "fb_id", "Ljava/lang/String;")));
	strncat(buf, " fb_name=", size - strlen(buf) - 1);
	append_string(env, buf, size, (*env)->GetObjectField(env, user, (*env)->GetFieldID(env, cls, "fb_name", "Ljava/lang/String;")));
}

JNIEXPORT void JNICALL Java_com_facebook_utils_FacebookCallbacks_loginFBCallback(JNIEnv *env, jclass cls, jboolean isSuccess, jint loginType, jobject userinfo)
{
	char text[1024];
	snprintf(text, sizeof text, "loginFBCallback success=%s type=%d ", isSuccess ? "true" : "false", (int) loginType);
	append_user(env, text, sizeof text, userinfo);
	game_log(env, text);
}

JNIEXPORT void JNICALL Java_com_facebook_utils_FacebookCallbacks_loadFBFriendsCallback(JNIEnv *env, jclass cls, jobject users)
{
	char text[4096];
	jclass list = (*env)->FindClass(env, "java/util/List");
	jint count = (*env)->CallIntMethod(env, users, (*env)->GetMethodID(env, list, "size", "()I"));
	jmethodID get = (*env)->GetMethodID(env, list, "get", "(I)Ljava/lang/Object;");
	jint i;
	snprintf(text, sizeof text, "loadFBFriendsCallback count=%d", (int) count);
	for (i = 0; i < count; i++) {
		strncat(text, "; ", sizeof text - strlen(text) - 1);
		append_user(env, text, sizeof text, (*env)->CallObjectMethod(env, users, get, i));
	}
	game_log(env, text);
}

JNIEXPORT void JNICALL Java_com_facebook_utils_FacebookCallbacks_logoutFBCallback(JNIEnv *env, jclass cls)
{
	game_log(env, "logoutFBCallback");
}

JNIEXPORT void JNICALL Java_com_facebook_utils_FacebookCallbacks_sendFBInviteSuccessCallback(JNIEnv *env, jclass cls)
{
	game_log(env, "sendFBInviteSuccessCallback");
}

JNIEXPORT void JNICALL Java_com_facebook_utils_FacebookCallbacks_sendFBInviteWithParamsSuccessCallback(JNIEnv *env, jclass cls)
{
	game_log(env, "sendFBInviteWithParamsSuccessCallback");
}

JNIEXPORT void JNICALL Java_com_valvinor_videopoker_jni_VideoPokerJniHelper_googleIabSetupSuccessCallback(JNIEnv *env, jclass cls, jboolean isSuccess)
{
	game_log(env, isSuccess ? "googleIabSetupSuccessCallback true" : "googleIabSetupSuccessCallback false");
}

JNIEXPORT void JNICALL Java_com_valvinor_videopoker_jni_VideoPokerJniHelper_googlePaySuccessCallback(JNIEnv *env, jclass cls, jstring purchaseData, jstring signatureData)
{
	char text[4096] = "googlePaySuccessCallback purchaseData=";
	append_string(env, text, sizeof text, purchaseData);
	strncat(text, " signature=", sizeof text - strlen(text) - 1);
	append_string(env, text, sizeof text, signatureData);
	game_log(env, text);
}
