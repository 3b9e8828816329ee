package com.evnevio.model;

/**
 * A device and the addresses of the debug service that the device app runs on it. A USB device is
 * reached through an adb port forward on this machine, a WIFI device at its own address; a remote
 * device connected itself to the plug-in's remote-debug server and is reached through that.
 */
public class DeviceModel {

    /**
     * The type of a device that connected itself to the remote-debug server.
     */
    public static final String DEFAULT_TYPE = "remote";
    public static final String TYPE_USB = "usb";
    public static final String TYPE_WIFI = "wifi";

    /**
     * Port of the device app's debug service.
     */
    public static final int DEFAULT_PORT = 19021;

    /**
     * The serial that adb lists.
     */
    public String serial;
    /**
     * The serial number that the device reports of itself.
     */
    public String serialNo;
    /**
     * The serial that adb commands take (-s).
     */
    public String adbSerial;
    public String brand;
    public String brandName;
    public String model;
    public String version;
    public String type;
    public int port = DEFAULT_PORT;
    /**
     * The device's IP address.
     */
    public String address;

    public void setIp(String ip) {
        this.address = ip;
    }

    public void setConnectType(String type) {
        this.type = type;
    }

    public boolean isRemoteDebug() {
        return DEFAULT_TYPE.equals(type);
    }

    private String host() {
        return TYPE_WIFI.equals(type) ? address : "127.0.0.1";
    }

    private String baseUrl() {
        return "http://" + host() + ":" + port;
    }

    public String getRunUrl() {
        return baseUrl() + "/api/run";
    }

    public String getPreviewUrl() {
        return baseUrl() + "/api/preview";
    }

    /**
     * The address that stops what runs on the device.
     */
    public String getServerUrl() {
        return baseUrl() + "/api/stop";
    }

    public String getDebugUrl() {
        return baseUrl() + "/api/debug-setting";
    }

    public String getAppInfoUrl() {
        return baseUrl() + "/api/appinfo";
    }

    public String getRetryScreenshotUrl() {
        return baseUrl() + "/api/retry-screenshot";
    }

    public String getReleaseScreenshotUrl() {
        return baseUrl() + "/api/release-screenshot";
    }

    public String getLogWebSocketUrl() {
        return "ws://" + host() + ":" + port + "/log";
    }

    public String getScreenWebSocketUrl() {
        return "ws://" + host() + ":" + port + "/screen";
    }
}
