/*
 * Declares the script module type to the IDE under a fixed ID and links it to EcModuleBuilder. It
 * supplies the name, description and icon shown in the wizard. getInstance returns the instance
 * the IDE registered, not a new one.
 */
package com.evnevio.module;

import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.module.ModuleTypeManager;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;
import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public class EcModuleType extends ModuleType<EcModuleBuilder> {

    public static final String ID = "EC_MODULE_TYPE";


    public EcModuleType() {
        super(ID);
    }

    /**
     * The cast works only if the type registered under ID is this class.
     */
    public static EcModuleType getInstance() {
        return (EcModuleType) ModuleTypeManager.getInstance().findByID(ID);
    }

    @Override
    public EcModuleBuilder createModuleBuilder() {
        return new EcModuleBuilder();
    }

    @Override
    public String getName() {
        return "EasyClick 脚本项目";
    }

    @Override
    public String getDescription() {
        return "EasyClick 脚本项目";
    }

    @Override
    public Icon getNodeIcon(@Deprecated boolean b) {
        return IconLoader.findIcon("/icon1.png");
    }

    /**
     * Uses the parent's wizard steps unchanged, because the template choice comes from the
     * builder's custom options step.
     */
    @Override
    public ModuleWizardStep[] createWizardSteps(WizardContext wizardContext, EcModuleBuilder moduleBuilder, ModulesProvider modulesProvider) {
        return super.createWizardSteps(wizardContext, moduleBuilder, modulesProvider);
    }
}
