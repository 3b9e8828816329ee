package com.evnevio.components;

import com.evnevio.AdbConfig;
import com.evnevio.settings.SettingInstance;
import com.intellij.openapi.components.ApplicationComponent;

/**
 * Application component: started once by the IDE when the plug-in loads. Loads the saved settings
 * (setting.json), creating it from the defaults the first time, and the adb path they name.
 */
public class EcAppComponents implements ApplicationComponent {

    @Override
    public void initComponent() {
        SettingInstance.getInstance().load();
        AdbConfig.init();
    }
}
