/*
 * Stand-in for the native tuning library sfeALG-lib (not to be had): only the natives that the
 * tuner calls. It holds no licence: asked to check one, appAlgorithmInitV2 fails. Pitches are
 * found with the YIN difference function and parabolic interpolation; tones are plain sines.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

#define SAMPLE_RATE 44100
#define MIN_HZ 50.0
#define MAX_HZ 1500.0
#define SILENCE_RMS 100.0
#define YIN_THRESHOLD 0.15
#define FADE_IN_SECONDS 0.02

static const int open_strings[3][4] = {{76, 69, 62, 55}, {69, 62, 55, 48}, {57, 50, 43, 36}};

static int a4 = 440;
static int initialised = 0;
static int prepared = 0;
static double phase = 0;

static double midi_to_hz(double note) { return a4 * pow(2.0, (note - 69) / 12.0); }

static double hz_to_midi(double hz) { return 69 + 12 * log2(hz / a4); }

/* The pitch of a 16-bit mono buffer in Hz, or 0 for silence and sounds without one. */
static double find_pitch(const jshort *x, int n) {
    int min_lag = (int) (SAMPLE_RATE / MAX_HZ), max_lag = (int) (SAMPLE_RATE / MIN_HZ);
    double energy = 0;
    for (int i = 0; i < n; i++) energy += (double) x[i] * x[i];
    if (n < 2 * max_lag || sqrt(energy / n) < SILENCE_RMS) return 0;

    int window = n - max_lag - 1;
    double *d = calloc(max_lag + 2, sizeof(double));
    double running = 0;
    int lag = 0;
    for (int tau = 1; tau <= max_lag + 1; tau++) {
        double sum = 0;
        for (int j = 0; j < window; j++) {
            double diff = (double) x[j] - x[j + tau];
            sum += diff * diff;
        }
        d[tau] = sum;
        running += sum;
        /* the cumulative mean normalised difference: the first dip under the threshold wins */
        if (!lag && tau > min_lag && tau <= max_lag && sum * tau / running < YIN_THRESHOLD) lag = tau;
        /* past the dip that won: the lags beyond it are not needed */
        if (lag && tau > lag && sum >= d[tau - 1]) break;
    }
    if (lag) {
        while (lag < max_lag && d[lag + 1] < d[lag]) lag++;
    }
    double hz = 0;
    if (lag) {
        double a = d[lag - 1], b = d[lag], c = d[lag + 1], denominator = a - 2 * b + c;
        double shift = denominator > 0 ? 0.5 * (a - c) / denominator : 0;
        hz = SAMPLE_RATE / (lag + shift);
    }
    free(d);
    return hz;
}

JNIEXPORT jint JNICALL Java_com_synotor_algo_SfeInterface_appAlgorithmInitV2(JNIEnv *env, jclass cls, jint checkfile,
                                                                           jint level, jstring path) {
    if (checkfile != 0) return -1;
    initialised = 1;
    return 0;
}

JNIEXPORT void JNICALL Java_com_synotor_algo_SfeInterface_modifyA4(JNIEnv *env, jclass cls, jint hz) { a4 = hz; }

JNIEXPORT void JNICALL Java_com_synotor_algo_SfeInterface_prepareTuner(JNIEnv *env, jclass cls, jfloat value) {
    prepared = initialised;
    phase = 0;
}

JNIEXPORT void JNICALL Java_com_synotor_algo_SfeInterface_cleanTuner(JNIEnv *env, jclass cls) {
    a4 = 440;
    phase = 0;
}

static void set_int(JNIEnv *env, jobject result, const char *name, int value) {
    (*env)->SetIntField(env, result, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, result), name, "I"), value);
}

/* (samples, their count, instrument, auto 0 or 1, chosen string, result) */
JNIEXPORT void JNICALL Java_com_synotor_algo_SfeInterface_tunerCheckPitchV2(JNIEnv *env, jclass cls, jshortArray audio,
                                                                          jint count, jint instrument, jint automatic,
                                                                          jint string, jobject result) {
    jshort *x = (*env)->GetShortArrayElements(env, audio, NULL);
    double hz = prepared ? find_pitch(x, count) : 0;
    (*env)->ReleaseShortArrayElements(env, audio, x, JNI_ABORT);
    if (hz <= 0) {
        set_int(env, result, "type", 0);
        return;
    }
    int need = open_strings[instrument][string];
    if (automatic) {
        double midi = hz_to_midi(hz);
        for (int i = 0; i < 4; i++) {
            if (fabs(midi - open_strings[instrument][i]) < fabs(midi - need)) need = open_strings[instrument][i];
        }
    }
    set_int(env, result, "type", 1);
    set_int(env, result, "needPitch", need);
    set_int(env, result, "delta", (int) lround(1200 * log2(hz / midi_to_hz(need))));
    (*env)->SetFloatField(env, result, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, result), "findPitch", "F"),
                          (float) hz);
}

/* (MIDI note, length in seconds, 0 for the first piece and 1 for each next one) */
JNIEXPORT jshortArray JNICALL Java_com_synotor_algo_SfeInterface_tunerSound(JNIEnv *env, jclass cls, jfloat note,
                                                                          jfloat seconds, jint type) {
    int n = (int) (seconds * SAMPLE_RATE), fade = (int) (FADE_IN_SECONDS * SAMPLE_RATE);
    double step = 2 * M_PI * midi_to_hz(note) / SAMPLE_RATE;
    if (type == 0) phase = 0;
    jshort *pcm = malloc(n * sizeof(jshort));
    for (int i = 0; i < n; i++) {
        double gain = type == 0 && i < fade ? (double) i / fade : 1;
        pcm[i] = (jshort) (16000 * gain * sin(phase));
        phase = fmod(phase + step, 2 * M_PI);
    }
    jshortArray out = (*env)->NewShortArray(env, n);
    (*env)->SetShortArrayRegion(env, out, 0, n, pcm);
    free(pcm);
    return out;
}
