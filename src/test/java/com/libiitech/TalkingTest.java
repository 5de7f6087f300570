/*
 * Tests the voice recorder started by engine action 45. A fake microphone feeds generated samples
 * to AudioRecord; the recorder waits for sound, records until silence or a time limit, may play
 * the result back changed, and reports "started" and "stoped" to the engine under TAG. The tests
 * also cover replay through action 47 and stopping through 48, quiet input that reports nothing,
 * and blow detection switched on by a different package name. A refused microphone must show a
 * toast. Recording and playback run on threads whose names start with "LBTalking", which
 * awaitTalking joins while idling the main looper so their posted messages get delivered.
 */
package com.libiitech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import com.fenvabex.game.GameTestBase;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import wj.utils.WJUtils;
import wj.utils.base.R;

public class TalkingTest extends GameTestBase {
    private static final int TAG = 45;
    /**
     * This is samples per second. Time assertions convert with it, e.g. 0.5 s is 8000 samples.
     */
    private static final int RATE = 16000;
    /**
     * This is the index of the next sample handed to the recorder; reads past the feed get
     * silence. It therefore also counts how many samples the recorder read in all.
     */
    private final AtomicInteger served = new AtomicInteger();

    // the microphone hears these samples (a 500 Hz tone of the given amplitude per span of seconds), then silence
    private void microphone(float... secondsAndAmplitude) {
        int n = 0;
        // The arguments come in (seconds, amplitude) pairs, e.g. (0.5, 6000) makes 8000 samples.
        for (int i = 0; i < secondsAndAmplitude.length; i += 2) n += (int) (secondsAndAmplitude[i] * RATE);
        short[] feed = new short[n];
        for (int i = 0, p = 0; i < secondsAndAmplitude.length; i += 2) {
            for (int end = p + (int) (secondsAndAmplitude[i] * RATE); p < end; p++) {
                // p runs on across spans, so the sine phase continues from one span into the next.
                // An amplitude of 6000 gives peaks of ±6000, well inside the short range.
                feed[p] = (short) (secondsAndAmplitude[i + 1] * Math.sin(2 * Math.PI * 500 * p / RATE));
            }
        }
        // This is reset so each microphone call starts its feed from the first sample.
        served.set(0);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buf, int off, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    int p = served.getAndIncrement();
                    buf[off + i] = p < feed.length ? feed[p] : 0;
                }
                // Every read reports the full size, so the recorder never sees a short read or an
                // end of input.
                return size;
            }
        });
    }

    private void startTalking(String param) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        engineCalls(45, TAG, param);
    }

    // lets the recording and the playback it may start run out, delivering what they post
    private static void awaitTalking() throws InterruptedException {
        // The loop repeats until a pass finds no LBTalking thread, because idling may let a
        // finished recording start the playback thread.
        for (boolean running = true; running; idle()) {
            running = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().startsWith("LBTalking")) {
                    // Each thread gets up to 10 s to end; one still alive fails the test.
                    t.join(10000);
                    assertFalse("still running", t.isAlive());
                    running = true;
                }
            }
        }
    }

    @Test
    public void speechThenSilenceIsPlayedBackChangedByAngle() throws InterruptedException {
        startGame();
        AtomicInteger played = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        microphone(0.5f, 6000f);
        startTalking("12,5,1,1,1"); // an octave up, 5 s at most, sent after 1 s of silence
        // started must be the message just before stoped, in the form TAG, "#$#", the word, "#$#",
        // -1.
        await(() -> engineGot(TAG, "stoped", -1));
        assertEquals(TAG + "#$#started#$#-1", engine().get(engine().size() - 2));
        int octaveUp = played.getAndSet(0);
        // 1 s of silence ended it, well before 5 s: 1.5 s heard, half the samples played, 2 bytes each
        assertEquals(1.5 * RATE / 2 * 2, octaveUp, 0.1 * RATE);

        UnityPlayer.sentMessages.clear();
        WJUtils.cpp_actionvoid(47, "0"); // the last recording again, unchanged
        await(() -> engineGot(TAG, "stoped", -1));
        assertTrue(engineGot(TAG, "started", -1));
        // The replay plays the same amount again, so the total is twice the first within 4 bytes.
        assertEquals(2 * octaveUp, played.get(), 4);
    }

    @Test
    public void stopPlayingEndsThePlayback() throws InterruptedException {
        startGame();
        microphone(0.5f, 6000f);
        startTalking("0,5,1,0,1"); // recorded, not played back
        awaitTalking();
        // the first chunk written holds the playback until the engine has stopped it
        CountDownLatch writing = new CountDownLatch(1);
        CountDownLatch gate = new CountDownLatch(1);
        AtomicInteger played = new AtomicInteger();
        // The listener blocks the playback thread on its first write, so the stop action arrives
        // mid-playback.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            played.addAndGet(data.length);
            writing.countDown();
            try {
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        engineCalls(47, "0");
        // This makes sure playback has begun before action 48 is sent.
        assertTrue(writing.await(10, TimeUnit.SECONDS));
        engineCalls(48, "1");
        gate.countDown();
        awaitTalking();
        assertTrue(engineGot(TAG, "started", -1) && engineGot(TAG, "stoped", -1));
        // RATE bytes is 8000 samples, half a second of 16-bit audio.
        assertTrue("stopped early", played.get() < RATE);
    }

    @Test
    public void silenceOrSoftSpeechPlaysNothing() throws InterruptedException {
        startGame();
        microphone(2f, 0f);
        startTalking("0,1,0.5,1,1");
        awaitTalking();
        // About 16,000 samples, one second, were read within 1600, so the two-second feed was
        // never read through.
        assertEquals(RATE, served.get(), 0.1 * RATE); // stopped at recordTime
        // a voice the voiceFactor puts below the threshold is silence too
        microphone(0.5f, 2000f);
        startTalking("0,1,0.5,1,3");
        awaitTalking();
        // No engine message with the TAG prefix means neither started nor stoped was sent.
        assertTrue(engine().stream().noneMatch(m -> m.startsWith(TAG + "#$#")));
    }

    @Test
    public void blowingIsHeardInCandyCarnival() throws InterruptedException {
        startGame();
        Context base = activity.getBaseContext();
        // The activity's base context is replaced through reflection so getPackageName returns the
        // other package name, which switches the recorder to listening for a blow.
        ReflectionHelpers.setField(activity, "mBase", new ContextWrapper(base) {
            @Override
            public String getPackageName() {
                return "com.fenvabex.candycarnival.huawei";
            }
        });
        // short puffs are not a blow
        microphone(0.3f, 20000f, 0.1f, 0f, 0.3f, 20000f);
        startTalking("");
        // The test waits until over a second of samples is read, past the whole 0.7 s feed, before
        // checking that nothing was reported.
        await(() -> served.get() > RATE);
        idle();
        assertTrue(engine().stream().noneMatch(m -> m.startsWith(TAG + "#$#")));
        engineCalls(46, ""); // stops listening
        awaitTalking();

        // A continuous 0.6 s loud tone is expected to count as a blow and be reported as
        // haveSound.
        microphone(0.6f, 20000f);
        startTalking("");
        awaitTalking();
        assertTrue(engineGot(TAG, "haveSound", -1));
    }

    @Test
    public void refusedMicrophoneShowsTheToast() {
        startGame();
        engineCalls(45, TAG, "0,5,1,1,1");
        answerPermission(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.failed_record_audio_permission_denied),
                ShadowToast.getTextOfLatestToast());
    }
}
