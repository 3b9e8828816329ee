// Stands in for the IntelliJ Platform type com.intellij.ide.util.projectWizard.ModuleWizardStep: one page
// of the host's new-project wizard.
package com.intellij.ide.util.projectWizard;

import javax.swing.JComponent;

public abstract class ModuleWizardStep {
    public abstract JComponent getComponent();

    /** Called when the wizard finishes, before the builder runs. */
    public abstract void updateDataModel();
}
