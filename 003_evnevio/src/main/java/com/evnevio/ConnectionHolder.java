package com.evnevio;

import com.evnevio.model.DeviceModel;

/**
 * The device the plug-in works with now: set by the USB, WIFI and remote-debug connections, null when
 * no device is connected.
 */
public class ConnectionHolder {

    public static volatile DeviceModel device;
}
