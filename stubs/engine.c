/* Stand-in for the game's native engine, which is not here: it defines the native methods that
 * the Java and Kotlin side declares, and each logs one line saying that it was called. */
#include <jni.h>

static void say(JNIEnv *env, const char *line) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "Engine"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_quanevo_dominiclub_DCActivity_onLoginCallback(JNIEnv *env, jobject self) {
    say(env, "onLoginCallback");
}

JNIEXPORT void JNICALL Java_com_quanevo_dominiclub_DCActivity_onRegistrationCallback(JNIEnv *env, jobject self) {
    say(env, "onRegistrationCallback");
}

JNIEXPORT void JNICALL Java_com_quanevo_dominiclub_DCActivity_onDominiClubClosedCallback(JNIEnv *env, jobject self) {
    say(env, "onDominiClubClosedCallback");
}
