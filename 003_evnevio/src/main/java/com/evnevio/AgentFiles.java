package com.evnevio;

import com.evnevio.util.ByteFileWriter;

import java.io.File;

/**
 * Where the plug-in keeps its files: the app folder in the user's home holds setting.json, its data
 * folder holds the resources copied out of the plug-in jar.
 */
public class AgentFiles {

    public static File getAppDir() {
        File dir = new File(System.getProperty("user.home"), ".evnevio");
        dir.mkdirs();
        return dir;
    }

    public static File getDataDir() {
        File dir = new File(getAppDir(), "data");
        dir.mkdirs();
        return dir;
    }

    /**
     * Copies a resource of the plug-in into the data folder, keeping its path; null when there is no
     * such resource.
     */
    public static File getResource(String res) {
        return extract(getDataDir().getAbsolutePath(), res, res);
    }

    /**
     * Copies the resource res to dir/name and returns that file; null when the resource is missing.
     */
    public static File extract(String dir, String res, String name) {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        return ByteFileWriter.copyResource(res, f) ? f : null;
    }
}
