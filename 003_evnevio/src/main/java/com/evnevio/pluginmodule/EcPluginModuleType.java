/*
 * Defines a module type, built on the Java module type, that the IDE's new-module wizard lists
 * with a fixed name, description and icon. The constructor registers it under ID, and getInstance
 * looks the registered instance up again through that same ID. The wizard steps stay those of the
 * Java module type, and module creation is handed to EcPluginModuleBuilder.
 */
package com.evnevio.pluginmodule;

import com.intellij.ide.util.projectWizard.JavaModuleBuilder;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.module.ModuleTypeManager;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;
import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class EcPluginModuleType extends JavaModuleType {

    /**
     * Shared by the constructor and the getInstance lookup, so both must use this exact value.
     */
    public static final String ID = "EC_PLUGIN_MODULE";

    public EcPluginModuleType() {
        super(ID);
    }


    public static EcPluginModuleType getInstance() {
        // The cast only holds if the type registered under ID is this class.
        return  (EcPluginModuleType) ModuleTypeManager.getInstance().findByID(ID);
    }


    /**
     * 点击新建 Module的时候会去调用该方法,很重要的方法
     */
    @Override
    public EcPluginModuleBuilder createModuleBuilder() {
        // Each call returns a fresh builder, so no state carries over between modules.
        return new EcPluginModuleBuilder();
    }

    /**
     * Module name
     */
    @Override
    public String getName() {
        return "EasyClick 插件项目";
    }

    /**
     * Module description
     */
    @Override
    public String getDescription() {
        return "EasyClick 插件项目";
    }


    /**
     * Module icon
     */
    @Override
    public Icon getNodeIcon(@Deprecated boolean b) {
        // The path is resolved from the classpath root, so the icon file must sit at the top of
        // the resources.
        return IconLoader.findIcon("/icon1.png");
    }


    /**
     * Wizard steps of the Java module type, unchanged
     */
    @NotNull
    @Override
    public  ModuleWizardStep[] createWizardSteps(@NotNull WizardContext wizardContext, @NotNull JavaModuleBuilder moduleBuilder, @NotNull ModulesProvider modulesProvider) {
        return super.createWizardSteps(wizardContext, moduleBuilder, modulesProvider);
    }
}
