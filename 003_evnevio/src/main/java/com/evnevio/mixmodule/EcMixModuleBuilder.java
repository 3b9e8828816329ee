package com.evnevio.mixmodule;

import com.evnevio.module.ProjectUtils;
import com.intellij.ide.util.projectWizard.JavaModuleBuilder;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.roots.ModifiableRootModel;

import org.jetbrains.annotations.Nullable;

public class EcMixModuleBuilder extends JavaModuleBuilder {

    @Override
    public void setupRootModel(ModifiableRootModel modifiableRootModel) throws ConfigurationException {
        // The template of the app part comes from ProjectUtils.PROJECT_TEMPLATE_TYPE, which the
        // wizard panel sets.
        new ProjectUtils().createMixProject(modifiableRootModel);
    }

    @Override
    public EcMixModuleType getModuleType() {
        return EcMixModuleType.getInstance();
    }

    @Nullable
    @Override
    public ModuleWizardStep getCustomOptionsStep(WizardContext context, Disposable parentDisposable) {
        return new EcMixModuleWizardStep();
    }
}
