/*
 * Builds plain script modules for the IDE's new-project wizard. It adds the template chooser as an
 * extra options step and hands the setup of the new module's root model to ProjectUtils.
 */
package com.evnevio.module;

import com.intellij.ide.util.projectWizard.ModuleBuilder;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.roots.ModifiableRootModel;

import org.jetbrains.annotations.Nullable;

public class EcModuleBuilder extends ModuleBuilder {

    /**
     * A new ProjectUtils is created on each call, so any state it keeps between calls has to sit
     * in its static fields.
     */
    @Override
    public void setupRootModel(ModifiableRootModel modifiableRootModel) throws ConfigurationException {
        new ProjectUtils().createProject(modifiableRootModel);
    }

    @Override
    public EcModuleType getModuleType() {
        return EcModuleType.getInstance();
    }

    /**
     * Sets where this builder sits among the IDE's builders in the new-module list.
     */
    @Override
    public int getWeight() {
        return 10001;
    }

    @Nullable
    @Override
    public ModuleWizardStep getCustomOptionsStep(WizardContext context, Disposable parentDisposable) {
        return new EcModuleWizardStep();
    }
}
