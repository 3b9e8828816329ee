// Stands in for the IntelliJ Platform type com.intellij.openapi.util.IconLoader: loads an icon from the
// classpath, null when the resource is absent.
package com.intellij.openapi.util;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconLoader {
    public static Icon findIcon(String path) {
        URL url = IconLoader.class.getResource(path);
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        if (url == null && context != null) {
            url = context.getResource(path.startsWith("/") ? path.substring(1) : path);
        }
        return url == null ? null : new ImageIcon(url);
    }
}
