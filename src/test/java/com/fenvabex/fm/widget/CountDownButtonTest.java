/*
 * Drives a CountDownButton on the Robolectric main looper and checks its text, background,
 * clickability, visibility and listener events as the fake clock moves. Each test builds its
 * button through button(), which starts the game and attaches the button to the activity's content
 * view. The test then moves time with idleFor from GameTestBase.
 */
package com.fenvabex.fm.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.fenvabex.game.GameTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CountDownButtonTest extends GameTestBase {
    /**
     * Collects the listener calls in the order they arrive. Each test compares the whole list, so
     * an extra or repeated onStart or onFinish fails it.
     */
    private final List<String> events = new ArrayList<>();
    private final Drawable startBg = new ColorDrawable(0xff00ff00);
    private final Drawable finishBg = new ColorDrawable(0xffff0000);

    /**
     * startGame() runs first because the builder takes the activity as its context. The "%ds"
     * format turns a count of 3000 into "3s" and, one second later, into "2s", so counts are in
     * milliseconds.
     */
    private CountDownButton button(long count, long delayShow) {
        startGame();
        CountDownButton btn = new CountDownButton.Builder()
                .setContext(activity)
                .setCount(count)
                .setDelayShowCount(delayShow)
                .setCountDownFormat("%ds")
                .setCdFinishText("Skip")
                .setCdStartDrawable(startBg)
                .setCdFinishDrawable(finishBg)
                .setCountDownListener(new CountDownButton.CountDownListener() {
                    @Override
                    public void onStart() {
                        events.add("start");
                    }

                    @Override
                    public void onFinish() {
                        events.add("finish");
                    }
                })
                .build();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(btn);
        return btn;
    }

    @Test
    public void countsDownThenShowsFinish() {
        CountDownButton btn = button(3000, 0);
        btn.startCountDown();
        idle();
        assertEquals("3s", btn.getText().toString());
        assertSame(startBg, btn.getBackground());
        assertFalse(btn.isClickable());
        // One second of clock moves 3s to 2s. Only start has fired, because the count has not
        // reached zero.
        idleFor(1000);
        assertEquals("2s", btn.getText().toString());
        assertEquals(List.of("start"), events);

        // Two more seconds make 3000 ms in all. By then the count has run out, so the finish text,
        // finish drawable, clickability and the finish event all apply.
        idleFor(2000);
        assertEquals("Skip", btn.getText().toString());
        assertSame(finishBg, btn.getBackground());
        assertTrue(btn.isClickable());
        assertFalse(btn.isCountDownNow());
        assertEquals(List.of("start", "finish"), events);
    }

    @Test
    public void delayedShowHidesThenCountsDown() {
        // The count of 2000 ms is shown only after a delay of 3000 ms. At 2500 ms the button is
        // still invisible and no event has fired. At 3500 ms the count has begun, and half a
        // second in it still reads "2s".
        CountDownButton btn = button(2000, 3000);
        btn.startDelayShow();
        idleFor(2500);
        assertEquals(View.INVISIBLE, btn.getVisibility());
        assertEquals(List.of(), events);

        idleFor(1000);
        assertEquals(View.VISIBLE, btn.getVisibility());
        assertEquals("2s", btn.getText().toString());
        assertEquals(List.of("start"), events);
    }
}
