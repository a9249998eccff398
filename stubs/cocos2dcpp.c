/*
 * Stand-in for the game's native engine (libcocos2dcpp.so), which is not part of this project.
 * It only provides the JNI functions of SkipBo's four native methods, and they do nothing.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_ralvidor_googleplay_skipbo_free_SkipBo_nativeOnActivityCreated(JNIEnv *env, jobject self, jobject activity, jobject savedInstanceState) {}

JNIEXPORT void JNICALL Java_com_ralvidor_googleplay_skipbo_free_SkipBo_nativeInitGPGS(JNIEnv *env, jobject self, jobject activity) {}

JNIEXPORT void JNICALL Java_com_ralvidor_googleplay_skipbo_free_SkipBo_nativeOnUpdateValuesFromManifest(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL Java_com_ralvidor_googleplay_skipbo_free_SkipBo_nativeOnCheckAndSendGDPRInfoEvent(JNIEnv *env, jobject self) {}
