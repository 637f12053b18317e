/*
 * native-lib: the JNI layer under nl.quaririx.speedtestlib.RunnableSpeedTest, over libiperf (iperf3's
 * client library). It holds one client test at a time, run by iperf_run_client on a thread of its own.
 * Each iperfRunClientCustom returns at the next interval libiperf reports (state TEST_RUNNING, the JSON
 * output so far as the output string) or at the test's end (IPERF_DONE, libiperf's whole JSON output);
 * the call after that is a no-op, as the Java loop makes one more call at IPERF_DONE.
 * libiperf 3.12 keeps a running test's JSON to itself: its calls to cJSON_AddItemToObject bind to the one
 * below, which notes the test's JSON object when libiperf adds "intervals" to it, and prints it whenever
 * an interval gets its "sum", the last part libiperf adds to an interval.
 */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <iperf_api.h>

typedef struct cJSON cJSON;
int cJSON_GetArraySize(const cJSON *array);
cJSON *cJSON_GetArrayItem(const cJSON *array, int index);
char *cJSON_PrintUnformatted(const cJSON *item);
void cJSON_free(void *object);

static struct iperf_test *test = NULL;
static int state = 0;
static pthread_t client;
static int running = 0, ended = 0, fresh = 0, result = 0;
static char *progress = NULL;
static cJSON *top = NULL, *intervals = NULL;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t changed = PTHREAD_COND_INITIALIZER;

int cJSON_AddItemToObject(cJSON *object, const char *string, cJSON *item) {
    static int (*add)(cJSON *, const char *, cJSON *) = NULL;
    if (add == NULL) add = dlsym(RTLD_NEXT, "cJSON_AddItemToObject");
    int added = add(object, string, item);
    if (strcmp(string, "intervals") == 0) {
        top = object;
        intervals = item;
    } else if (intervals != NULL && strcmp(string, "sum") == 0
            && cJSON_GetArrayItem(intervals, cJSON_GetArraySize(intervals) - 1) == object) {
        char *text = cJSON_PrintUnformatted(top);
        pthread_mutex_lock(&lock);
        cJSON_free(progress);
        progress = text;
        fresh = 1;
        pthread_cond_signal(&changed);
        pthread_mutex_unlock(&lock);
    }
    return added;
}

/* libiperf 3.12 ends a run that the server refused (busy with another test: IEACCESSDENIED) with 0, its error
 * only in i_errno and the JSON: it counts as failed here, so that the Java side retries as it does on 121. */
static void *runClient(void *unused) {
    i_errno = IENONE;
    int outcome = iperf_run_client(test);
    if (i_errno != IENONE) outcome = -1;
    pthread_mutex_lock(&lock);
    top = intervals = NULL;
    result = outcome;
    ended = 1;
    pthread_cond_signal(&changed);
    pthread_mutex_unlock(&lock);
    return NULL;
}

/* A running client is ended by closing its control connection, as a server going away would. */
static void endClient(void) {
    if (!running) return;
    int control = iperf_get_control_socket(test);
    if (control >= 0) shutdown(control, SHUT_RDWR);
}

static void joinClient(void) {
    if (!running) return;
    pthread_join(client, NULL);
    running = 0;
}

static void freeTest(void) {
    endClient();
    joinClient();
    if (test != NULL) iperf_free_test(test);
    test = NULL;
    state = 0;
    cJSON_free(progress);
    progress = NULL;
}

static jstring newString(JNIEnv *env, const char *text) {
    return (*env)->NewStringUTF(env, text != NULL ? text : "");
}

JNIEXPORT jstring JNICALL Java_nl_quaririx_speedtestlib_RunnableSpeedTest_iperfNewTest(
        JNIEnv *env, jobject self, jstring location, jint port, jint direction, jint duration, jint protocol,
        jint udpBandwidth, jstring tmpFile, jint downloadStreams, jint uploadStreams) {
    freeTest();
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
    if (test == NULL) return -1;
    if (!running) {
        ended = fresh = 0;
        if (pthread_create(&client, NULL, runClient, NULL) != 0) return -1;
        running = 1;
        state = TEST_RUNNING;
    }
    pthread_mutex_lock(&lock);
    while (!fresh && !ended) pthread_cond_wait(&changed, &lock);
    fresh = 0;
    int done = ended;
    pthread_mutex_unlock(&lock);
    if (!done) return 0;
    joinClient();
    if (result < 0) return -1;
    state = IPERF_DONE;
    return 0;
}

/* The output string belongs to the test and is freed with it in iperfFreeMemory. */
JNIEXPORT void JNICALL Java_nl_quaririx_speedtestlib_RunnableSpeedTest_iperfFreeTestOutput(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_nl_quaririx_speedtestlib_RunnableSpeedTest_iperfFreeMemory(JNIEnv *env, jobject self) {
    freeTest();
}

JNIEXPORT jstring JNICALL Java_nl_quaririx_speedtestlib_RunnableSpeedTest_iperfGetJsonOutputString(JNIEnv *env, jobject self) {
    if (test == NULL || state != IPERF_DONE) {
        pthread_mutex_lock(&lock);
        jstring text = newString(env, progress);
        pthread_mutex_unlock(&lock);
        return text;
    }
    return newString(env, iperf_get_test_json_output_string(test));
}

JNIEXPORT jstring JNICALL Java_nl_quaririx_speedtestlib_RunnableSpeedTest_iperfGetStrerror(JNIEnv *env, jobject self) {
    return newString(env, iperf_strerror(i_errno));
}

JNIEXPORT jint JNICALL Java_nl_quaririx_speedtestlib_RunnableSpeedTest_iperfGetErrorNo(JNIEnv *env, jobject self) {
    return i_errno;
}

JNIEXPORT void JNICALL Java_nl_quaririx_speedtestlib_RunnableSpeedTest_iperfJsonFinish(JNIEnv *env, jobject self) {
    if (test != NULL && !running) iperf_json_finish(test);
}

JNIEXPORT void JNICALL Java_nl_quaririx_speedtestlib_RunnableSpeedTest_iperfSendClientEnd(JNIEnv *env, jobject self) {
    if (running) endClient();
    else if (test != NULL) iperf_client_end(test);
}
