/*
 * Exposes image operations to callers through string keys, handing the work to one
 * NativeImageEngine and to the ImageCache singleton, which maps keys to AutoImage objects. Methods
 * that produce an image, such as screenshots, crops or files loaded from a path, add it to the
 * cache and return its key, and later calls pass that key back to look the image up. Search
 * results come back as JSON strings built by JsonUtils, and area arguments arrive as JSON that is
 * parsed into a Rect. Key lookups that check for a missing image return 0, false or null instead
 * of throwing.
 */
package app.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.welririx.easyclick.StringDecryptor;
import com.welririx.mb.Rect;
import com.welririx.model.AutoImage;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageBridge implements ImageApi {

    /**
     * One engine per bridge, shared by every call below; reset() releases its resources.
     */
    NativeImageEngine engine = new NativeImageEngine();

    public int matchRegionCount(String imageKey, float threshold, int startX, int startY, int endX, int endY) {
        return engine.compareScore(threshold, startX, startY, endX, endY, imageKey);
    }

    /**
     * Reads through ImageCache.getPixel, unlike getPixel below, which fetches the AutoImage and
     * returns 0 itself when the key is unknown.
     */
    public int findColor(String imageKey, int x, int y) {
        return ImageCache.getInstance().getPixel(imageKey, x, y);
    }


    /**
     * Only the small image is resolved from the cache here; the main image is handed to the engine
     * as its key string.
     */
    public int matchImageCount(String tinyKey, String mainKey, float threshold, int startX, int startY, int endX, int endY) {
        AutoImage tinyImage = ImageCache.getInstance().getImage(tinyKey);
        return engine.compareImageScore(tinyImage, threshold, startX, startY, endX, endY, mainKey);
    }

    /**
     * The Bitmap goes straight back to the caller and is not added to the cache.
     */
    public Bitmap cropBitmap(String rootKey, int x, int y, int w, int h, int angle) {
        return engine.captureRegion(rootKey, x, y, w, h,angle);
    }

    /**
     * The engine's capture is stored in the cache, and the key produced by addImage is what the
     * caller gets.
     */
    public String cacheCrop(int x, int y, int w, int h, int angle) {
        AutoImage image = engine.captureImage(x,y,w,h,angle);
        return ImageCache.getInstance().addImage(image, StringDecryptor.decrypt(""));
    }


    /**
     * area must be JSON that JsonUtils can map onto Rect; the engine's match list is serialized
     * back to JSON.
     */
    public String cropRegionToCache(String key, float threshold, float scale, String area, int maxCount, int maxResult) {
        AutoImage image = ImageCache.getInstance().getImage(key);
        Rect rect  = JsonUtils.fromJson(area, Rect.class);
        return JsonUtils.toJson(engine.findMatches(image, threshold, scale, rect, maxCount, maxResult));
    }

    /**
     * No cache lookup here: the key string goes to the engine unchanged, along with the corner
     * coordinates and the two limits.
     */
    public String cacheTransformed(String key, float threshold, int startX, int startY, int endX, int endY, int maxCount, int maxResult) {
        return JsonUtils.toJson(engine.findPointsInFile(key, threshold, startX, startY, endX, endY, maxCount, maxResult));
    }

    public String findImageRegion(String path, int angle, int x, int y, int width) {
        return ImageCache.getInstance().cropImage(path, angle, x, y, width);
    }

    public String scaleImageToCache(String key, int x, int y, int width, int height, float threshold, int maxCount) {
        AutoImage image = ImageCache.getInstance().getImage(key);
        return JsonUtils.toJson(engine.findRegions(image, x, y, width, height, threshold, maxCount));
    }

    public String matchRectImage(String mainKey, String tinyKey, float threshold, float scale, String area, int maxCount, int maxResult) {
        AutoImage mainImg = ImageCache.getInstance().getImage(mainKey);
        AutoImage tinyImg = ImageCache.getInstance().getImage(tinyKey);
        Rect rect  = JsonUtils.fromJson(area, Rect.class);
        return JsonUtils.toJson(engine.findMatchesBetween(mainImg, tinyImg, threshold, scale, rect, maxCount, maxResult));
    }

    /**
     * The image from key is the one looked up in the cache; maskKey is passed to the engine as a
     * plain string.
     */
    public String matchMaskedImage(String key, String maskKey, float threshold, int x, int y, int width, int height, int maxCount, int maxResult) {
        AutoImage maskImg = ImageCache.getInstance().getImage(key);
        return JsonUtils.toJson(engine.findPoints(maskImg, maskKey, threshold, x, y, width, height, maxCount, maxResult));
    }

    /**
     * Returns null when the key is not in the cache, so callers must check before using the
     * result.
     */
    public String encodeBase64(String key, String outFormat, int quality) {
        AutoImage image = ImageCache.getInstance().getImage(key);
        if (image != null) {
            return image.toBase64(outFormat, quality);
        }
        return null;
    }

    public String combineImages(String mainKey, String tinyKey, int startX, int startY, int minWidth, int minHeight, float threshold, int maxCount) {
        AutoImage mainImg = ImageCache.getInstance().getImage(mainKey);
        AutoImage tinyImg = ImageCache.getInstance().getImage(tinyKey);
        return JsonUtils.toJson(engine.findRegionsBetween(mainImg, tinyImg,  startX, startY, minWidth, minHeight, threshold, maxCount));
    }

    public String matchTemplateRegion(String key, String clr, String obj, float threshold, int startX, int startY, int endX, int endY, int maxCount, int maxResult) {
        AutoImage image = ImageCache.getInstance().getImage(key);
        return JsonUtils.toJson(engine.findPointsWithLabel(image, clr, threshold, startX, startY, endX, endY, obj, maxCount, maxResult));
    }

    /**
     * Only the engine is released; nothing here removes or recycles images held in ImageCache.
     */
    public void reset() {
        engine.releaseResources();
    }

    public boolean containsPoint(int x, int y) {
        return engine.checkPixel(x, y);
    }

    public boolean verifyRegion(int x, int y, int w, int h, int step, String obj) {
        return engine.checkRegion(x, y, w, h, step, obj);
    }

    /**
     * Success is judged by the file on disk, not by the return value of compress: the method
     * returns true only if the file at path exists and is non-empty after the stream is closed.
     */
    public boolean saveBitmap(Bitmap bitmap, String format, int quality, String path) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(path);
            Bitmap.CompressFormat compressFormat = null;
            // Format names are compared case-insensitively; the two tests here both select JPEG,
            // and because each later test overwrites compressFormat, the last match wins.
            if (StringDecryptor.decrypt("").equalsIgnoreCase(format) || 
                    StringDecryptor.decrypt("").equalsIgnoreCase(format)) {
                compressFormat = Bitmap.CompressFormat.JPEG;
            }
            if (StringDecryptor.decrypt("").equalsIgnoreCase(format)) {
                compressFormat = Bitmap.CompressFormat.PNG;
            }
            if (StringDecryptor.decrypt("").equalsIgnoreCase(format)) {
                compressFormat = Bitmap.CompressFormat.WEBP;
            }
            // unrecognised formats fall back to PNG
            if (compressFormat == null) {
                compressFormat = Bitmap.CompressFormat.PNG;
            }
            // The boolean returned by compress is ignored; a failed encode is caught by the
            // file-size check further down.
            bitmap.compress(compressFormat, quality, outputStream);
        
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs whether compress succeeded or threw, so the file is closed before its length is
            // checked.
            FileUtils.closeQuietly(outputStream);
        }
        if (path == null) {
            return false;
        }
        // An empty or missing file after the write counts as failure, so a partial or aborted
        // write reports false.
        File file = new File(path);
        if (!file.exists() || file.length() <= 0) {

            return false;
        }

        return true;
    }

    /**
     * Malformed JSON is swallowed and reported as false; a valid object returns true even if it
     * holds no recognised option.
     */
    public boolean loadConfig(String body) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(body);
        } catch (JSONException e) {
        }
        if (jsonObject == null)
            return false;
        // optString gives an empty string for a missing key, and the isEmpty test below leaves the
        // current setting untouched in that case.
        String clipType = jsonObject.optString(StringDecryptor.decrypt(""));
        if (!TextUtils.isEmpty(clipType)) {
            // CLIP_TYPE is static, so this changes the setting for every AutoImage in the process,
            // not only those created afterwards.
            AutoImage.CLIP_TYPE = clipType;
        }
        return true;
    }

    public boolean saveImage(String key, String savePath) {
        AutoImage image = ImageCache.getInstance().getImage(key);
        if (image != null) {
            return image.saveTo(savePath);
        }
        return false;
    }

    public Bitmap getBitmap(String key) {
        return ImageCache.getInstance().getBitmap(key);
    }

    /**
     * An unknown key also yields false, so the result cannot tell "not recycled" apart from "not
     * cached".
     */
    public boolean isRecycled(String key) {
        AutoImage image = ImageCache.getInstance().getImage(key);
        if (image != null) {
            return image.isRecycled();
        }
        return false;
    }

    /**
     * Returns 0 for an unknown key, which looks the same as an image of zero width.
     */
    public int getImageWidth(String key) {
        AutoImage image = ImageCache.getInstance().getImage(key);
        if (image != null) {
            return image.getWidth();
        }
        return 0;
    }

    public int getImageHeight(String key) {
        AutoImage image = ImageCache.getInstance().getImage(key);
        if (image != null) {
            return image.getHeight();
        }
        return 0;
    }

    public Bitmap loadBitmap(String path) {
        return engine.decodeBitmap(path);
    }


    /**
     * Each call takes a fresh screenshot and adds a new cache entry rather than returning an
     * existing key.
     */
    public String getCurrentImageKey() {
        return captureScreen();
    }

    /**
     * Goes by the code, not the name: it delegates to ImageCache.thresholdAndAddImage with the
     * colour and type, and returns whatever string that yields.
     */
    public String readText(String key, int color, int type) {
        return ImageCache.getInstance().thresholdAndAddImage(key, color, type);
    }

    /**
     * An unknown key is ignored; this code does not remove the entry from the cache.
     */
    public void recycleImage(String key) {
        AutoImage image = ImageCache.getInstance().getImage(key);
        if (image != null) {
            image.recycle();
        }
    }

    /**
     * 0 doubles as the result for an unknown key, so it cannot be told apart from a pixel whose
     * value is 0.
     */
    public int getPixel(String key, int x, int y) {
        AutoImage image = ImageCache.getInstance().getImage(key);
        if (image != null) {
            return image.pixel(x, y);
        }
        return 0;
    }

    public String captureScreen() {
        AutoImage bitmap = engine.getScreenshot();
        return ImageCache.getInstance().addImage(bitmap, StringDecryptor.decrypt(""));
    }

    /**
     * Despite the name, the whole image at path is loaded and cached; no region is involved.
     */
    public String captureByRegion(String path) {
        AutoImage image = engine.loadImage(path);
        return ImageCache.getInstance().addImage(image, StringDecryptor.decrypt(""));
    }

    /**
     * Argument order differs from the engine's: p1 to p4 follow threshold, then key, then p5 and
     * p6.
     */
    public String processImage(String path, String key, float threshold, int p1, int p2, int p3, int p4, int p5, int p6) {
        return JsonUtils.toJson(engine.findPointsWithLabelInFile(path, threshold, p1, p2, p3, p4, key, p5, p6));
    }

}
