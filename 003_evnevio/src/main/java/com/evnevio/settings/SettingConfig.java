/*
 * Holds plugin and package settings as string fields, plus one list of past WiFi connection
 * addresses, each mapped to a JSON key by fastjson's @JSONField. Every key matches its field name,
 * including the snake_case ones. Most fields have no initializer and stay null until parsing or a
 * setter fills them; only autoActive ("是") and pkg_source_option ("js") start with values.
 * PkgSettingsConf subclasses it unchanged, and PkgConfigInstance reads and writes it as a whole.
 */
package com.evnevio.settings;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SettingConfig {
    /**
     * These fields, like the other public ones, can be written directly as well as through their
     * setters, so searching only for setter calls can miss writers.
     */
    @JSONField(name = "qualityScreenBox")
    public String qualityScreenBox;
    @JSONField(name = "frameScreenBox")
    public String frameScreenBox;
    @JSONField(name = "scaleScreenBox")
    public String scaleScreenBox;
    @JSONField(name = "autoMappingBox")
    public String autoMappingBox;
    /**
     * The initializer survives parsing when the JSON has no autoActive key, since fastjson assigns
     * only the keys that are present.
     */
    @JSONField(name = "autoActive")
    public String autoActive = "是";
    @JSONField(name = "appName")
    public String appName;
    @JSONField(name = "pkgName")
    public String pkgName;
    @JSONField(name = "iconPath")
    public String iconPath;
    @JSONField(name = "apkTemplatePath")
    public String apkTemplatePath;
    @JSONField(name = "imageModule")
    public String imageModule;
    @JSONField(name = "activeModule")
    public String activeModule;
    @JSONField(name = "baiduOcrModel")
    public String baiduOcrModel;
    @JSONField(name = "abiSet")
    public String abiSet;
    /**
     * No value checks are made here; any string, null included, is stored as given.
     */
    @JSONField(name = "running_mode")
    public String running_mode;
    @JSONField(name = "auto_start_service")
    public String auto_start_service;
    @JSONField(name = "log_float_window")
    public String log_float_window;
    @JSONField(name = "ctrl_float_window")
    public String ctrl_float_window;
    @JSONField(name = "home_key_start_stop")
    public String home_key_start_stop;
    @JSONField(name = "show_system_setting_btn")
    public String show_system_setting_btn;
    @JSONField(name = "show_remote_debug_btn")
    public String show_remote_debug_btn;
    @JSONField(name = "show_ecloud_setting_btn")
    public String show_ecloud_setting_btn;

    /**
     * The version code is kept as a string, so any numeric comparison must parse it first.
     */
    @JSONField(name = "version_code")
    public String version_code;
    @JSONField(name = "version_name")
    public String version_name;

    @JSONField(name = "enc_pwd")
    public String enc_pwd;

    /**
     * The fields from here on are private, so code outside the class reaches them only through the
     * accessors below.
     */
    @JSONField(name = "logo_path")
    private String logo_path;

    @JSONField(name = "producer_name")
    private String producer_name;

    @JSONField(name = "show_header_bar")
    private String show_header_bar;
    @JSONField(name = "show_start_btn")
    private String show_start_btn;

    @JSONField(name = "mainColor")
    private String mainColor;

    @JSONField(name = "auto_run_script")
    private String auto_run_script;

    @JSONField(name = "adbPath")
    private String adbPath;

    @JSONField(name = "auto_run_boot_script")
    private String auto_run_boot_script;

    /**
     * The field default applies only to newly built objects; the getter additionally maps null or
     * empty to "js".
     */
    @JSONField(name = "pkg_source_option")
    private String pkg_source_option = "js";

    /**
     * Null when never set or absent from the JSON; WifiIpDialog treats null as an empty history.
     */
    @JSONField(name = "wifi_conn_history")
    private List<String> wifi_conn_history;


    public String getEnc_pwd(){return enc_pwd;}
    public void setEnc_pwd( String enc_pwd ){
        this.enc_pwd = enc_pwd;
    }

    public String getImageModule() {
        return imageModule;
    }

    public void setBaiduOcrModel(String model) {
        this.baiduOcrModel = model;
    }

    public String getBaiduOcrModel() {
        return baiduOcrModel;
    }

    public void setImageModule(String imageModule) {
        this.imageModule = imageModule;
    }

    public void setActiveModule(String activeModule) {
        this.activeModule = activeModule;
    }

    public String getActiveModule() {
        return activeModule;
    }

    public String getAbiSet() {
        return abiSet;
    }

    public void setAbiSet(String abiSet) {
        this.abiSet = abiSet;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getAutoActive() {
        return autoActive;
    }

    public void setAutoActive(String autoActive) {
        this.autoActive = autoActive;
    }

    public String getQualityScreenBox() {
        return qualityScreenBox;
    }

    public void setQualityScreenBox(String qualityScreenBox) {
        this.qualityScreenBox = qualityScreenBox;
    }

    public String getFrameScreenBox() {
        return frameScreenBox;
    }

    public void setFrameScreenBox(String frameScreenBox) {
        this.frameScreenBox = frameScreenBox;
    }

    public String getScaleScreenBox() {
        return scaleScreenBox;
    }

    public void setScaleScreenBox(String scaleScreenBox) {
        this.scaleScreenBox = scaleScreenBox;
    }

    public String getAutoMappingBox() {
        return autoMappingBox;
    }

    public void setAutoMappingBox(String autoMappingBox) {
        this.autoMappingBox = autoMappingBox;
    }

    public String getRunning_mode() {
        return running_mode;
    }

    public void setRunning_mode(String running_mode) {
        this.running_mode = running_mode;
    }

    public String getAuto_start_service() {
        return auto_start_service;
    }

    public void setAuto_start_service(String auto_start_service) {
        this.auto_start_service = auto_start_service;
    }

    public String getLog_float_window() {
        return log_float_window;
    }

    public void setLog_float_window(String log_float_window) {
        this.log_float_window = log_float_window;
    }

    public String getCtrl_float_window() {
        return ctrl_float_window;
    }

    public void setCtrl_float_window(String ctrl_float_window) {
        this.ctrl_float_window = ctrl_float_window;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getShow_system_setting_btn() {
        return show_system_setting_btn;
    }

    public void setShow_system_setting_btn(String show_system_setting_btn) {
        this.show_system_setting_btn = show_system_setting_btn;
    }

    public String getShow_remote_debug_btn() {
        return show_remote_debug_btn;
    }

    public void setShow_remote_debug_btn(String show_remote_debug_btn) {
        this.show_remote_debug_btn = show_remote_debug_btn;
    }

    public String getShow_ecloud_setting_btn() {
        return show_ecloud_setting_btn;
    }

    public void setShow_ecloud_setting_btn(String show_ecloud_setting_btn) {
        this.show_ecloud_setting_btn = show_ecloud_setting_btn;
    }

    public String getLogo_path() {
        return logo_path;
    }

    public void setLogo_path(String logo_path) {
        this.logo_path = logo_path;
    }

    /**
     * Reads the same field as getProducer_name further down.
     */
    public String get_producer_name(){return producer_name;}

    public void setProducer_name(String name){
        this.producer_name = name;
    }

    public void setShow_header_bar(String show_header_bar) {
        this.show_header_bar = show_header_bar;
    }

    public String getShow_header_bar() {
        return show_header_bar;
    }

    public void setShow_start_btn(String show_start_btn) {
        this.show_start_btn = show_start_btn;
    }

    public void setMainColor(String mainColor){
        this.mainColor = mainColor;
    }

    public String getMainColor() {
        return mainColor;
    }

    public String getShow_start_btn() {
        return show_start_btn;
    }

    public String getAuto_run_script() {
        return auto_run_script;
    }

    public void setAuto_run_script(String auto_run_script) {
        this.auto_run_script = auto_run_script;
    }

    public void setAuto_run_boot_script(String script) {
        this.auto_run_boot_script = script;
    }

    public String getAuto_run_boot_script() {
        return auto_run_boot_script;
    }

    /**
     * Returns the same value as get_producer_name above; both read producer_name.
     */
    public String getProducer_name(){return producer_name;}

    public void setApkTemplatePath(String apkTemplatePath) {
        this.apkTemplatePath = apkTemplatePath;
    }

    public String getApkTemplatePath() {
        return apkTemplatePath;
    }

    public void setAdbPath(String adb) {
        this.adbPath = adb;
    }

    public String getAdbPath() {
        return adbPath;
    }

    /**
     * Falls back to "js" for null or empty. For example, a parsed value of "" returns "js", while
     * a value of "apk" returns "apk".
     */
    public String getPkg_source_option() {
        if ((pkg_source_option != null) && (pkg_source_option.length() > 0)) {
            return pkg_source_option;
        }
        return "js";
    }

    public String getHome_key_start_stop(){
        return home_key_start_stop;
    }

    public void setHome_key_start_stop(String home_key_start_stop){
        this.home_key_start_stop = home_key_start_stop;
    }

    public void setPkg_source_option(String pkg_source_option){
        this.pkg_source_option = pkg_source_option;
    }

    /**
     * Returns the stored list itself, so adding to it changes this config.
     */
    public List<String> getWifi_conn_history() {
        return wifi_conn_history;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * here.
     */
    public void setWifi_conn_history(List<String> history) {
        this.wifi_conn_history = history;
    }
}
