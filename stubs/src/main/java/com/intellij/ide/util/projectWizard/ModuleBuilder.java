// Stands in for the IntelliJ Platform type com.intellij.ide.util.projectWizard.ModuleBuilder: builds a
// new module's files when the host creates a project (com.intellij.idea.PluginHost.createProject).
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;

public abstract class ModuleBuilder {

    public abstract void setupRootModel(ModifiableRootModel modifiableRootModel) throws ConfigurationException;

    public abstract ModuleType<?> getModuleType();

    /** Orders the builders in the new-project list: higher first. */
    public int getWeight() {
        return 0;
    }

    /** The first wizard page of this builder, or null. */
    public ModuleWizardStep getCustomOptionsStep(WizardContext context, Disposable parentDisposable) {
        return null;
    }

    /** The further wizard pages: those of this builder's module type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ModuleWizardStep[] createWizardSteps(WizardContext wizardContext, ModulesProvider modulesProvider) {
        return ((ModuleType) getModuleType()).createWizardSteps(wizardContext, this, modulesProvider);
    }
}
