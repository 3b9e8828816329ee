package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.InputStream;

/**
 * 图片缓存: 按名字取应用 assets 中的图片, 按可用内存的八分之一限定大小
 */
public class BitmapCache {
    private static BitmapCache instance;

    private final Context context;
    private final LruCache<String, Bitmap> cache;

    private BitmapCache(Context context) {
        this.context = context;
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        this.cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized void init(Context context) {
        instance = new BitmapCache(context.getApplicationContext());
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    /**
     * @return the bitmap of that name, or null when the assets hold none
     */
    public Bitmap get(String name) {
        Bitmap bitmap = cache.get(name);
        if (bitmap != null) {
            return bitmap;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            FileUtils.closeQuietly(in);
        }
        if (bitmap != null) {
            cache.put(name, bitmap);
        }
        return bitmap;
    }
}
