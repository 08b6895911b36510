/*
 * STAND-IN for the CEBO-MSR driver library "cebomsr-1.6" and the USB devices behind it.
 *
 * The real driver and hardware cannot be had here. This file is a plain simulation that
 * implements every native the Java library's SystemConnector binds (JNA direct mapping),
 * with the signatures declared there, so that the library, its examples and the
 * CeboMultiLogger program run against simulated CEBO LC and CEBO STICK devices.
 *
 * Environment variables (read once, when the library is first used):
 *   CEBOMSR_SIM_DEVICES  comma separated device types, LC or STICK (default "LC,STICK").
 *                        Device n (0-based) gets the serial number LC000<n+1> or ST000<n+1>.
 *   CEBOMSR_SIM_SIGNALS  comma separated input signals, each "[<device>:]<input>=<spec>":
 *                          se<i>, diff<i>  analog input: a constant voltage ("1.25") or
 *                                          "sine:<frequency Hz>:<amplitude V>[:<offset V>]"
 *                          dp<k>           digital port input pattern ("0x5a" or "90")
 *                          cnt<c>          external pulses per second on counter c
 *                        <device> is the 0-based device index; without it the entry sets the
 *                        input on every device. Defaults: se<i> = (i+1)/10 V, diff<i> =
 *                        -(i+1)/10 V, dp<k> = 0x11*(k+1), cnt<c> = 0 pulses/s.
 *   CEBOMSR_SIM_TRACE    if set (and not "0"), every call and written value is traced on stderr.
 *
 * Simulated behaviour: analog inputs read their signal clipped to the selected range;
 * digital ports read their pattern, and on output-enabled bits the last written value;
 * counter c counts its external pulses while enabled, and counter 0 also counts rising
 * edges on bit 1 of digital port 0 (the loop-back wiring the counter example assumes);
 * analog outputs keep what is written. Frames are produced as time elapses at the
 * acquisition rate and sampled from the signals at each frame's time. An externally timed
 * acquisition (triggered, default rate) takes one frame per matching edge of another open
 * simulated device's trigger output (all trigger connectors are assumed to be wired
 * together); a triggered acquisition with a rate starts at the first matching edge.
 * Errors carry the classes that SystemConnector.checkError maps: 0x10 I/O, 0x20 state,
 * 0x40 index, 0x80 argument.
 */
#include <math.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>
#include <unistd.h>

#define TYPE_ALL 0xCEB00000u
#define TYPE_USB 0xCEB00001u
#define TYPE_LC 0xCEB00010u
#define TYPE_STICK 0xCEB00011u
#define ID_DP 0xCEB01000u
#define ID_SE 0xCEB01100u
#define ID_DIFF 0xCEB01200u
#define ID_AO 0xCEB01300u
#define ID_RANGE 0xCEB01400u
#define ID_RANGE_INVALID 0xCEB014FFu
#define ID_CNT 0xCEB01500u
#define ID_TRIG 0xCEB01600u
#define ID_ISRC 0xCEB01700u
#define ID_LED 0xCEB01800u
#define TRIG_OUT_PULSE 0xCEB01900u
#define TRIG_OUT_ALT 0xCEB01901u
#define TRIG_IN_RISING 0xCEB01902u
#define TRIG_IN_FALLING 0xCEB01903u
#define TRIG_IN_ALT 0xCEB01904u

#define E_IO 0x10
#define E_STATE 0x20
#define E_INDEX 0x40
#define E_ARG 0x80

#define MAX_DEVICES 8
#define NAME_MAX_LEN 1024

typedef struct {
    const char *name, *prefix;
    unsigned type_id;
    int n_se, n_diff, n_ao, n_dp, n_cnt, n_trig, max_frames, n_isrc, n_led;
    int dp_io[4];
    int n_ranges;
    float se_range[4][2], diff_range[4][2], ao_range[2];
    int icd_default[4], icd_min;
    float isrc[2];
} model_t;

static const model_t MODELS[] = {
    {"CeboLC", "LC", TYPE_LC, 14, 7, 2, 3, 1, 1, 1024, 2, 1, {8, 8, 4, 0}, 4,
     {{-10, 10}, {-1, 1}, {-0.1f, 0.1f}, {-0.01f, 0.01f}},
     {{-20, 20}, {-2, 2}, {-0.2f, 0.2f}, {-0.02f, 0.02f}}, {0, 5},
     {10, 20, 40, 80}, 10, {99.8f, 100.3f}},
    {"CeboStick", "ST", TYPE_STICK, 4, 0, 0, 1, 1, 1, 1024, 0, 1, {8, 0, 0, 0}, 1,
     {{0, 3.3f}}, {{0, 0}}, {0, 0}, {20}, 20, {0, 0}},
};

typedef struct {
    int sine;
    double value, freq, amp;
} signal_t;

typedef struct {
    int enabled;
    int64_t base;
    double t_ref, pulses;
} counter_t;

typedef struct {
    int running, external, triggered;
    double rate, t_call, t0, t_stop;
    long long nb, delivered;
} acq_t;

typedef struct {
    const model_t *m;
    char serial[32], ident[64], desc[64];
    int open, handle;
    signal_t se[16], diff[8];
    int dp_pattern[4];
    int se_range[16], diff_range[8], se_icd[16], diff_icd[8];
    float ao[2];
    int dp_oe[4], dp_latch[4];
    counter_t cnt[2];
    unsigned trig_cfg[2];
    int trig_en[2];
    unsigned in_ids[64], out_ids[8];
    int in_count, out_count;
    acq_t acq;
} device_t;

