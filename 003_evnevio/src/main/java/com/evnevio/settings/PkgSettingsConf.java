/*
 * Package-settings type that PkgConfigInstance parses and creates; it adds nothing to
 * SettingConfig.
 */
package com.evnevio.settings;

public class PkgSettingsConf extends SettingConfig {
}
