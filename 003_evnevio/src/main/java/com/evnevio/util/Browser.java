package com.evnevio.util;

import com.evnevio.adb.util.OsUtil;

import java.awt.Desktop;
import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens a page in the system's browser.
 */
public class Browser {
    private static Logger logger = LoggerFactory.getLogger(Browser.class);

    public static void open(String url) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
            } else if (OsUtil.isWindows()) {
                new ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", url).start();
            } else {
                new ProcessBuilder(OsUtil.isMac() ? "open" : "xdg-open", url).start();
            }
        } catch (Exception e) {
            logger.warn("无法打开浏览器: " + url, e);
        }
    }
}