static device_t devices[MAX_DEVICES];
static int device_count;
static int enumerated[MAX_DEVICES];
static int enumerated_count;
static int tracing;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_once_t once = PTHREAD_ONCE_INIT;

static char error_text[64][256];
static int error_next;

static double now_s(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec + ts.tv_nsec / 1e9;
}

static void trace(const char *fmt, ...) {
    if (!tracing)
        return;
    va_list ap;
    va_start(ap, fmt);
    fputs("cebomsr-sim: ", stderr);
    vfprintf(stderr, fmt, ap);
    fputc('\n', stderr);
    fflush(stderr);
    va_end(ap);
}

/* Stores the message and returns an error code of the given class that refers to it. */
static int fail(int cls, const char *fmt, ...) {
    int slot = error_next;
    error_next = (error_next + 1) % 64;
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(error_text[slot], sizeof error_text[slot], fmt, ap);
    va_end(ap);
    trace("error 0x%02x: %s", cls, error_text[slot]);
    return (int) (((unsigned) cls << 24) | (unsigned) (slot + 1));
}

static void copy_name(char *out, const char *text) {
    strncpy(out, text, NAME_MAX_LEN - 1);
    out[NAME_MAX_LEN - 1] = 0;
}

/* ---------------------------------------------------------------- configuration */

static void parse_signal(signal_t *s, const char *spec) {
    memset(s, 0, sizeof *s);
    if (strncasecmp(spec, "sine:", 5) == 0) {
        double offset = 0;
        s->sine = 1;
        sscanf(spec + 5, "%lf:%lf:%lf", &s->freq, &s->amp, &offset);
        s->value = offset;
    } else {
        s->value = strtod(spec, NULL);
    }
}

static void apply_signal(device_t *d, const char *input, const char *spec) {
    int index;
    if (sscanf(input, "se%d", &index) == 1 && index >= 0 && index < d->m->n_se)
        parse_signal(&d->se[index], spec);
    else if (sscanf(input, "diff%d", &index) == 1 && index >= 0 && index < d->m->n_diff)
        parse_signal(&d->diff[index], spec);
    else if (sscanf(input, "dp%d", &index) == 1 && index >= 0 && index < d->m->n_dp)
        d->dp_pattern[index] = (int) strtol(spec, NULL, 0);
    else if (sscanf(input, "cnt%d", &index) == 1 && index >= 0 && index < d->m->n_cnt)
        d->cnt[index].pulses = strtod(spec, NULL);
}

static void reset_state(device_t *d) {
    double now = now_s();
    for (int i = 0; i < 16; i++) {
        d->se_range[i] = 0;
        d->se_icd[i] = d->m->icd_default[0];
    }
    for (int i = 0; i < 8; i++) {
        d->diff_range[i] = 0;
        d->diff_icd[i] = d->m->icd_default[0];
    }
    memset(d->ao, 0, sizeof d->ao);
    memset(d->dp_oe, 0, sizeof d->dp_oe);
    memset(d->dp_latch, 0, sizeof d->dp_latch);
    for (int i = 0; i < 2; i++) {
        d->cnt[i].enabled = 1;
        d->cnt[i].base = 0;
        d->cnt[i].t_ref = now;
        d->trig_cfg[i] = 0;
        d->trig_en[i] = 1;
    }
    d->in_count = d->out_count = 0;
    memset(&d->acq, 0, sizeof d->acq);
    d->acq.t0 = NAN;
}

static void init(void) {
    const char *t = getenv("CEBOMSR_SIM_TRACE");
    tracing = t != NULL && *t && strcmp(t, "0") != 0;

    const char *list = getenv("CEBOMSR_SIM_DEVICES");
    char buf[512];
    snprintf(buf, sizeof buf, "%s", list ? list : "LC,STICK");
    for (char *save = NULL, *tok = strtok_r(buf, ", ", &save); tok && device_count < MAX_DEVICES;
         tok = strtok_r(NULL, ", ", &save)) {
        const model_t *m = strcasecmp(tok, "LC") == 0 ? &MODELS[0] : strcasecmp(tok, "STICK") == 0 ? &MODELS[1] : NULL;
        if (m == NULL) {
            fprintf(stderr, "cebomsr-sim: unknown device type '%s' in CEBOMSR_SIM_DEVICES\n", tok);
            continue;
        }
        device_t *d = &devices[device_count];
        d->m = m;
        snprintf(d->serial, sizeof d->serial, "%s%04d", m->prefix, device_count + 1);
        snprintf(d->ident, sizeof d->ident, "sim://cebomsr/%d", device_count);
        snprintf(d->desc, sizeof d->desc, "1.6.%d (simulated %s)", device_count, m->name);
        for (int i = 0; i < m->n_se; i++)
            d->se[i].value = (i + 1) / 10.0;
        for (int i = 0; i < m->n_diff; i++)
            d->diff[i].value = -(i + 1) / 10.0;
        for (int i = 0; i < m->n_dp; i++)
            d->dp_pattern[i] = 0x11 * (i + 1);
        reset_state(d);
        device_count++;
    }

    const char *signals = getenv("CEBOMSR_SIM_SIGNALS");
    char sbuf[2048];
    snprintf(sbuf, sizeof sbuf, "%s", signals ? signals : "");
    for (char *save = NULL, *tok = strtok_r(sbuf, ", ", &save); tok; tok = strtok_r(NULL, ", ", &save)) {
        int dev = -1, used = 0;
        if (sscanf(tok, "%d:%n", &dev, &used) == 1 && used > 0)
            tok += used;
        else
            dev = -1;
        char *eq = strchr(tok, '=');
        if (eq == NULL)
            continue;
        *eq = 0;
        for (int i = 0; i < device_count; i++)
            if (dev < 0 || dev == i)
                apply_signal(&devices[i], tok, eq + 1);
    }
}

