// Stands in for the IntelliJ Platform type com.intellij.openapi.module.JavaModuleType: the base of module
// types whose builders are Java module builders.
package com.intellij.openapi.module;

import com.intellij.ide.util.projectWizard.JavaModuleBuilder;

public abstract class JavaModuleType extends ModuleType<JavaModuleBuilder> {
    protected JavaModuleType(String id) {
        super(id);
    }
}
