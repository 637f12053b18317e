/*
 * native-lib: the JNI layer under nl.quaririx.speedtestlib.RunnableSpeedTest, over libiperf (iperf3's
 * client library). It holds one client test at a time. iperfRunClientCustom runs the client until the
 * server ends the test; the call after that is a no-op, as the Java loop makes one more call at IPERF_DONE.
 */
#include <jni.h>
#include <stdint.h>
#include <sys/socket.h>
#include <iperf_api.h>

static struct iperf_test *test = NULL;
static int state = 0;

static jstring newString(JNIEnv *env, const char *text) {
    return (*env)->NewStringUTF(env, text != NULL ? text : "");
}

JNIEXPORT jstring JNICALL Java_nl_quaririx_speedtestlib_RunnableSpeedTest_iperfNewTest(
        JNIEnv *env, jobject self, jstring location, jint port, jint direction, jint duration, jint protocol,
        jint udpBandwidth, jstring tmpFile, jint downloadStreams, jint uploadStreams) {
    if (test != NULL) iperf_free_test(test);
    state = 0;
    test = iperf_new_test();
    if (test == NULL || iperf_defaults(test) < 0) return newString(env, iperf_strerror(i_errno));
    const char *host = (*env)->GetStringUTFChars(env, location, NULL);
    const char *template = (*env)->GetStringUTFChars(env, tmpFile, NULL);
    iperf_set_test_role(test, 'c');
    iperf_set_test_server_hostname(test, host);
    iperf_set_test_server_port(test, port);
    iperf_set_test_template(test, template);
    (*env)->ReleaseStringUTFChars(env, location, host);
    (*env)->ReleaseStringUTFChars(env, tmpFile, template);
    /* DOWN runs in reverse: the server sends. */
    iperf_set_test_reverse(test, direction);
    iperf_set_test_duration(test, duration);
    /* A count of 0 (the app's upload count) keeps libiperf's default of one stream. */
    if ((direction ? downloadStreams : uploadStreams) > 0)
        iperf_set_test_num_streams(test, direction ? downloadStreams : uploadStreams);
    if (!protocol) {
        set_protocol(test, Pudp);
        /* No UDP block size: libiperf takes the control connection's MSS, as iperf3 -u does (its TCP default is too long for a datagram). */
        iperf_set_test_blksize(test, 0);
        iperf_set_test_rate(test, (uint64_t) udpBandwidth);
    }
    iperf_set_test_json_output(test, 1);
    iperf_set_test_get_server_output(test, 1);
    return newString(env, "");
}

JNIEXPORT jint JNICALL Java_nl_quaririx_speedtestlib_RunnableSpeedTest_iperfGetTestState(JNIEnv *env, jobject self) {
    return state;
}

JNIEXPORT jint JNICALL Java_nl_quaririx_speedtestlib_RunnableSpeedTest_iperfRunClientCustom(JNIEnv *env, jobject self) {
    if (state == IPERF_DONE) return 0;
    if (test == NULL || iperf_run_client(test) < 0) return -1;
    state = IPERF_DONE;
    return 0;
}

/* The output string belongs to the test and is freed with it in iperfFreeMemory. */
JNIEXPORT void JNICALL Java_nl_quaririx_speedtestlib_RunnableSpeedTest_iperfFreeTestOutput(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_nl_quaririx_speedtestlib_RunnableSpeedTest_iperfFreeMemory(JNIEnv *env, jobject self) {
    if (test != NULL) iperf_free_test(test);
    test = NULL;
    state = 0;
}

JNIEXPORT jstring JNICALL Java_nl_quaririx_speedtestlib_RunnableSpeedTest_iperfGetJsonOutputString(JNIEnv *env, jobject self) {
    return newString(env, test != NULL ? iperf_get_test_json_output_string(test) : NULL);
}

JNIEXPORT jstring JNICALL Java_nl_quaririx_speedtestlib_RunnableSpeedTest_iperfGetStrerror(JNIEnv *env, jobject self) {
    return newString(env, iperf_strerror(i_errno));
}

JNIEXPORT jint JNICALL Java_nl_quaririx_speedtestlib_RunnableSpeedTest_iperfGetErrorNo(JNIEnv *env, jobject self) {
    return i_errno;
}

JNIEXPORT void JNICALL Java_nl_quaririx_speedtestlib_RunnableSpeedTest_iperfJsonFinish(JNIEnv *env, jobject self) {
    if (test != NULL) iperf_json_finish(test);
}

JNIEXPORT void JNICALL Java_nl_quaririx_speedtestlib_RunnableSpeedTest_iperfSendClientEnd(JNIEnv *env, jobject self) {
    if (test != NULL) iperf_client_end(test);
}