/* Every entry point takes the lock and resolves the handle through this. */
#define ENTER() pthread_once(&once, init); pthread_mutex_lock(&lock)
#define LEAVE(rc) do { int rc_ = (rc); pthread_mutex_unlock(&lock); return rc_; } while (0)

static device_t *device_of(int handle) {
    for (int i = 0; i < device_count; i++)
        if (devices[i].open && devices[i].handle == handle)
            return &devices[i];
    return NULL;
}

#define DEVICE(handle, d) \
    ENTER(); \
    device_t *d = device_of(handle); \
    if (d == NULL) LEAVE(fail(E_ARG, "Invalid device handle %d.", handle))

/* Checks that id is an I/O of the given class on the device; returns its index or -1. */
static int index_of(const device_t *d, unsigned id, unsigned cls) {
    if ((id & 0xFFFFFF00u) != cls)
        return -1;
    int idx = (int) (id & 0xFF), count = 0;
    switch (cls) {
    case ID_DP: count = d->m->n_dp; break;
    case ID_SE: count = d->m->n_se; break;
    case ID_DIFF: count = d->m->n_diff; break;
    case ID_AO: count = d->m->n_ao; break;
    case ID_CNT: count = d->m->n_cnt; break;
    case ID_TRIG: count = d->m->n_trig; break;
    case ID_ISRC: count = d->m->n_isrc; break;
    case ID_LED: count = d->m->n_led; break;
    }
    return idx < count ? idx : -1;
}

#define REQUIRE(idx, d, id, cls) \
    int idx = index_of(d, (unsigned) (id), cls); \
    if (idx < 0) LEAVE(fail(E_INDEX, "Unknown I/O id 0x%08X on %s.", (unsigned) (id), d->serial))

/* ---------------------------------------------------------------- signals */

static int pins(const device_t *d, int port) {
    int mask = (1 << d->m->dp_io[port]) - 1;
    return ((d->dp_pattern[port] & ~d->dp_oe[port]) | (d->dp_latch[port] & d->dp_oe[port])) & mask;
}

static int64_t counter_value(const device_t *d, int c, double t) {
    const counter_t *k = &d->cnt[c];
    if (!k->enabled || t <= k->t_ref)
        return k->base;
    return k->base + (int64_t) floor(k->pulses * (t - k->t_ref));
}

static void counter_fold(device_t *d, int c, double now) {
    d->cnt[c].base = counter_value(d, c, now);
    d->cnt[c].t_ref = now;
}

static float analog_value(const device_t *d, int differential, int index, double t) {
    const signal_t *s = differential ? &d->diff[index] : &d->se[index];
    const float *range = differential ? d->m->diff_range[d->diff_range[index]] : d->m->se_range[d->se_range[index]];
    double v = s->value + (s->sine ? s->amp * sin(2 * M_PI * s->freq * t) : 0);
    return (float) (v < range[0] ? range[0] : v > range[1] ? range[1] : v);
}

/* Writes port bits and counts rising edges on port 0 bit 1 into counter 0 (loop-back). */
static void set_port(device_t *d, int port, int latch, int oe) {
    int before = pins(d, port);
    d->dp_latch[port] = latch;
    d->dp_oe[port] = oe;
    int after = pins(d, port);
    if (port == 0 && d->m->n_cnt > 0 && d->cnt[0].enabled && !(before & 2) && (after & 2)) {
        counter_fold(d, 0, now_s());
        d->cnt[0].base++;
    }
}

/* ---------------------------------------------------------------- triggers and frames */

static int is_output(unsigned cfg) { return cfg == TRIG_OUT_PULSE || cfg == TRIG_OUT_ALT; }
static int is_input(unsigned cfg) { return cfg >= TRIG_IN_RISING && cfg <= TRIG_IN_ALT; }

/* The device whose trigger output drives the trigger line seen by d. */
static device_t *master_of(const device_t *d) {
    for (int i = 0; i < device_count; i++) {
        device_t *m = &devices[i];
        if (m != d && m->open && m->m->n_trig > 0 && is_output(m->trig_cfg[0]) && m->trig_en[0] && !isnan(m->acq.t0)
            && !m->acq.external)
            return m;
    }
    return NULL;
}

/* Number of edges the master has output up to time t. Edge k is at t0 + k/rate, rising when k is even. */
static long long edges_until(const device_t *m, double t) {
    double end = m->acq.running ? t : fmin(t, m->acq.t_stop);
    if (end < m->acq.t0)
        return 0;
    long long n = (long long) floor((end - m->acq.t0) * m->acq.rate) + 1;
    if (m->trig_cfg[0] == TRIG_OUT_PULSE && n > 2)
        n = 2;
    if (m->acq.nb > 0 && n > m->acq.nb)
        n = m->acq.nb;
    return n;
}

