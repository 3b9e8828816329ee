// Stands in for the IntelliJ Platform type com.intellij.openapi.module.ModuleType: a module type
// registered in plugin.xml (<moduleType id=".." implementationClass=".."/>); the id is the .iml type.
package com.intellij.openapi.module;

import com.intellij.ide.util.projectWizard.ModuleBuilder;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;

import javax.swing.Icon;

public abstract class ModuleType<T extends ModuleBuilder> {
    private final String id;

    protected ModuleType(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }

    public abstract T createModuleBuilder();

    public abstract String getName();

    public abstract String getDescription();

    public abstract Icon getNodeIcon(boolean isOpened);

    /** The extra new-project wizard steps of this type; none by default. */
    public ModuleWizardStep[] createWizardSteps(WizardContext wizardContext, T moduleBuilder, ModulesProvider modulesProvider) {
        return new ModuleWizardStep[0];
    }
}
