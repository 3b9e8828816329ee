package com.evnevio.compiler;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

/**
 * 插件工程 (EC_PLUGIN_MODULE): packs the module's main.js with its IDE-built plug-in classes into the run
 * file; the IDE build runs first.
 */
public class PluginProjectCompiler extends ModuleCompiler {

    public PluginProjectCompiler(Project project, Module module) {
        super(project, module, true);
    }
}