static int line_level(const device_t *m, double t) {
    if (m == NULL || t < m->acq.t0 || edges_until(m, t) == 0)
        return 0;
    long long k = (long long) floor((t - m->acq.t0) * m->acq.rate);
    if (m->trig_cfg[0] == TRIG_OUT_PULSE)
        return k == 0;
    if (!m->acq.running && t > m->acq.t_stop)
        return 0;
    return (k % 2) == 0;
}

static long long matching_upto(unsigned mode, long long n) {
    if (n < 0)
        return 0;
    if (mode == TRIG_IN_RISING)
        return n / 2 + 1;
    if (mode == TRIG_IN_FALLING)
        return (n + 1) / 2;
    return n + 1;
}

/* First edge index k >= lo that matches the mode, plus j further matching edges. */
static long long nth_matching(unsigned mode, long long lo, long long j) {
    if (mode == TRIG_IN_RISING)
        return lo + (lo & 1) + 2 * j;
    if (mode == TRIG_IN_FALLING)
        return lo + !(lo & 1) + 2 * j;
    return lo + j;
}

static long long first_edge_after(const device_t *m, double t) {
    return t < m->acq.t0 ? 0 : (long long) floor((t - m->acq.t0) * m->acq.rate) + 1;
}

/* Frames the acquisition has produced by time now, and the time of frame idx. */
static long long produced(device_t *d, double now) {
    acq_t *a = &d->acq;
    if (!a->running)
        return 0;
    long long n = 0;
    if (a->triggered) {
        device_t *m = master_of(d);
        unsigned mode = d->trig_cfg[0];
        if (m == NULL || !is_input(mode) || !d->trig_en[0])
            return 0;
        long long lo = first_edge_after(m, a->t_call), hi = edges_until(m, now) - 1;
        long long count = hi < lo ? 0 : matching_upto(mode, hi) - matching_upto(mode, lo - 1);
        if (a->external) {
            n = count;
        } else {
            if (isnan(a->t0) && count > 0)
                a->t0 = m->acq.t0 + nth_matching(mode, lo, 0) / m->acq.rate;
            if (!isnan(a->t0))
                n = (long long) floor((now - a->t0) * a->rate);
        }
    } else {
        n = (long long) floor((now - a->t0) * a->rate);
    }
    if (a->nb > 0 && n > a->nb)
        n = a->nb;
    return n < 0 ? 0 : n;
}

static double frame_time(const device_t *d, long long idx) {
    if (d->acq.external) {
        const device_t *m = master_of(d);
        long long k = nth_matching(d->trig_cfg[0], first_edge_after(m, d->acq.t_call), idx);
        return m->acq.t0 + k / m->acq.rate;
    }
    return d->acq.t0 + idx / d->acq.rate;
}

static int floats_per_frame(const device_t *d) { return d->m->n_se + d->m->n_diff; }
static int ints_per_frame(const device_t *d) { return d->m->n_dp + d->m->n_cnt + d->m->n_trig; }

/* Samples the configured inputs at time t into one frame (all other entries are zero). */
static void fill_frame(const device_t *d, double t, float *analog, int *digital) {
    memset(analog, 0, sizeof(float) * floats_per_frame(d));
    memset(digital, 0, sizeof(int) * ints_per_frame(d));
    for (int i = 0; i < d->in_count; i++) {
        unsigned id = d->in_ids[i], cls = id & 0xFFFFFF00u;
        int idx = (int) (id & 0xFF);
        if (cls == ID_SE)
            analog[idx] = analog_value(d, 0, idx, t);
        else if (cls == ID_DIFF)
            analog[d->m->n_se + idx] = analog_value(d, 1, idx, t);
        else if (cls == ID_DP)
            digital[idx] = pins(d, idx);
        else if (cls == ID_CNT)
            digital[d->m->n_dp + idx] = (int) counter_value(d, idx, t);
        else if (cls == ID_TRIG)
            digital[d->m->n_dp + d->m->n_cnt + idx] =
                is_output(d->trig_cfg[idx]) ? line_level(d, t) : line_level(master_of(d), t);
    }
}

static void copy_frames(device_t *d, float *analog, int *digital, long long count) {
    for (long long i = 0; i < count; i++) {
        fill_frame(d, frame_time(d, d->acq.delivered), analog + i * floats_per_frame(d), digital + i * ints_per_frame(d));
        d->acq.delivered++;
    }
}

/* ---------------------------------------------------------------- driver information, enumeration */

int CeboMsrGetErrorLength(int error) {
    int slot = (int) (error & 0xFFFFFF) - 1;
    return slot >= 0 && slot < 64 ? (int) strlen(error_text[slot]) : 0;
}

void CeboMsrGetError(int error, char *buffer) {
    int slot = (int) (error & 0xFFFFFF) - 1;
    if (slot >= 0 && slot < 64)
        memcpy(buffer, error_text[slot], strlen(error_text[slot]));
}

int CeboMsrGetApiVersion(char *version) {
    ENTER();
    copy_name(version, "1.6 (simulated driver)");
    LEAVE(0);
}

int CeboMsrBeginEnumerate(int *numberOfDevices, int deviceTypeID) {
    ENTER();
    unsigned type = (unsigned) deviceTypeID;
    if (type != TYPE_ALL && type != TYPE_USB && type != TYPE_LC && type != TYPE_STICK)
        LEAVE(fail(E_ARG, "Unknown device type id 0x%08X.", type));
    enumerated_count = 0;
    for (int i = 0; i < device_count; i++)
        if (type == TYPE_ALL || type == TYPE_USB || devices[i].m->type_id == type)
            enumerated[enumerated_count++] = i;
    *numberOfDevices = enumerated_count;
    trace("BeginEnumerate 0x%08X -> %d devices", type, enumerated_count);
    LEAVE(0);
}

