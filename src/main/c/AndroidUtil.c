/* libAndroidUtil: the native half of com.lb.library.AndroidUtil. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_lb_library_AndroidUtil_init(JNIEnv *env, jclass cls, jobject context,
        jint maxConnectionNum, jint qps) {
}

/* Ends the activity: activity.finish(). */
JNIEXPORT void JNICALL Java_com_lb_library_AndroidUtil_end(JNIEnv *env, jclass cls, jobject activity) {
    if (activity == NULL) return;
    jclass activityClass = (*env)->GetObjectClass(env, activity);
    jmethodID finish = (*env)->GetMethodID(env, activityClass, "finish", "()V");
    (*env)->CallVoidMethod(env, activity, finish);
}

/* Starts the activity class: context.startActivity(new Intent(context, clazz)), in a new task when
 * the context is no activity. */
JNIEXPORT void JNICALL Java_com_lb_library_AndroidUtil_start(JNIEnv *env, jclass cls, jobject context,
        jclass clazz) {
    if (context == NULL || clazz == NULL) return;
    jclass intentClass = (*env)->FindClass(env, "android/content/Intent");
    jmethodID init = (*env)->GetMethodID(env, intentClass, "<init>",
            "(Landroid/content/Context;Ljava/lang/Class;)V");
    jobject intent = (*env)->NewObject(env, intentClass, init, context, clazz);
    jclass activityClass = (*env)->FindClass(env, "android/app/Activity");
    if (!(*env)->IsInstanceOf(env, context, activityClass)) {
        jmethodID addFlags = (*env)->GetMethodID(env, intentClass, "addFlags", "(I)Landroid/content/Intent;");
        (*env)->CallObjectMethod(env, intent, addFlags, 0x10000000); /* FLAG_ACTIVITY_NEW_TASK */
    }
    jclass contextClass = (*env)->GetObjectClass(env, context);
    jmethodID startActivity = (*env)->GetMethodID(env, contextClass, "startActivity",
            "(Landroid/content/Intent;)V");
    (*env)->CallVoidMethod(env, context, startActivity, intent);
}
