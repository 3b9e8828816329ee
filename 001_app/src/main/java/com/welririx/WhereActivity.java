/*
 * Shows a screen with the value of ReportClient.deviceId() in large white centred text on a
 * background that flashes red, green and blue, keeps the screen on and closes on any tap. onCreate
 * builds the single TextView and starts cycleColor, which reschedules itself on the activity's
 * Handler until isFinishing() reports true.
 */
package com.welririx;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.ReportClient;

import com.welririx.easyclick.StringDecryptor;

public class WhereActivity extends Activity {

    TextView textView = null;
    /**
     * Created with the no-argument constructor on the thread that builds the activity, which
     * Android does on the main thread, so cycleColor's callbacks run on the main looper.
     */
    private Handler handler = new Handler();

    int[] colors = new int[]{Color.RED, Color.GREEN, Color.BLUE};
    int colorIndex = 0;

    // Flashes the background through the colours every 200 ms until the activity finishes.
    private void cycleColor() {
        if (this.isFinishing()) {
            return;
        }
        // Wraps back to the first colour after the last; with three colours the index runs 0, 1,
        // 2, 0, … and a full cycle takes 600 ms.
        if (colorIndex < 0 || colorIndex >= colors.length) {
            colorIndex = 0;
        }
        textView.setBackgroundColor(colors[colorIndex]);
        colorIndex++;

        // Each pass schedules the next one; the isFinishing() check at the top is what ends the
        // chain after the tap calls finish().
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cycleColor();
            }
        }, 200);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        setContentView(textView, params);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(30);
        textView.setText(ReportClient.deviceId() + StringDecryptor.decrypt(""));
        textView.setTextColor(Color.WHITE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cycleColor();
    }

}
