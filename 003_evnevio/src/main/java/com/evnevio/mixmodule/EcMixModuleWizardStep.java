/*
 * Wizard step for mixed projects that shows the shared template panel under its own heading.
 */
package com.evnevio.mixmodule;

import com.evnevio.module.EcModuleWizardStep;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;

import javax.swing.JComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EcMixModuleWizardStep extends ModuleWizardStep {
    static Logger logger = LoggerFactory.getLogger(EcMixModuleWizardStep.class);


    @Override
    public JComponent getComponent() {
        return EcModuleWizardStep.createPanel("创建一个新的Java-JS混合脚本项目，JDK需要1.8的版本");
    }

    /**
     * Nothing needs copying here, because the panel's radio buttons write the chosen template
     * straight into ProjectUtils.
     */
    @Override
    public void updateDataModel() {

    }
}