int CeboMsrGetIdentifier(int device, char *interfaceId, int *type, char *description) {
    ENTER();
    if (device < 0 || device >= enumerated_count)
        LEAVE(fail(E_INDEX, "Enumerated device index %d out of range.", device));
    const device_t *d = &devices[enumerated[device]];
    copy_name(interfaceId, d->ident);
    *type = (int) d->m->type_id;
    copy_name(description, d->desc);
    LEAVE(0);
}

int CeboMsrOpen(const char *interfaceId, int *deviceHandle) {
    ENTER();
    for (int i = 0; i < device_count; i++) {
        device_t *d = &devices[i];
        if (strcmp(d->ident, interfaceId) != 0)
            continue;
        if (d->open)
            LEAVE(fail(E_IO, "Device %s is already open.", d->serial));
        reset_state(d);
        d->open = 1;
        d->handle = 0x100 + i;
        *deviceHandle = d->handle;
        trace("Open %s (%s) -> handle %d", d->serial, d->m->name, d->handle);
        LEAVE(0);
    }
    LEAVE(fail(E_IO, "Device '%s' not found.", interfaceId));
}

int CeboMsrClose(int deviceHandle) {
    DEVICE(deviceHandle, d);
    d->open = 0;
    d->acq.running = 0;
    trace("Close %s", d->serial);
    LEAVE(0);
}

int CeboMsrResetDevice(int deviceHandle) {
    DEVICE(deviceHandle, d);
    reset_state(d);
    trace("ResetDevice %s", d->serial);
    LEAVE(0);
}

/* ---------------------------------------------------------------- device description */

int CeboMsrGetDeviceParameter(int deviceHandle, int parameterID, int *value) {
    DEVICE(deviceHandle, d);
    const model_t *m = d->m;
    int params[] = {m->n_se, m->n_diff, m->n_ao, m->n_dp, m->n_cnt, m->n_trig, m->max_frames, m->n_isrc, m->n_led};
    if (parameterID < 0 || parameterID > 8)
        LEAVE(fail(E_INDEX, "Unknown device parameter %d.", parameterID));
    *value = params[parameterID];
    LEAVE(0);
}

int CeboMsrGetDigitalPortIoCount(int deviceHandle, int peripheralIndex, int *value) {
    DEVICE(deviceHandle, d);
    REQUIRE(port, d, peripheralIndex, ID_DP);
    *value = d->m->dp_io[port];
    LEAVE(0);
}

int CeboMsrGetPeripheralName(int deviceHandle, int peripheralId, char *name) {
    DEVICE(deviceHandle, d);
    static const struct { unsigned cls; const char *name; } NAMES[] = {
        {ID_DP, "DIO"}, {ID_SE, "AIN"}, {ID_DIFF, "DIFF"}, {ID_AO, "AOUT"}, {ID_CNT, "CNT"},
        {ID_TRIG, "TRG"}, {ID_ISRC, "ISRC"}, {ID_LED, "LED"}};
    for (unsigned i = 0; i < sizeof NAMES / sizeof NAMES[0]; i++) {
        int idx = index_of(d, (unsigned) peripheralId, NAMES[i].cls);
        if (idx >= 0) {
            char buf[32];
            snprintf(buf, sizeof buf, "%s%d", NAMES[i].name, idx);
            copy_name(name, buf);
            LEAVE(0);
        }
    }
    LEAVE(fail(E_INDEX, "Unknown I/O id 0x%08X on %s.", (unsigned) peripheralId, d->serial));
}

int CeboMsrGetDigitalPortIoName(int deviceHandle, int peripheralIndex, int ioIndex, char *name) {
    DEVICE(deviceHandle, d);
    REQUIRE(port, d, peripheralIndex, ID_DP);
    if (ioIndex < 0 || ioIndex >= d->m->dp_io[port])
        LEAVE(fail(E_INDEX, "I/O index %d out of range on DIO%d.", ioIndex, port));
    char buf[32];
    snprintf(buf, sizeof buf, "DIO%d.%d", port, ioIndex);
    copy_name(name, buf);
    LEAVE(0);
}

/* Returns the range table of an analog input or output id, or NULL. */
static const float (*ranges_of(const device_t *d, unsigned id, int *count))[2] {
    if (index_of(d, id, ID_SE) >= 0) {
        *count = d->m->n_ranges;
        return d->m->se_range;
    }
    if (index_of(d, id, ID_DIFF) >= 0) {
        *count = d->m->n_ranges;
        return d->m->diff_range;
    }
    if (index_of(d, id, ID_AO) >= 0) {
        *count = 1;
        return &d->m->ao_range;
    }
    return NULL;
}

int CeboMsrEnumerateRanges(int deviceHandle, int channelId, int inputRange, int *rangeId) {
    DEVICE(deviceHandle, d);
    int count;
    if (ranges_of(d, (unsigned) channelId, &count) == NULL)
        LEAVE(fail(E_INDEX, "Unknown analog I/O id 0x%08X on %s.", (unsigned) channelId, d->serial));
    *rangeId = (int) (inputRange >= 0 && inputRange < count ? ID_RANGE + (unsigned) inputRange : ID_RANGE_INVALID);
    LEAVE(0);
}

