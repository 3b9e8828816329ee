package com.evnevio.compiler;

/**
 * 编译打包: packs a module into the file that the device runs, build/tmp.iec under the module root.
 */
public interface Compiler {

    /**
     * Readies the module's build folder; the run file of an earlier pack is removed.
     */
    void prepare();

    /**
     * @param basePath the project folder; its out/production/<module> holds the IDE-built classes
     * @param pwd      the password as PasswordEncryptor.encrypt gives it; empty or null packs unprotected
     * @return the path of the packed file, or null when packing failed
     */
    String compile(String basePath, String pwd);

    /**
     * compile(basePath, pwd) for the module's project, without a password.
     */
    String compile();

    /**
     * The module root: the build folder and the device app template go under it.
     */
    String getOutputPath();

    /**
     * Told how a conversion goes.
     */
    interface ConversionListener {
        void onError(String msg);

        /**
         * @param path the file that was made
         */
        void onSuccess(String path);

        void onProgress(String s);
    }
}
