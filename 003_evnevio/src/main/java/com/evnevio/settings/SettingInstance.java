/*
 * Keeps one process-wide SettingConfig and stores it as JSON in setting.json in the application
 * directory, using fastjson. load fills it from the file and falls back to built-in defaults when
 * the file is missing, unreadable or not valid JSON. saveConfig writes the current object back.
 * getFrame, getQuality and getScale turn the stored display strings into numbers, falling back to
 * the same values the defaults would give.
 */
package com.evnevio.settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.evnevio.AgentFiles;
import com.evnevio.adb.util.FileIO;
import com.evnevio.components.EcAppComponents;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingInstance {
    private static Logger logger = LoggerFactory.getLogger(EcAppComponents.class);

    String filename = "setting.json";
    private static SettingInstance instance;

    SettingConfig settingConfig;

    /**
     * Created lazily on first call; close clears it, so the next call builds a new instance with
     * no config loaded.
     */
    public static SettingInstance getInstance() {
        if (instance == null) {
            instance = new SettingInstance();
        }
        return instance;
    }

    public void load() {
        File f = AgentFiles.getAppDir();
        f = new File(f, filename);
        // Only a missing file leads to defaults being written to disk. Bad contents below get
        // defaults in memory only, so the broken file stays until saveConfig runs.
        if (!f.exists()) {
            logger.info("no config file, create default config");
            createDefaultConfig();
            saveConfig();
            return;
        }
        String dat = FileIO.readFile(f.getAbsolutePath());
        // If the read returns null, settingConfig keeps whatever value it already had.
        if (dat != null) {
            try {
                settingConfig = JSON.parseObject(dat, SettingConfig.class);
            } catch (JSONException e) {
                settingConfig = null;
            }
        }
        if (settingConfig == null)
            createDefaultConfig();
        logger.info("settingConfig data is :" + settingConfig);
    }

    public void saveConfig() {
        if (settingConfig == null)
            createDefaultConfig();
        FileIO.writeFile(new File(AgentFiles.getAppDir(), filename).getAbsolutePath(), JSON.toJSONString(settingConfig));
    }

    public SettingConfig getSettingConfig(){
        if(settingConfig==null){
            createDefaultConfig();
        }
        return settingConfig;
    }

    /**
     * Needs settingConfig set, by load or getSettingConfig, and frameScreenBox non-null. Checks
     * run in order, e.g. "30fps" fails the "60" test and returns 30.
     */
    public int getFrame(){
        if("自动".equals(settingConfig.frameScreenBox)){
            return 60;
        }
        if(settingConfig.frameScreenBox.startsWith("60")){
            return 60;
        }
        if(settingConfig.frameScreenBox.startsWith("30")){
            return 30;
        }
        if(settingConfig.frameScreenBox.startsWith("20")){
            return 20;
        }
        return 30;
    }

    /**
     * Returns the percentage as a number, e.g. "80%" gives 80. Any other value gives 50, the same
     * as the default "50%".
     */
    public int getQuality(){
        if(settingConfig.qualityScreenBox.startsWith("100")){
            return 100;
        }
        if(settingConfig.qualityScreenBox.startsWith("80")){
            return 80;
        }
        if(settingConfig.qualityScreenBox.startsWith("50")){
            return 50;
        }
        if(settingConfig.qualityScreenBox.startsWith("30")){
            return 30;
        }
        if(settingConfig.qualityScreenBox.startsWith("20")){
            return 20;
        }
        return 50;
    }

    /**
     * Returns a divisor rather than a percent, 100 divided by the chosen percentage: "25%" gives
     * 4. An unknown value gives 2, matching the default "50%".
     */
    public int getScale(){
        if(settingConfig.scaleScreenBox.startsWith("100")){
            return 1;
        }
        if(settingConfig.scaleScreenBox.startsWith("50")){
            return 2;
        }
        if(settingConfig.scaleScreenBox.startsWith("25")){
            return 4;
        }
        if(settingConfig.scaleScreenBox.startsWith("20")){
            return 5;
        }
        return 2;
    }

    /**
     * Leaves adbPath unset, so the dialog's ADB field starts empty until a path is chosen.
     */
    private void createDefaultConfig() {
        settingConfig = new SettingConfig();
        settingConfig.setAutoMappingBox("是");
        settingConfig.setQualityScreenBox("50%");
        settingConfig.setFrameScreenBox("30fps");
        settingConfig.setScaleScreenBox("50%");
        settingConfig.setAutoActive("是");
    }

    public void close() {
        instance = null;
    }
}
