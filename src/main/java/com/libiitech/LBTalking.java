package com.libiitech;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.fenvabex.utils.LogUtils;

import java.util.Arrays;

/**
 * "Talking pet" voice: records the microphone, replays the voice with a changed pitch, detects blowing.
 * Recording and playback run on their own threads; callbacks come on the main looper.
 */
public class LBTalking {

    public interface Callback {
        void onTalkingPlayingStarted();

        void onTalkingPlayingStoped();

        void onTalkingPlayingBlowed();
    }

    private static final int RATE = 16000;
    private static final int CHUNK = RATE / 20; // 50 ms per read
    private static final float VOICE_RMS = 1000f; // voice threshold for voiceFactor 1
    private static final float BLOW_RMS = 8000f;
    private static final float BLOW_SECONDS = 0.5f;

    private static LBTalking sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile Callback mCallback;
    private volatile int mRecordGen; // a new value ends the running recording
    private volatile int mPlayGen;   // a new value ends the running playback
    private volatile int mSilentGen = -1; // the playback stopped by the game itself (no "stoped")
    private volatile short[] mLastRecord;

    public static synchronized LBTalking getInstance() {
        if (sInstance == null) {
            sInstance = new LBTalking();
        }
        return sInstance;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Records until the voice (RMS above 1000 * voiceFactor) is followed by sendInterval seconds of silence,
     * or recordTime seconds are reached; then, with isAutoSend and voice heard, plays it back changed by angle.
     */
    public void startRecord(final float angle, final float recordTime, final float sendInterval,
                            final boolean isAutoSend, float voiceFactor) {
        stopPlaying(false);
        final int gen = ++mRecordGen;
        final float threshold = VOICE_RMS * (voiceFactor > 0 ? voiceFactor : 1f);
        new Thread(() -> {
            AudioRecord record = openRecord();
            if (record == null) return;
            short[] data = new short[Math.max(CHUNK, (int) (recordTime * RATE))];
            short[] buf = new short[CHUNK];
            int len = 0, silent = 0;
            boolean heard = false, ended = false;
            while (gen == mRecordGen && len < data.length) {
                int n = record.read(buf, 0, buf.length);
                if (n <= 0) break;
                n = Math.min(n, data.length - len);
                System.arraycopy(buf, 0, data, len, n);
                len += n;
                if (rms(buf, n) > threshold) {
                    heard = true;
                    silent = 0;
                } else if (heard && (silent += n) >= sendInterval * RATE) {
                    ended = true;
                    break;
                }
            }
            ended |= len >= data.length;
            closeRecord(record);
            if (heard) {
                mLastRecord = Arrays.copyOf(data, len);
            }
            LogUtils.D("LBTalking record end: samples=" + len + " voice=" + heard);
            // stopRecord() only stops listening; the engine plays the record with playLastRecord
            if (ended && heard && isAutoSend) {
                mHandler.post(() -> {
                    if (gen == mRecordGen) playLastRecord(angle);
                });
            }
        }, "LBTalking-record").start();
    }

    public void stopRecord() {
        mRecordGen++;
    }

    public void playLastRecord(float angle) {
        stopRecord();
        stopPlaying(false);
        final short[] src = mLastRecord;
        if (src == null || src.length == 0) {
            post(false);
            return;
        }
        // angle = semitones: speed and pitch both change by 2^(angle/12) (12 = an octave higher, twice as fast)
        final double factor = Math.max(0.25, Math.min(4.0, Math.pow(2, angle / 12.0)));
        final int gen = ++mPlayGen;
        new Thread(() -> {
            byte[] pcm = resample(src, factor);
            int minBuf = AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuf, CHUNK * 2), AudioTrack.MODE_STREAM);
            if (track.getState() != AudioTrack.STATE_INITIALIZED) {
                track.release();
                post(false);
                return;
            }
            post(true);
            track.play();
            long end = SystemClock.uptimeMillis() + pcm.length * 1000L / (RATE * 2);
            for (int off = 0; off < pcm.length && gen == mPlayGen; ) {
                int n = track.write(pcm, off, Math.min(CHUNK * 2, pcm.length - off));
                if (n <= 0) break;
                off += n;
            }
            // wait for the buffered tail to be heard
            while (gen == mPlayGen && SystemClock.uptimeMillis() < end) {
                SystemClock.sleep(Math.min(20, end - SystemClock.uptimeMillis()));
            }
            boolean silent = mSilentGen == gen;
            track.pause();
            track.flush();
            track.release();
            if (!silent) {
                post(false);
            }
        }, "LBTalking-play").start();
    }

    /** Stops playback; pressed (a user's tap) still reports "stoped", a stop by the game itself is silent. */
    public void stopPlaying(boolean pressed) {
        if (!pressed) mSilentGen = mPlayGen;
        mPlayGen++;
    }

    /** Listens until a blow: loud input (RMS above 8000) for 0.5 s in a row, then calls onTalkingPlayingBlowed. */
    public void startRecordForBlowCheck() {
        stopPlaying(false);
        final int gen = ++mRecordGen;
        new Thread(() -> {
            AudioRecord record = openRecord();
            if (record == null) return;
            short[] buf = new short[CHUNK];
            int loud = 0;
            while (gen == mRecordGen) {
                int n = record.read(buf, 0, buf.length);
                if (n <= 0) break;
                loud = rms(buf, n) > BLOW_RMS ? loud + n : 0;
                if (loud >= BLOW_SECONDS * RATE) {
                    mHandler.post(() -> {
                        Callback cb = mCallback;
                        if (cb != null) cb.onTalkingPlayingBlowed();
                    });
                    break;
                }
            }
            closeRecord(record);
        }, "LBTalking-blow").start();
    }

    private static AudioRecord openRecord() {
        int minBuf = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuf, CHUNK * 4));
            if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                record.startRecording();
                if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    return record;
                }
            }
            record.release();
        } catch (RuntimeException e) { // no permission or no microphone
            LogUtils.E("LBTalking open mic failed: " + e);
        }
        return null;
    }

    private static void closeRecord(AudioRecord record) {
        try {
            record.stop();
        } catch (IllegalStateException ignored) {
        }
        record.release();
    }

    private static float rms(short[] buf, int n) {
        double sum = 0;
        for (int i = 0; i < n; i++) {
            sum += buf[i] * buf[i];
        }
        return n > 0 ? (float) Math.sqrt(sum / n) : 0;
    }

    // linear interpolation at a step of factor samples, as 16-bit little-endian bytes
    private static byte[] resample(short[] src, double factor) {
        int n = (int) ((src.length - 1) / factor) + 1;
        byte[] out = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            double pos = i * factor;
            int p = (int) pos;
            double frac = pos - p;
            int next = p + 1 < src.length ? src[p + 1] : src[p];
            int s = (int) Math.round(src[p] + (next - src[p]) * frac);
            out[2 * i] = (byte) s;
            out[2 * i + 1] = (byte) (s >> 8);
        }
        return out;
    }

    private void post(final boolean started) {
        mHandler.post(() -> {
            Callback cb = mCallback;
            if (cb == null) return;
            if (started) {
                cb.onTalkingPlayingStarted();
            } else {
                cb.onTalkingPlayingStoped();
            }
        });
    }
}
