package app.util;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.welririx.easyclick.StringDecryptor;

import java.util.regex.Pattern;

final class CameraConfigurationManager {

    private static final String TAG = "";

    private static final Pattern SEPARATOR = Pattern.compile(StringDecryptor.decrypt(""));
    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    // 在给定的数值列表中找出与目标值（乘以10）最接近的值，返回该值乘以10
    private static int findClosestDecimal(CharSequence value, int target) {
        String[] arrValues = SEPARATOR.split(value);
        int closestNum = 0;
        for (String strNum : arrValues) {
            strNum = strNum.trim();
            double dbNum;
            try {
                dbNum = Double.parseDouble(strNum);
            } catch (NumberFormatException e) {
                return target;
            }
            int num = (int) (10.0 * dbNum);
            if (Math.abs(target - num) < Math.abs(target - closestNum)) {
                closestNum = num;
            }
        }
        return closestNum;
    }

    /**
     * 根据给定的尺寸，找到最合适的摄像机预览尺寸
     */
    private static Point findBestPreviewSize(Camera.Parameters parameters,
                                             Point screenResolution) {
        Point bestSize = null;
        String previewSizesString = parameters
                .get(StringDecryptor.decrypt(""));
        if (previewSizesString == null) {
            previewSizesString = parameters
                    .get(StringDecryptor.decrypt(""));
        }
        if (previewSizesString != null) {
            Log.d(TAG,
                    StringDecryptor.decrypt("")
                            + previewSizesString);
            bestSize = findClosestSizeValue(previewSizesString,
                    screenResolution);
        }
        if (bestSize == null) {
            bestSize = new Point(screenResolution.x >> 3 << 3,
                    screenResolution.y >> 3 << 3);
        }
        return bestSize;
    }

    /**
     * @param previewSizesValue 支持的相机预览分辨率的大小
     * @param screenResolution  手机屏幕的分辨率
     * @return 与屏幕大小差值最小的那一个预览分辨率，宽高不为正时返回null
     */
    private static Point findClosestSizeValue(CharSequence previewSizesValue,
                                              Point screenResolution) {
        int closestWidth = 0;
        int closestHeight = 0;
        int closestDiff = Integer.MAX_VALUE;
        String[] previewSizes = SEPARATOR.split(previewSizesValue);
        for (String previewSize : previewSizes) {
            previewSize = previewSize.trim();
            int dimPosition = previewSize.indexOf('x');
            if (dimPosition < 0) {
                //分辨率的格式是以x分隔
                Log.w(TAG,
                        StringDecryptor.decrypt("")
                                + previewSize);
                continue;
            }
            int previewWidth, previewHeight;
            try {
                previewWidth = Integer.parseInt(previewSize.substring(0,
                        dimPosition));
                previewHeight = Integer.parseInt(previewSize
                        .substring(dimPosition + 1));
            } catch (NumberFormatException nfe) {
                Log.w(TAG,
                        StringDecryptor.decrypt("")
                                + previewSize);
                continue;
            }
            int diff = Math.abs(previewWidth - screenResolution.x) + Math.abs(previewHeight - screenResolution.y);
            if (diff == 0) {
                closestWidth = previewWidth;
                closestHeight = previewHeight;
                break;
            }
            //寻找最小差值
            if (diff < closestDiff) {
                closestWidth = previewWidth;
                closestHeight = previewHeight;
                closestDiff = diff;
            }
        }
        if (closestWidth > 0 && closestHeight > 0) {
            return new Point(closestWidth, closestHeight);
        } else {
            return null;
        }
    }

    /**
     * 设置相机的缩放参数
     */
    private void configureZoom(Camera.Parameters parameters) {
        String zoomSupportedString = parameters
                .get(StringDecryptor.decrypt(""));
        if (zoomSupportedString != null
                && !Boolean.parseBoolean(zoomSupportedString)) {
            return;
        }

        int tenDesiredZoom = 5;//放大倍数乘以10

        String maxZoomString = parameters.get(StringDecryptor.decrypt(""));
        if (maxZoomString != null) {
            try {
                int tenMaxZoom = (int) (10.0 * Double
                        .parseDouble(maxZoomString));
                if (tenDesiredZoom > tenMaxZoom) {
                    tenDesiredZoom = tenMaxZoom;
                }
            } catch (NumberFormatException nfe) {
                Log.w(TAG,
                        StringDecryptor.decrypt("")
                                + maxZoomString);
            }
        }

        String takingPictureZoomMaxString = parameters
                .get(StringDecryptor.decrypt(""));
        if (takingPictureZoomMaxString != null) {
            try {
                int tenMaxZoom = Integer.parseInt(takingPictureZoomMaxString);
                if (tenDesiredZoom > tenMaxZoom) {
                    tenDesiredZoom = tenMaxZoom;
                }
            } catch (NumberFormatException nfe) {
                Log.w(TAG,
                        StringDecryptor.decrypt("")
                                + takingPictureZoomMaxString);
            }
        }

        String motZoomValuesString = parameters
                .get(StringDecryptor.decrypt(""));
        if (motZoomValuesString != null) {
            tenDesiredZoom = findClosestDecimal(motZoomValuesString, tenDesiredZoom);
        }

        String motZoomStepString = parameters.get(StringDecryptor.decrypt(""));
        if (motZoomStepString != null) {
            try {
                double motZoomStep = Double.parseDouble(motZoomStepString.trim());
                int tenZoomStep = (int) (10.0 * motZoomStep);
                if (tenZoomStep > 1) {
                    tenDesiredZoom -= tenDesiredZoom % tenZoomStep;
                }
            } catch (NumberFormatException nfee) {
                // continue
            }
        }
        //设置新的放大参数
        if (maxZoomString != null || motZoomValuesString != null) {
            parameters
                    .set(StringDecryptor.decrypt(""), String.valueOf(tenDesiredZoom / 10.0));
        }
        if (takingPictureZoomMaxString != null) {
            parameters.set(StringDecryptor.decrypt(""),
                    tenDesiredZoom);
        }
    }

    Point getCameraResolution() {
        return cameraResolution;
    }

    void initFromCameraParameters(Camera camera) {
        //获取相机的参数
        Camera.Parameters parameters = camera.getParameters();
        WindowManager manager = (WindowManager) context
                .getSystemService(StringDecryptor.decrypt(""));
        Display display = manager.getDefaultDisplay();

        int width = display.getWidth();
        int height = display.getHeight();

        screenResolution = new Point(width, height);
        Log.d(TAG, StringDecryptor.decrypt("")
                + screenResolution);
        // 按横向计算预览尺寸，宽取较长的一边
        Point screenResolutionForCamera = new Point();
        screenResolutionForCamera.x = screenResolution.x;
        screenResolutionForCamera.y = screenResolution.y;
        if (screenResolution.x < screenResolution.y) {
            screenResolutionForCamera.x = screenResolution.y;
            screenResolutionForCamera.y = screenResolution.x;
        }
        cameraResolution = findBestPreviewSize(parameters,
                screenResolutionForCamera);
    }

    Point getScreenResolution() {
        return screenResolution;
    }

    /**
     * 摄像机的设置
     *
     * @param camera 摄像机
     */
    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Log.d(TAG, StringDecryptor.decrypt("")
                + cameraResolution);
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        configureZoom(parameters);
        camera.setDisplayOrientation(90);
        camera.setParameters(parameters);
    }
}