/* Resolves a range id of an analog I/O to its index, or fails with an argument error. */
#define RANGE(r, d, channelId, rangeId, table) \
    int count_; \
    const float (*table)[2] = ranges_of(d, (unsigned) (channelId), &count_); \
    if (table == NULL) LEAVE(fail(E_INDEX, "Unknown analog I/O id 0x%08X on %s.", (unsigned) (channelId), d->serial)); \
    int r = (int) ((unsigned) (rangeId) - ID_RANGE); \
    if (((unsigned) (rangeId) & 0xFFFFFF00u) != ID_RANGE || r >= count_) \
        LEAVE(fail(E_ARG, "Invalid range id 0x%08X.", (unsigned) (rangeId)))

int CeboMsrGetRangeMinMax(int deviceHandle, int channelId, int rangeId, float *min, float *max) {
    DEVICE(deviceHandle, d);
    RANGE(r, d, channelId, rangeId, table);
    *min = table[r][0];
    *max = table[r][1];
    LEAVE(0);
}

int CeboMsrGetDefaultAnalogInputInterChannelDelay(int deviceHandle, int channelId, int rangeId, int *icd) {
    DEVICE(deviceHandle, d);
    RANGE(r, d, channelId, rangeId, table);
    *icd = d->m->icd_default[r];
    LEAVE(0);
}

int CeboMsrGetMinAnalogInputInterChannelDelay(int deviceHandle, int channelId, int *icd) {
    DEVICE(deviceHandle, d);
    if (index_of(d, (unsigned) channelId, ID_SE) < 0 && index_of(d, (unsigned) channelId, ID_DIFF) < 0)
        LEAVE(fail(E_INDEX, "Unknown analog input id 0x%08X on %s.", (unsigned) channelId, d->serial));
    *icd = d->m->icd_min;
    LEAVE(0);
}

int CeboMsrGetSerialNumber(int deviceHandle, char *serialNumber) {
    DEVICE(deviceHandle, d);
    copy_name(serialNumber, d->serial);
    LEAVE(0);
}

int CeboMsrGetTemperature(int deviceHandle, float *temperature) {
    DEVICE(deviceHandle, d);
    *temperature = 24.5f;
    LEAVE(0);
}

int CeboMsrGetReferenceCurrent(int deviceHandle, int channelId, float *current) {
    DEVICE(deviceHandle, d);
    REQUIRE(i, d, channelId, ID_ISRC);
    *current = d->m->isrc[i];
    LEAVE(0);
}

/* ---------------------------------------------------------------- configuration of I/Os */

int CeboMsrSetDigitalPortOutputEnableMask(int deviceHandle, int peripheralIndex, int mask) {
    DEVICE(deviceHandle, d);
    REQUIRE(port, d, peripheralIndex, ID_DP);
    set_port(d, port, d->dp_latch[port], mask & ((1 << d->m->dp_io[port]) - 1));
    trace("SetDigitalPortOutputEnableMask %s DIO%d 0x%02X", d->serial, port, d->dp_oe[port]);
    LEAVE(0);
}

int CeboMsrSetAnalogInputParameters(int deviceHandle, int channelId, int rangeId, int interChannelDelay, int *actualIcd) {
    DEVICE(deviceHandle, d);
    if (index_of(d, (unsigned) channelId, ID_SE) < 0 && index_of(d, (unsigned) channelId, ID_DIFF) < 0)
        LEAVE(fail(E_INDEX, "Unknown analog input id 0x%08X on %s.", (unsigned) channelId, d->serial));
    RANGE(r, d, channelId, rangeId, table);
    int diff = index_of(d, (unsigned) channelId, ID_DIFF) >= 0;
    int idx = (int) ((unsigned) channelId & 0xFF);
    int icd = interChannelDelay < 0 ? d->m->icd_default[r] : interChannelDelay < d->m->icd_min ? d->m->icd_min : interChannelDelay;
    if (diff) {
        d->diff_range[idx] = r;
        d->diff_icd[idx] = icd;
    } else {
        d->se_range[idx] = r;
        d->se_icd[idx] = icd;
    }
    *actualIcd = icd;
    trace("SetAnalogInputParameters %s %s%d range %g..%g V, ICD %d us", d->serial, diff ? "DIFF" : "AIN", idx,
          table[r][0], table[r][1], icd);
    LEAVE(0);
}

int CeboMsrGetAnalogInputParameters(int deviceHandle, int channelId, int *rangeId, int *interChannelDelay) {
    DEVICE(deviceHandle, d);
    int se = index_of(d, (unsigned) channelId, ID_SE), diff = index_of(d, (unsigned) channelId, ID_DIFF);
    if (se < 0 && diff < 0)
        LEAVE(fail(E_INDEX, "Unknown analog input id 0x%08X on %s.", (unsigned) channelId, d->serial));
    *rangeId = (int) (ID_RANGE + (unsigned) (se >= 0 ? d->se_range[se] : d->diff_range[diff]));
    *interChannelDelay = se >= 0 ? d->se_icd[se] : d->diff_icd[diff];
    LEAVE(0);
}

int CeboMsrSetTriggerConfig(int deviceHandle, int channelId, int triggerConfig) {
    DEVICE(deviceHandle, d);
    REQUIRE(t, d, channelId, ID_TRIG);
    if (!is_output((unsigned) triggerConfig) && !is_input((unsigned) triggerConfig))
        LEAVE(fail(E_ARG, "Invalid trigger configuration 0x%08X.", (unsigned) triggerConfig));
    d->trig_cfg[t] = (unsigned) triggerConfig;
    trace("SetTriggerConfig %s TRG%d 0x%08X", d->serial, t, (unsigned) triggerConfig);
    LEAVE(0);
}

