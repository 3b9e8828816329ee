package com.evnevio.compiler.server;

/**
 * The APK that packaging made last.
 */
public class PkgResultHolder {
    public static String resultPath;
}
