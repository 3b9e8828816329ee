package com.evnevio.screen.model;

/**
 * A message to the device's screen service, sent as JSON (fields left null are left out): "config" asks for
 * the frames' quality (percent), scale (divisor of the screen size) and rate (frames a second); "click" taps
 * the screen at x, y in the device's own pixels.
 */
public class ControlMessage {
    public static final String TYPE_CONFIG = "config";
    public static final String TYPE_CLICK = "click";

    public String type;
    public Integer x;
    public Integer y;
    public Integer quality;
    public Integer scale;
    public Integer frame;

    public static ControlMessage config(int quality, int scale, int frame) {
        ControlMessage m = new ControlMessage();
        m.type = TYPE_CONFIG;
        m.quality = quality;
        m.scale = scale;
        m.frame = frame;
        return m;
    }

    public static ControlMessage click(int x, int y) {
        ControlMessage m = new ControlMessage();
        m.type = TYPE_CLICK;
        m.x = x;
        m.y = y;
        return m;
    }
}
