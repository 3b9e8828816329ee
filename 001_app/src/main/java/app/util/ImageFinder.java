/*
 * Provides image and color operations such as score comparisons, region and screen captures, image
 * loading, template and point searches, and pixel and region checks, on top of the lifecycle of
 * BaseAccessService. The constructor gets the shared NativeEngine and wraps it in an ImageMatcher
 * that does the actual work. Most methods first call checkDestroyException and then forward their
 * arguments to that matcher. Several of them return -1, null or false instead when the service is
 * destroyed or no matcher exists. dispose releases the matcher, the engine reference and the image
 * cache before the base disposal runs.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.welririx.mb.Rect;
import com.welririx.model.AutoImage;
import com.welririx.model.Match;

import java.util.List;

/**  
 * 模块名称：图色引擎类
 */
public class ImageFinder extends BaseAccessService {
    /**
     * The shared native engine handle; releaseResources sets it to null, after which checkPixel no
     * longer takes its released-engine shortcut.
     */
    NativeEngine engine = null;

    /**
     * Builds the matcher from the same engine instance, so both refer to one native engine.
     */
    public ImageFinder() {
        super();
        engine = NativeEngine.getInstance();
        matcher = new ImageMatcher(engine);
    }


    /**
     * Performs the captures, comparisons and searches this class forwards; it is set in the
     * constructor and is not cleared by releaseResources.
     */
    private ImageMatcher matcher;


    /**
     * Releases the matcher, engine reference and image cache, then lets the base class finish its
     * own disposal.
     */
    @Override
    public void dispose() {
        releaseResources();
        super.dispose();
    }

    public int compareScore(float rate, int x, int y, int w, int h, String color) {
        checkDestroyException();
        return matcher.compareScore(rate, x, y, w, h, color);
    }

    /**
     * Returns -1 when the service is destroyed, the image is null or no matcher exists; otherwise
     * returns the matcher's score.
     */
    public int compareImageScore(AutoImage img, float rate, int x, int y, int w, int h, String color) {
        checkDestroyException();
        if (isDestroy()) return -1;
        if (img == null) return -1;
        if (matcher == null) return -1;
        return matcher.compareImageScore(img, rate, x, y, w, h, color);
    }

    /**
     * Returns null instead of a bitmap when destroyed or without a matcher; resName and scale pass
     * to the matcher unchanged.
     */
    public Bitmap captureRegion(String resName, int left, int top, int width, int height, int scale) {
        checkDestroyException();
        if (isDestroy()) return null;
        if (matcher == null) return null;
        return matcher.captureRegion(resName, left, top, width, height, scale);
    }


    /**
     * Callers must be on API 21 or higher, as the RequiresApi annotation marks; null comes back
     * when destroyed or without a matcher.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AutoImage captureImage(int left, int top, int width, int height, int scale) {
        checkDestroyException();
        if (isDestroy()) return null;
        if (matcher == null) return null;
        return matcher.captureImage(left, top, width, height, scale);
    }

    public AutoImage loadImage(String path) {
        checkDestroyException();
        if (isDestroy()) return null;
        return matcher.loadImage(path);
    }

    public List<Match> findMatches(AutoImage img, float rate, float fsSize, Rect sourceRect, int points, int alps) {
        checkDestroyException();
        return matcher.findMatches(img, rate, fsSize, sourceRect, points, alps);
    }

    public List<Rect> findRegions(AutoImage img, int left, int top, int width, int height, float rate, int rgn) {
        checkDestroyException();
        return matcher.findRegions(img, left, top, width, height, rate, rgn);
    }

    /**
     * Each guard returns null, so from a null result alone a caller cannot tell whether the
     * service was destroyed, an image was missing or there was no matcher.
     */
    public List<Match> findMatchesBetween(AutoImage background, AutoImage fragment, float rate, float fsSize, Rect sourceRect, int points, int alps) {
        checkDestroyException();
        if (isDestroy()) return null;
        if (background == null) return null;
        if (fragment == null) return null;
        if (matcher == null) return null;
        return matcher.findMatchesBetween(background, fragment, rate, fsSize, sourceRect, points, alps);
    }

    public List<Rect> findRegionsBetween(AutoImage img, AutoImage tpl, int left, int top, int width, int height, float rate, int rgn) {
        checkDestroyException();
        if (isDestroy()) return null;
        return matcher.findRegionsBetween(img, tpl, left, top, width, height, rate, rgn);
    }

    public List<Point> findPoints(AutoImage img, String templateName, float rate, int left, int top, int width, int height, int rgn, int alps) {
        checkDestroyException();
        if (isDestroy()) return null;
        if (img == null) return null;
        if (matcher == null) return null;
        return matcher.findPoints(img, templateName, rate, left, top, width, height, rgn, alps);
    }

    public List<Point> findPointsWithLabel(AutoImage img, String templateName, float rate, int left, int top, int width, int height, String fuzzyColor, int sampling, int alps) {
        checkDestroyException();
        if (isDestroy()) return null;
        if (img == null) return null;
        if (matcher == null) return null;
        return matcher.findPointsWithLabel(img, templateName, rate, left, top, width, height, fuzzyColor, sampling, alps);
    }

    /**
     * The path goes to the matcher unchanged, so the matcher reads the file; the result is null
     * when destroyed or without a matcher.
     */
    public List<Point> findPointsInFile(String path, float rate, int left, int top, int width, int height, int rgn, int alps) {
        checkDestroyException();
        if (isDestroy()) return null;
        if (matcher == null) return null;
        return matcher.findPointsInFile(path, rate, left, top, width, height, rgn, alps);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public List<Point> findPointsWithLabelInFile(String path, float rate, int left, int top, int width, int height, String fuzzyColor, int sampling, int alps) {
        checkDestroyException();
        return matcher.findPointsWithLabelInFile(path, rate, left, top, width, height, fuzzyColor, sampling, alps);
    }


    /**
     * Returns early when there is no matcher. Otherwise it releases the matcher, drops the engine
     * reference and releases the ImageCache singleton.
     */
    public void releaseResources() {
        if (matcher == null) return;
        matcher.releaseResources();
        engine = null;
        ImageCache.getInstance().release();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean checkPixel(int x, int y) {
        checkDestroyException();
        if (isDestroy()) return false;
        if (matcher == null) return false;
        // If the engine reports that it has been released, the check answers true without asking
        // the matcher. Once releaseResources has set engine to null, this shortcut no longer
        // applies.
        if (engine != null && engine.isReleased()) {
            return true;
        }
        return matcher.checkPixel(x, y);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean checkRegion(int left, int top, int width, int height, int sim, String colors) {
        if (isDestroy()) return false;
        if (matcher == null) return false;
        return matcher.checkRegion(left, top, width, height, sim, colors);
    }

    /**
     * Decodes the file directly with BitmapFactory instead of the matcher; decodeFile gives null
     * for a missing or undecodable file.
     */
    public Bitmap decodeBitmap(String path) {
        checkDestroyException();
        if (isDestroy()) return null;
        return BitmapFactory.decodeFile(path);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AutoImage getScreenshot() {
        checkDestroyException();
        if (isDestroy()) return null;
        if (matcher == null) return null;
        return matcher.getScreenshot();
    }
}
