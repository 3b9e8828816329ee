/*
 * Decodes camera frames on a worker thread's message loop. A request carries the frame in obj and
 * its width and height in arg1 and arg2. The frame is rotated, wrapped as a luminance source and
 * binarized, then read by a reusable reader. The result goes back to the activity's handler as
 * what 3, a failure as what 2, and what 5 ends the loop.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.Map;

public final class DecodeHandler extends Handler {

    private final CaptureActivity activity;
    private final MultiFormatDecoder multiFormatReader;
    private boolean running = true;

    private final static String TAG = "pllll";

    /**
     * The hints are given to the reader only here, so they apply to every later decode.
     */
    DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatDecoder();
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // After a quit has been handled, any requests still queued are dropped.
        if (!running) {
            return;
        }
        switch (message.what) {
            case 1: // decode request
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case 5: // quit
                running = false;
                // myLooper is the looper dispatching this message, so this ends the worker
                // thread's loop.
                Looper.myLooper().quit();
                break;
        }
    }


    private void decode(byte[] data, int width, int height) {

        // Rotates the first width*height bytes clockwise: (x, y) goes to row x, column height-1-y
        // of an image height wide; with width 4, height 2, pixel (1,0) at index 1 lands at
        // 1*2+2-0-1 = 3. Bytes past width*height stay zero.
        byte[] rotatedData = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotatedData[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int tmp = width; // Here we are swapping
        width = height;
        height = tmp;
        ScanResult rawResult = null;
        LuminanceSource2 source = activity.ll01ll1o10().l0oo000llo(rotatedData, width, height);
        if (source != null) {
            SymbolWrapper bitmap = new SymbolWrapper(new HybridBinarizer(source));
            try {
                rawResult = multiFormatReader.decode(bitmap);
            } catch (ReaderException re) {
                // continue
            } finally {
                // Reset runs after every attempt, whether decode returned or threw.
                multiFormatReader.reset();
            }
        }

        // With a null handler neither outcome is reported.
        Handler handler = activity.oo110000oo01101();
        if (rawResult != null) {
            if (handler == null) return;
            // decode succeeded
            Message message = Message.obtain(handler, 3, rawResult);
            message.sendToTarget();
        } else {
            if (handler == null) return;
            // decode failed
            Message message = Message.obtain(handler, 2);
            message.sendToTarget();
        }
    }
}
