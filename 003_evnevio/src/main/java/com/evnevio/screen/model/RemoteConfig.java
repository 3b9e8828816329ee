package com.evnevio.screen.model;

/**
 * What the device's screen service reports of the frames it sends ({"type":"info",...}): the JPEG
 * quality in percent, and scale, the divisor of the screen size (2: each frame is half the screen's
 * width and height).
 */
public class RemoteConfig {
    public int quality;
    public int scale;
}