int CeboMsrSetTriggerEnable(int deviceHandle, int channelId, int triggerState) {
    DEVICE(deviceHandle, d);
    REQUIRE(t, d, channelId, ID_TRIG);
    d->trig_en[t] = triggerState != 0;
    trace("SetTriggerEnable %s TRG%d %d", d->serial, t, d->trig_en[t]);
    LEAVE(0);
}

int CeboMsrResetCounter(int deviceHandle, int channelId) {
    DEVICE(deviceHandle, d);
    REQUIRE(c, d, channelId, ID_CNT);
    d->cnt[c].base = 0;
    d->cnt[c].t_ref = now_s();
    trace("ResetCounter %s CNT%d", d->serial, c);
    LEAVE(0);
}

int CeboMsrSetCounterEnable(int deviceHandle, int channelId, int counterState) {
    DEVICE(deviceHandle, d);
    REQUIRE(c, d, channelId, ID_CNT);
    counter_fold(d, c, now_s());
    d->cnt[c].enabled = counterState != 0;
    trace("SetCounterEnable %s CNT%d %d", d->serial, c, d->cnt[c].enabled);
    LEAVE(0);
}

/* ---------------------------------------------------------------- reading */

int CeboMsrSetupInputFrame(int deviceHandle, int *channels, int channelCount) {
    DEVICE(deviceHandle, d);
    if (d->acq.running)
        LEAVE(fail(E_STATE, "Input frame can't be changed while acquiring."));
    if (channelCount <= 0 || channelCount > 64)
        LEAVE(fail(E_ARG, "Invalid number of inputs %d.", channelCount));
    for (int i = 0; i < channelCount; i++) {
        unsigned id = (unsigned) channels[i];
        if (index_of(d, id, ID_SE) < 0 && index_of(d, id, ID_DIFF) < 0 && index_of(d, id, ID_DP) < 0
            && index_of(d, id, ID_CNT) < 0 && index_of(d, id, ID_TRIG) < 0)
            LEAVE(fail(E_INDEX, "Unknown input id 0x%08X on %s.", id, d->serial));
        d->in_ids[i] = id;
    }
    d->in_count = channelCount;
    trace("SetupInputFrame %s %d inputs", d->serial, channelCount);
    LEAVE(0);
}

int CeboMsrStartDataAcquisition(int deviceHandle, int triggered, float frameRate, int nbFrames, float *actualFrameRate) {
    DEVICE(deviceHandle, d);
    if (d->acq.running)
        LEAVE(fail(E_STATE, "Acquisition already running on %s.", d->serial));
    if (d->in_count == 0)
        LEAVE(fail(E_STATE, "No input frame set up on %s.", d->serial));
    acq_t *a = &d->acq;
    memset(a, 0, sizeof *a);
    a->t0 = NAN;
    a->t_call = now_s();
    a->triggered = triggered != 0;
    a->external = a->triggered && frameRate <= 0;
    a->nb = nbFrames;
    if (!a->external) {
        if (!(frameRate > 0))
            LEAVE(fail(E_ARG, "Frame rate must be > 0."));
        long long interval = llround(1e6 / frameRate);
        int scan = 0;
        for (int i = 0; i < d->in_count; i++) {
            int se = index_of(d, d->in_ids[i], ID_SE), diff = index_of(d, d->in_ids[i], ID_DIFF);
            scan += se >= 0 ? d->se_icd[se] : diff >= 0 ? d->diff_icd[diff] : 0;
        }
        if (interval < 1 || interval < scan)
            LEAVE(fail(E_ARG, "Frame rate %g Hz too high for the input frame (scan takes %d us).", frameRate, scan));
        a->rate = 1e6 / (double) interval;
        if (!a->triggered)
            a->t0 = a->t_call;
    }
    a->running = 1;
    *actualFrameRate = (float) a->rate;
    trace("StartDataAcquisition %s %s, rate %g Hz, frames %d", d->serial,
          a->external ? "externally timed" : a->triggered ? "triggered" : "untriggered", a->rate, nbFrames);
    LEAVE(0);
}

int CeboMsrStopDataAcquisition(int deviceHandle) {
    DEVICE(deviceHandle, d);
    if (d->acq.running) {
        d->acq.running = 0;
        d->acq.t_stop = now_s();
        trace("StopDataAcquisition %s after %lld frames", d->serial, d->acq.delivered);
    }
    LEAVE(0);
}

int CeboMsrReadBlocking(int deviceHandle, float *analogData, int *digitalData, int nbFrames) {
    for (;;) {
        DEVICE(deviceHandle, d);
        if (!d->acq.running)
            LEAVE(fail(E_STATE, "No acquisition running on %s.", d->serial));
        if (nbFrames <= 0)
            LEAVE(fail(E_ARG, "Invalid number of frames %d.", nbFrames));
        if (d->acq.nb > 0 && d->acq.delivered + nbFrames > d->acq.nb)
            LEAVE(fail(E_STATE, "Only %lld of the acquisition's frames are left.", d->acq.nb - d->acq.delivered));
        if (produced(d, now_s()) - d->acq.delivered >= nbFrames) {
            copy_frames(d, analogData, digitalData, nbFrames);
            trace("ReadBlocking %s %d frames", d->serial, nbFrames);
            LEAVE(0);
        }
        pthread_mutex_unlock(&lock);
        usleep(500);
    }
}

