/*
 * Callback that receives a device's info when a part is ready, and that same info with an int when
 * a part header arrives.
 */
package app.util;

import com.dormelin.main.adapter.DeviceInfo;

public interface MultipartCallback {
    void onPartReady(DeviceInfo paramDeviceInfo);

    void onPartHeader(DeviceInfo paramDeviceInfo, int paramInt);
}
