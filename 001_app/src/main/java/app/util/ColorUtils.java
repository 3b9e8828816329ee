package app.util;

import android.graphics.Color;

public class ColorUtils {

    public static int darken(int color){
        float r = Color.red(color) * 0.8f;
        float g = Color.green(color) * 0.8f;
        float b = Color.blue(color) * 0.8f;
        return Color.argb(Color.alpha(color), (int) r, (int)g, (int)b);
    }

    public static boolean isLight(int color)
    {
        float r = Color.red(color);
        float g = Color.green(color);
        float b = Color.blue(color);
        return ((0.299f*r + 0.587f*g + 0.114f*b) > 180.0f);
    }
}
