/*
 * Loads and saves a module's package settings as JSON in pkgsetting.json at the module root, using
 * fastjson in both directions. getInstance builds a fresh instance and loads it on every call,
 * with no caching, so two callers hold separate copies. getSettingConfig and saveConfig substitute
 * a default config when none is loaded.
 */
package com.evnevio.settings;

import com.alibaba.fastjson.JSON;
import com.evnevio.action.AnActionUtils;
import com.evnevio.adb.util.FileIO;
import com.intellij.openapi.module.Module;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PkgConfigInstance {
    String filename = "pkgsetting.json";
    private static Logger logger = LoggerFactory.getLogger(PkgConfigInstance.class);
    PkgSettingsConf settingConfig;

    public static PkgConfigInstance getInstance(Module m) {
        PkgConfigInstance pkgConfigInstance = new PkgConfigInstance();
        pkgConfigInstance.load(m);
        return pkgConfigInstance;
    }

    private void createDefaultConfig() {
        settingConfig = new PkgSettingsConf();
    }

    /**
     * A missing file, a null read result, or JSON that parses to null all end with a default
     * PkgSettingsConf, never a null config.
     */
    public void load(Module module) {
        File f = new File(AnActionUtils.getModuleRoot(module), filename);
        if (!f.exists()) {
            logger.info("no config file, create default config");
            createDefaultConfig();
            return;
        }
        String dat = FileIO.readFile(f.getAbsolutePath());
        if (dat != null) {
            // On a second load of the same instance, a null read skips this assignment and keeps
            // the previously loaded config.
            settingConfig = JSON.parseObject(dat, PkgSettingsConf.class);
        }

        if (settingConfig == null) {
            createDefaultConfig();
        }
        logger.info("settingConfig data is :" + settingConfig);
    }

    public void close() {
        return;
    }

    public void saveConfig(Module module) {
        if ( this.settingConfig == null ){
            this.createDefaultConfig();
        }

        // The path is rebuilt from the module passed here, so saving with a different module than
        // the one loaded writes to that module's root.
        FileIO.writeFile(new File(AnActionUtils.getModuleRoot(module), filename).getAbsolutePath(), JSON.toJSONString(this.settingConfig));
    }

    public SettingConfig getSettingConfig() {
        if (settingConfig == null){
            this.createDefaultConfig();
        }
        return this.settingConfig;
    }
}
