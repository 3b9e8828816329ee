// Stands in for the IntelliJ Platform type com.intellij.ide.util.projectWizard.JavaModuleBuilder: the
// base of builders of Java modules (their sources are compiled by the host's ProjectTaskManager).
package com.intellij.ide.util.projectWizard;

public abstract class JavaModuleBuilder extends ModuleBuilder {
}
