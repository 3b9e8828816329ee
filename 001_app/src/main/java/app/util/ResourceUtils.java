package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.welririx.easyclick.StringDecryptor;

public class ResourceUtils {
	
	public static float parseDpValue(String dp) {
        if (dp == null) {
            return 0;
        }

        if (dp.endsWith(StringDecryptor.decrypt(""))) {
            dp = dp.replace(StringDecryptor.decrypt(""), "");
        } else if (dp.endsWith(StringDecryptor.decrypt(""))) {
            dp = dp.replace(StringDecryptor.decrypt(""), "");
        } else if (dp.endsWith(StringDecryptor.decrypt(""))) {
            dp = dp.replace(StringDecryptor.decrypt(""), "");
        } else if (dp.endsWith(StringDecryptor.decrypt(""))) {
            dp = dp.replace(StringDecryptor.decrypt(""), "");
        } else if (dp.endsWith(StringDecryptor.decrypt(""))) {
            dp = dp.replace(StringDecryptor.decrypt(""), "");
        } else if (dp.endsWith(StringDecryptor.decrypt(""))) {
            dp = dp.replace(StringDecryptor.decrypt(""), "");
        } else if (dp.endsWith(StringDecryptor.decrypt(""))) {
            dp = dp.replace(StringDecryptor.decrypt(""), "");
        } else {
            return 0;
        }
        return Float.valueOf(dp);
    }
	/**
     * Converts DP to Pixels
     *
     * @param context Context to get resources and device specific display metrics
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return An integer value to represent Pixels equivalent to dp according to device
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
	
	public static int getResourceId(String value, Context mContext) {

        value = value.replace(StringDecryptor.decrypt(""), "");
        String typeName = value.split(StringDecryptor.decrypt(""))[0];
        String name = value.split(StringDecryptor.decrypt(""))[1];
        String pkg = mContext.getPackageName();

        if (typeName.contains(StringDecryptor.decrypt(""))) {
            pkg = StringDecryptor.decrypt("");
            typeName = typeName.replaceAll(StringDecryptor.decrypt(""), "");
        }
        if (typeName.equals(StringDecryptor.decrypt(""))) {
            typeName = StringDecryptor.decrypt("");
        }
        return mContext.getResources().getIdentifier(name, typeName, pkg);
    }
	
	public static float getDimensionPixels(String value, Context mContext) {
        if (value.endsWith(StringDecryptor.decrypt(""))) {
            return ResourceUtils.dpToPx(mContext, Float.valueOf(value.replace(StringDecryptor.decrypt(""), "")));
        } else {
            return mContext.getResources().getDimension(ResourceUtils.getResourceId(value, mContext));
        }
    }
	
	// Maps the value's unit suffix to a unit index.
	public static int getUnitType(String value) {
        if (value == null) return 0;
        if (value.endsWith(StringDecryptor.decrypt(""))) {
            return 2;
        } else if (value.endsWith(StringDecryptor.decrypt(""))) {
            return 1;
        } else if (value.endsWith(StringDecryptor.decrypt(""))) {
            return 1;
        } else if (value.endsWith(StringDecryptor.decrypt(""))) {
            return 0;
        } else if (value.endsWith(StringDecryptor.decrypt(""))) {
            return 3;
        } else if (value.endsWith(StringDecryptor.decrypt(""))) {
            return 4;
        } else if (value.endsWith(StringDecryptor.decrypt(""))) {
            return 5;
        } else {
            return 2;
        }
    }
	
	public static Drawable getDrawable(String value, Context mContext) {
        Drawable ret = null;
        try {
            if (value.contains(StringDecryptor.decrypt(""))) {
                ret = new ColorDrawable(Color.parseColor(value));
            }
            ret = mContext.getResources().getDrawable(ResourceUtils.getResourceId(value, mContext));
        } catch (Exception e) {
        }
        if (ret == null) {
            // Fall back to a cached bitmap
        	String drawableName = value
                    .replace(StringDecryptor.decrypt(""), "");
            if (!value.endsWith(StringDecryptor.decrypt(""))) {
                drawableName += StringDecryptor.decrypt("");
            }
            Bitmap bitmap = BitmapCache.getInstance(mContext).get(drawableName);
            if (bitmap == null) {
                drawableName = value.replace(StringDecryptor.decrypt(""), "");
                if (!value.endsWith(StringDecryptor.decrypt(""))) {
                    drawableName += StringDecryptor.decrypt("");
                }
                bitmap = BitmapCache.getInstance(mContext).get(drawableName);
            }
            if (bitmap != null) {
                ret = new BitmapDrawable(bitmap);
            }
        }
        return ret;
    }
}
