/*
 * Exposes an image API in two ways. Bitmap helpers work on the given Bitmap with Android APIs. The
 * other calls pass string image handles and parameters on to the RenderFacade given to the
 * constructor. Calls that may block hand the facade call to App's shared executor, then wait on a
 * CountDownLatch for at most actionTimeout milliseconds. If the work throws or runs too long, they
 * return the type's default value (null, 0 or false). setInitParam can rewrite actionTimeout,
 * which changes every timed wait that starts later. dispose tears down the inherited service and
 * then the facade.
 */
package com.welririx.abtest.js.wrapper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.welririx.App;
import com.welririx.easyclick.StringDecryptor;
import com.welririx.model.AutoImage;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util.EventReporter;
import app.util.BaseAccessService;
import app.util.BufferStream;
import app.util.ImageApi;
import app.util.ImageCache;
import app.util.RenderFacade;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageApiWrapper extends BaseAccessService implements ImageApi {

    /**
     * Backs every call that takes a string image handle or reaches beyond a Bitmap argument;
     * dispose passes its teardown on to it.
     */
    private RenderFacade imageProxy;

    /**
     * Upper bound in milliseconds on how long each timed call blocks its caller, 10000 ms = 10 s
     * by default. It is public and rewritten by setInitParam, so a change applies only to waits
     * that begin afterwards.
     */
    public int actionTimeout = 10000;

    public ImageApiWrapper(RenderFacade imageProxy) {
        this.imageProxy = imageProxy;
    }

    /**
     * flag goes straight to Base64.decode as its flag bits, such as Base64.DEFAULT or
     * Base64.NO_WRAP. Null or empty input returns null before any decoding.
     */
    public Bitmap base64Bitmap(String base64, int flag) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        try {
            // Malformed base64 makes decode throw IllegalArgumentException, which the catch below
            // reports. Bytes that decode but are not a supported image make decodeByteArray return
            // null without throwing, so null reaches the caller with no report.
            byte[] bytes = Base64.decode(base64, flag);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message is appended to a fixed prefix and sent as a tracked event; the
            // method then falls through to return null.
            String json = StringDecryptor.decrypt("") + e.getLocalizedMessage();
            EventReporter.trackEvent(StringDecryptor.decrypt(""), json);
        }
        return null;
    }

    /**
     * Runs on the caller's thread with no timeout and works on an image handle; binaryzationBitmap
     * below does the same job on a Bitmap locally.
     */
    public String binaryzation(String image, int threshold, int maxValue) {
        return imageProxy.substring(image, threshold, maxValue);
    }

    public Bitmap binaryzationBitmap(Bitmap bitmap, int threshold, int maxValue) {
        if (bitmap == null) {
            return null;
        }
        try {
            // Thresholding is done by the shared ImageCache singleton. Any exception it throws is
            // reported and turned into a null result rather than propagated.
            return ImageCache.getInstance().thresholdBitmap(bitmap, threshold, maxValue);
        } catch (Exception e) {
            String json = StringDecryptor.decrypt("") + e.getLocalizedMessage();
            EventReporter.trackEvent(StringDecryptor.decrypt(""), json);
            return null;
        }
    }

    /**
     * format is compared case-insensitively against one fixed name: a match encodes PNG, and
     * anything else, null included, encodes JPEG. quality is the 0–100 compress hint, which
     * Android ignores for lossless PNG.
     */
    public String bitmapBase64(Bitmap bitmap, String format, int quality) {
        if (bitmap == null) {
            return null;
        }

        String base64 = null;
        BufferStream os = new BufferStream();
        // compress writes the encoded image into the in-memory BufferStream, which is read back
        // below.
        bitmap.compress(
                StringDecryptor.decrypt("").equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG
                        : Bitmap.CompressFormat.JPEG,
                quality, os);
        try {
            os.flush();
        } catch (IOException e) {
            // ignore
        }
        // Error is caught along with Exception, so an OutOfMemoryError while copying or encoding a
        // large image leaves base64 null instead of escaping. The finally closes the stream on
        // every path.
        try {
            byte[] bytes = os.toBytes();
            // NO_WRAP keeps the output free of line breaks, including the trailing newline DEFAULT
            // would add.
            base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Error | Exception e) {
            e.printStackTrace();
        } finally {
            os.close();
        }
        return base64;
    }

    /**
     * Hands the facade call to App's executor and blocks on the latch. The one-element array lets
     * the anonymous Runnable pass its result back, because it may capture only final locals.
     * Returns null if the call throws or has not finished within actionTimeout.
     */
    public String captureFullScreen() {
        final String[] result = new String[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        App.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = imageProxy.getName();
                } catch (Exception ignored) {

                }
                // countDown sits after the try so it also runs when the facade throws an
                // Exception, releasing the caller at once instead of after the full timeout.
                countDownLatch.countDown();
            }
        });
        try {
            // await returns after countDown or after actionTimeout ms, whichever comes first.
            // countDown happens-before a successful await returns, so the write to result[0] is
            // visible here. On timeout the task keeps running, and any later write is never read.
            countDownLatch.await(actionTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {

        }
        return result[0];
    }

    /**
     * Same latch-and-timeout pattern as captureFullScreen, forwarding to the facade's getPath
     * instead.
     */
    public String captureFullScreenEx() {
        final String[] result = new String[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        App.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = imageProxy.getPath();
                } catch (Exception ignored) {

                }
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(actionTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {

        }
        return result[0];
    }

    /**
     * retryNumber and the region x, y, w, h reach the facade unchanged; null comes back on failure
     * or timeout.
     */
    public String captureScreen(final int retryNumber, final int x, final int y, final int w, final int h) {
        final String[] result = new String[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        App.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = imageProxy.buildLabel(retryNumber, x, y, w, h);
                } catch (Exception ignored) {

                }
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(actionTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {

        }
        return result[0];
    }

    /**
     * format and q are forwarded with the region and are not interpreted here. Returns the
     * facade's Bitmap, or null on failure or timeout.
     */
    public Bitmap captureScreenBitmap(
            final String format,
            final int x,
            final int y,
            final int w,
            final int h,
            final int q) {
        final Bitmap[] result = new Bitmap[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        App.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = imageProxy.renderTextBitmap(format, x, y, w, h, q);
                } catch (Exception ignored) {

                }
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(actionTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {

        }
        return result[0];
    }

    public boolean captureScreenToFile(final int retryNumber, final int x, final int y, final int w, final int h,
            final String path) {
        // A new boolean array holds false. So an exception, a timeout or an interrupt all report
        // false, the same as the facade returning false.
        final boolean[] result = new boolean[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        App.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = imageProxy.saveImage(retryNumber, x, y, w, h, path);
                } catch (Exception ignored) {

                }
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(actionTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {

        }
        return result[0];
    }

    public String clip(String image, int x, int y, int w, int h) {
        // Forwarded on the caller's thread, so actionTimeout does not bound it, in contrast to the
        // latch-guarded calls.
        return imageProxy.extractField(image, x, y, w, h);
    }

    public Bitmap clipBitmap(final Bitmap bitmap, final int x, final int y, final int w, final int h) {
        // Crops the Bitmap through AutoImage rather than the facade, passing the region as given.
        return AutoImage.clipBitmap(bitmap, x, y, w, h, false);
    }

    public int cmpMultiColor(final String image, final String points, final float threshold, final int x,
            final int y, final int w, final int h) {
        // The int array starts at 0, so a failure or timeout returns 0, which callers cannot tell
        // apart from a facade result of 0.
        final int[] result = new int[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        App.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = imageProxy.drawStyledText(image, points, threshold, x, y, w, h);
                } catch (Exception ignored) {

                }
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(actionTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {

        }
        return result[0];
    }

    /**
     * Same as cmpMultiColor minus the image argument; 0 on failure or timeout.
     */
    public int cmpMultiColorCurrentScreen(final String points, final float threshold, final int x,
            final int y, final int w, final int h) {
        final int[] result = new int[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        App.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = imageProxy.drawText(points, threshold, x, y, w, h);
                } catch (Exception ignored) {

                }
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(actionTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {

        }
        return result[0];
    }

    @Override
    public void dispose() {
        // The inherited service state is disposed before the facade.
        super.dispose();
        imageProxy.dispose();
    }

    /**
     * limit and orz are forwarded with the colour, threshold and region. The string result comes
     * straight from the facade, or is null on failure or timeout.
     */
    public String findColor(final String image, final String color, final float threshold, final int x, final int y,
            final int w, final int h, final int limit, final int orz) {
        final String[] result = new String[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        App.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = imageProxy.combineLabels(image, color, threshold, x, y, w, h, limit, orz);
                } catch (Exception ignored) {

                }
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(actionTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {

        }
        return result[0];
    }

    public String findColorCurrentScreen(final String color, final float threshold, final int x, final int y,
            final int w, final int h, final int limit, final int orz) {
        final String[] result = new String[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        App.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = imageProxy.formatValue(color, threshold, x, y, w, h, limit, orz);
                } catch (Exception ignored) {

                }
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(actionTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {

        }
        return result[0];
    }

    /**
     * Unlike findImageCurrentScreen, this runs synchronously on the caller's thread, so it can
     * block for longer than actionTimeout.
     */
    public String findImage(String image, String template, int x, int y, int width, int height, float threshold,
            int strategy) {
        return imageProxy.composeMessage(image, template, x, y, width, height, threshold, strategy);
    }

    public String findImageCurrentScreen(final String template, final int x, final int y, final int w, final int h,
            final float threshold, final int limit) {
        final String[] result = new String[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        App.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = imageProxy.formatRow(template, x, y, w, h, threshold, limit);
                } catch (Exception ignored) {

                }
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(actionTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {

        }
        return result[0];
    }

    /**
     * Ten arguments are forwarded by position. firstColor and points are both strings, so swapping
     * them here would still compile but hand the facade the wrong values.
     */
    public String findMultiColor(final String image, final String firstColor, final String points,
            final float threshold, final int x, final int y, final int w, final int h, final int limit,
            final int orz) {
        final String[] result = new String[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        App.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = imageProxy.buildReport(image, firstColor, points, threshold, x, y, w, h, limit, orz);
                } catch (Exception ignored) {

                }
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(actionTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {

        }
        return result[0];
    }

    public String findMultiColorCurrentScreen(final String firstColor, final String points, final float threshold,
            final int x, final int y, final int w, final int h, final int limit, final int orz) {
        final String[] result = new String[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        App.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = imageProxy.renderLayout(firstColor, points, threshold, x, y, w, h, limit, orz);
                } catch (Exception ignored) {

                }
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(actionTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {

        }
        return result[0];
    }

    /**
     * Height and width are both read from the facade by image handle, with no null check here.
     */
    public int getHeight(String image) {
        return imageProxy.lengthOf(image);
    }

    /**
     * A null bitmap returns -1, which is 0xFFFFFFFF, the ARGB value of opaque white. An
     * out-of-range x or y makes getPixel throw IllegalArgumentException.
     */
    public int getPixelBitmap(Bitmap bitmap, int x, int y) {
        if (bitmap == null) {
            return -1;
        }
        return bitmap.getPixel(x, y);
    }

    /**
     * size must cover offset + (height - 1) * stride + width, or getPixels throws
     * ArrayIndexOutOfBoundsException. For example, a 10×5 area with stride 10 and offset 0 needs
     * size 50. The magnitude of stride must be at least width.
     */
    public int[] getPixelsBitmap(Bitmap bitmap, int size, int offset, int stride, int x, int y, int width,
            int height) {
        if (bitmap == null) {
            return null;
        }
        int[] pixels = new int[size];
        bitmap.getPixels(pixels, offset, stride, x, y, width, height);
        return pixels;
    }

    public int getWidth(String image) {
        return imageProxy.sizeOf(image);
    }

    public Bitmap imageToBitmap(final String image) {
        return imageProxy.loadBitmap(image);
    }

    public boolean initOcr(String param) {
        checkDestroyException();
        return false;
    }

    public boolean isRecycled(String imageId) {
        return imageProxy.deleteEntry(imageId);
    }

    /**
     * rect arrives as a string and, like both thresholds and the level and limit counts, is passed
     * on unparsed. The result is null on failure or timeout.
     */
    public String matchTemplate(final String image, final String template, final float weakThreshold,
            final float threshold, final String rect, final int maxLevel, final int limit) {
        final String[] result = new String[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        App.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = imageProxy.mergeText(image, template, weakThreshold, threshold, rect, maxLevel,
                            limit);
                } catch (Exception ignored) {

                }
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(actionTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {

        }
        return result[0];
    }

    public String matchTemplateCurrentScreen(final String template, final float weakThreshold,
            final float threshold, final String rect, final int maxLevel, final int limit) {
        final String[] result = new String[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        App.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = imageProxy.wrapText(template, weakThreshold, threshold, rect, maxLevel, limit);
                } catch (Exception ignored) {

                }
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(actionTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {

        }
        return result[0];
    }

    public String ocrBitmap(Bitmap bitmap, int type) {
        return null;
    }

    public int pixel(String image, int x, int y) {
        return imageProxy.indexOf(image, x, y);
    }

    public int pixelInImage(String image, int x, int y) {
        return imageProxy.lineCount(image, x, y);
    }

    public Bitmap readBitmap(String file) {
        return imageProxy.getBitmap(file);
    }

    public String readImage(String file) {
        return imageProxy.resolvePath(file);
    }

    public void recycle(String imageId) {
        imageProxy.touch(imageId);
    }

    public boolean releaseOcr() {
        return false;
    }

    public void releaseScreenCapture() {
        imageProxy.flushCache();
    }

    /**
     * threadPoolSize and maxImages go to the facade unchanged, and its boolean is returned as is.
     */
    public boolean requestScreenCapture(int threadPoolSize, int maxImages) {
        return imageProxy.setMode(threadPoolSize, maxImages);
    }

    public boolean saveBitmap(Bitmap bitmap, String file, int quality, String type) {
        return imageProxy.saveBitmap(bitmap, file, quality, type);
    }

    public boolean saveTo(String source, String target) {
        return imageProxy.copyFile(source, target);
    }

    /**
     * file is parsed as JSON text, not opened as a path; null returns false at once.
     */
    public boolean setInitParam(String file) {
        if (file == null) {
            return false;
        }
        try {
            // optInt keeps the current actionTimeout when the key is absent or not numeric.
            // Malformed JSON throws from the JSONObject constructor before the assignment, which
            // leaves the timeout unchanged and returns false.
            actionTimeout = new JSONObject(file).optInt(StringDecryptor.decrypt(""), actionTimeout);
            // The same JSON text is then handed to the facade, whose boolean becomes the result.
            return imageProxy.exists(file);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Encodes an image handle through the facade, whereas bitmapBase64 encodes a Bitmap locally.
     */
    public String toBase64(String image, String format, int quality) {
        return imageProxy.lookupString(image, format, quality);
    }
}
