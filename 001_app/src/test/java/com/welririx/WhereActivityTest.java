package com.welririx;

import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * The screen that shows which device this is: its id on a background that changes colour every 200 ms; a tap closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class WhereActivityTest {
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;

    private WhereActivity activity;
    private TextView text;

    @Before
    public void setUp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "dev42");
        activity = Robolectric.buildActivity(WhereActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        text = (TextView) content.getChildAt(0);
    }

    private int background() {
        return ((ColorDrawable) text.getBackground()).getColor();
    }

    private void wait200ms() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void showsTheDeviceIdFullScreen() {
        assertEquals("dev42", text.getText().toString());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, text.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, text.getLayoutParams().height);
    }

    @Test
    public void backgroundCyclesRedGreenBlueEvery200ms() {
        assertEquals(RED, background());
        wait200ms();
        assertEquals(GREEN, background());
        wait200ms();
        assertEquals(BLUE, background());
        wait200ms();
        assertEquals(RED, background());
    }

    @Test
    public void aTapFinishesItAndStopsTheColours() {
        assertFalse(activity.isFinishing());
        assertTrue(text.performClick());
        assertTrue(activity.isFinishing());
        int colour = background();
        wait200ms();
        wait200ms();
        assertEquals(colour, background());
    }
}
