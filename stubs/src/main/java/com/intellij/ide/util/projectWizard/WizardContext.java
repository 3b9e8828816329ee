// Stands in for the IntelliJ Platform type com.intellij.ide.util.projectWizard.WizardContext.
package com.intellij.ide.util.projectWizard;

public class WizardContext {
}
