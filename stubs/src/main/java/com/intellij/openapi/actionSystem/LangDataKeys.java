// Stands in for the IntelliJ Platform type com.intellij.openapi.actionSystem.LangDataKeys: the module
// selection of the host's module list (first selected module / all selected modules).
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.module.Module;

public class LangDataKeys {
    public static final DataKey<Module> MODULE = DataKey.create("module");
    public static final DataKey<Module[]> MODULE_CONTEXT_ARRAY = DataKey.create("moduleContextArray");
}
