/*
 * Wizard step that shows only a fixed hint label and writes nothing back, because updateDataModel
 * is empty.
 */
package com.evnevio.pluginmodule;

import com.intellij.ide.util.projectWizard.ModuleWizardStep;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EcPluginModuleWizardStep extends ModuleWizardStep {

    static Logger logger = LoggerFactory.getLogger(EcPluginModuleWizardStep.class);

    /**
     * A new label is built on every call.
     */
    public JComponent getComponent() {
        return new JLabel("创建一个新的插件项目，JDK需要1.8的版本");
    }

    @Override
    public void updateDataModel() {

    }
}
