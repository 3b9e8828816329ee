package com.evnevio.pluginmodule;

import com.evnevio.module.ProjectUtils;
import com.intellij.ide.util.projectWizard.JavaModuleBuilder;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.roots.ModifiableRootModel;

import org.jetbrains.annotations.Nullable;

public class EcPluginModuleBuilder extends JavaModuleBuilder {

    @Override
    public void setupRootModel(ModifiableRootModel modifiableRootModel) throws ConfigurationException {
        new ProjectUtils().createPluginProject(modifiableRootModel);
    }

    @Override
    public EcPluginModuleType getModuleType() {
        return EcPluginModuleType.getInstance();
    }

    @Nullable
    @Override
    public ModuleWizardStep getCustomOptionsStep(WizardContext context, Disposable parentDisposable) {
        return new EcPluginModuleWizardStep();
    }
}
