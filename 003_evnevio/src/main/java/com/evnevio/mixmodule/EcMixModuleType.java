/*
 * Registers a Java-based module type for mixed Java and JavaScript projects with the IDE, under a
 * fixed ID. The IDE asks it for a builder, display text, an icon and wizard steps, and code
 * elsewhere fetches the registered instance through getInstance.
 */
package com.evnevio.mixmodule;

import com.intellij.ide.util.projectWizard.JavaModuleBuilder;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.module.ModuleTypeManager;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;
import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class EcMixModuleType extends JavaModuleType {

    public static final String ID = "EC_MIX_MODULE";

    public EcMixModuleType() {
        super(ID);
    }

    /**
     * Looks up the type registered under ID and casts it, so this works only when the type
     * registered under that ID is this class.
     */
    public static EcMixModuleType getInstance() {
        return (EcMixModuleType) ModuleTypeManager.getInstance().findByID(ID);
    }

    @Override
    public EcMixModuleBuilder createModuleBuilder() {
        return new EcMixModuleBuilder();
    }

    @Override
    public String getName() {
        return "EasyClick Java-JS混合项目";
    }

    @Override
    public String getDescription() {
        return "EasyClick Java-JS混合项目";
    }


    /**
     * The flag is ignored, and the same bundled icon is used in every case.
     */
    @Override
    public Icon getNodeIcon(@Deprecated boolean b) {
        return IconLoader.findIcon("/icon1.png");
    }

    /**
     * Adds no steps of its own and returns the parent's wizard steps unchanged.
     */
    @NotNull
    @Override
    public ModuleWizardStep[] createWizardSteps(@NotNull WizardContext wizardContext, @NotNull JavaModuleBuilder moduleBuilder, @NotNull ModulesProvider modulesProvider) {
        return super.createWizardSteps(wizardContext, moduleBuilder, modulesProvider);
    }
}
