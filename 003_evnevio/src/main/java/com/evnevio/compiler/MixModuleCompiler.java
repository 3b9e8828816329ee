package com.evnevio.compiler;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

/**
 * 混合工程 (EC_MIX_MODULE): packs the module's scripts and resources with its IDE-built Java classes; the
 * IDE build runs first.
 */
public class MixModuleCompiler extends ModuleCompiler {

    public MixModuleCompiler(Project project, Module module) {
        super(project, module, true);
    }
}