int CeboMsrReadNonBlocking(int deviceHandle, float *analogData, int *digitalData, int *frameCount) {
    DEVICE(deviceHandle, d);
    if (!d->acq.running)
        LEAVE(fail(E_STATE, "No acquisition running on %s.", d->serial));
    long long n = produced(d, now_s()) - d->acq.delivered;
    if (n > d->m->max_frames)
        n = d->m->max_frames;
    copy_frames(d, analogData, digitalData, n);
    *frameCount = (int) n;
    if (n > 0)
        trace("ReadNonBlocking %s %lld frames", d->serial, n);
    LEAVE(0);
}

int CeboMsrReadFrame(int deviceHandle, float *analogData, int *digitalData) {
    DEVICE(deviceHandle, d);
    if (d->acq.running)
        LEAVE(fail(E_STATE, "Single frames can't be read while acquiring."));
    if (d->in_count == 0)
        LEAVE(fail(E_STATE, "No input frame set up on %s.", d->serial));
    fill_frame(d, now_s(), analogData, digitalData);
    trace("ReadFrame %s", d->serial);
    LEAVE(0);
}

int CeboMsrReadDigitalPort(int deviceHandle, int peripheralIndex, int *value) {
    DEVICE(deviceHandle, d);
    REQUIRE(port, d, peripheralIndex, ID_DP);
    *value = pins(d, port);
    trace("ReadDigitalPort %s DIO%d -> 0x%02X", d->serial, port, *value);
    LEAVE(0);
}

int CeboMsrReadAnalogInput(int deviceHandle, int channelId, float *value) {
    DEVICE(deviceHandle, d);
    int se = index_of(d, (unsigned) channelId, ID_SE), diff = index_of(d, (unsigned) channelId, ID_DIFF);
    if (se < 0 && diff < 0)
        LEAVE(fail(E_INDEX, "Unknown analog input id 0x%08X on %s.", (unsigned) channelId, d->serial));
    *value = analog_value(d, diff >= 0, se >= 0 ? se : diff, now_s());
    trace("ReadAnalogInput %s %s%d -> %.4f V", d->serial, se >= 0 ? "AIN" : "DIFF", se >= 0 ? se : diff, *value);
    LEAVE(0);
}

int CeboMsrReadCounter(int deviceHandle, int channelId, int64_t *valueFrequency) {
    DEVICE(deviceHandle, d);
    REQUIRE(c, d, channelId, ID_CNT);
    *valueFrequency = counter_value(d, c, now_s());
    trace("ReadCounter %s CNT%d -> %lld", d->serial, c, (long long) *valueFrequency);
    LEAVE(0);
}

/* ---------------------------------------------------------------- writing */

int CeboMsrSetupOutputFrame(int deviceHandle, int *channels, int channelCount) {
    DEVICE(deviceHandle, d);
    if (channelCount <= 0 || channelCount > 8)
        LEAVE(fail(E_ARG, "Invalid number of outputs %d.", channelCount));
    for (int i = 0; i < channelCount; i++) {
        unsigned id = (unsigned) channels[i];
        if (index_of(d, id, ID_AO) < 0 && index_of(d, id, ID_DP) < 0)
            LEAVE(fail(E_INDEX, "Unknown output id 0x%08X on %s.", id, d->serial));
        d->out_ids[i] = id;
    }
    d->out_count = channelCount;
    trace("SetupOutputFrame %s %d outputs", d->serial, channelCount);
    LEAVE(0);
}

static void write_analog(device_t *d, int index, float value) {
    const float *range = d->m->ao_range;
    d->ao[index] = value < range[0] ? range[0] : value > range[1] ? range[1] : value;
    trace("WriteAnalogOutput %s AOUT%d = %.4f V", d->serial, index, d->ao[index]);
}

static void write_port(device_t *d, int port, int value) {
    set_port(d, port, value & ((1 << d->m->dp_io[port]) - 1), d->dp_oe[port]);
    trace("WriteDigitalPort %s DIO%d = 0x%02X (pins 0x%02X)", d->serial, port, d->dp_latch[port], pins(d, port));
}

int CeboMsrWriteDigitalPort(int deviceHandle, int peripheralIndex, int value) {
    DEVICE(deviceHandle, d);
    REQUIRE(port, d, peripheralIndex, ID_DP);
    write_port(d, port, value);
    LEAVE(0);
}

int CeboMsrWriteAnalogOutput(int deviceHandle, int peripheralIndex, float value) {
    DEVICE(deviceHandle, d);
    REQUIRE(ao, d, peripheralIndex, ID_AO);
    write_analog(d, ao, value);
    LEAVE(0);
}

int CeboMsrWriteFrame(int deviceHandle, float *analogData, int *digitalData) {
    DEVICE(deviceHandle, d);
    if (d->out_count == 0)
        LEAVE(fail(E_STATE, "No output frame set up on %s.", d->serial));
    for (int i = 0; i < d->out_count; i++) {
        int ao = index_of(d, d->out_ids[i], ID_AO), port = index_of(d, d->out_ids[i], ID_DP);
        if (ao >= 0)
            write_analog(d, ao, analogData[ao]);
        else
            write_port(d, port, digitalData[port]);
    }
    LEAVE(0);
}
