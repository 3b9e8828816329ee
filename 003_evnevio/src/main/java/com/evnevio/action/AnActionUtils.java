/*
 * Static helpers shared by actions: finding the modules selected in an action's data context,
 * classifying a module or project by module type name, adding the chosen module's name to an
 * action's label, and saving all documents. lastModule is a shared mutable field. Actions set it
 * when a module is selected and fall back to it when none is, which carries the previous choice
 * across invocations. Project checks look only at the first module ModuleManager returns, and
 * every type comparison ignores case.
 */
package com.evnevio.action;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ex.ApplicationManagerEx;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.io.File;

/**
 * 描述: AnAction辅助查找当前可以执行的动作
 */
public class AnActionUtils {
    public static Module lastModule = null;
    /**
     * 获取模块文件所在目录的绝对路径
     */
    public static String getModuleRoot(Module module){
        if (module == null) return null;
        // Takes the parent folder of the module file; for example, a module file at
        // /work/app/app.iml gives /work/app.
        return new File(module.getModuleFilePath()).getParentFile().getAbsolutePath();
    }
    public static void updatePresentation(String oldName, AnActionEvent e){
        DataContext dataContext = e.getDataContext();
        Module[] modules = AnActionUtils.getSelectedModules(dataContext);
        // A null result from getSelectedModules counts as zero modules, so the action keeps its
        // plain name.
        int moduleCount = (modules == null) ? 0 : modules.length;
        boolean hasModules = moduleCount > 0;
        Presentation presentation = e.getPresentation();
        String myActionName = ""+oldName;
        if (hasModules){
            // Only the first selected module decides. For a mix, script or plugin module named
            // demo, a base name of 编译IEC文件 becomes 编译IEC文件 demo; any other type leaves the base
            // name.
            boolean isOkModule = AnActionUtils.isMixModule(modules[0])||AnActionUtils.isScriptModule(modules[0])||AnActionUtils.isPluginModule(modules[0]);
            if (isOkModule){
                myActionName += " "+modules[0].getName();
            }
        }
        presentation.setText(myActionName);
        // The action is made visible in every case; this method never hides or disables it.
        presentation.setVisible(true);
    }

    public static Module getFirstSelectedModules(DataContext dataContext){
        Module[] modules = getSelectedModules(dataContext);
        // Returns element 0 of whatever getSelectedModules gives, and null when the context holds
        // no module.
        if (modules!=null) return modules[0];
        return null;
    }
    public static Module[] getSelectedModules(DataContext dataContext){
        // The multi-module array is tried first. A single MODULE entry is then wrapped in a
        // one-element array, and null means the context has no module.
        Module[] result = LangDataKeys.MODULE_CONTEXT_ARRAY.getData(dataContext);
        if (result != null) return result;
        Module singleResult = LangDataKeys.MODULE.getData(dataContext);
        if (singleResult != null) return new Module[]{singleResult};

        return null;
    }

    public static boolean isPluginProject(Project project){
        Module[] modules = ModuleManager.getInstance(project).getModules();
        if (modules!=null && modules.length>0){
            return "EC_PLUGIN_MODULE".equalsIgnoreCase(modules[0].getModuleTypeName());
        }
        return false;
    }
    public static boolean isPluginModule(Module module){
        if (module==null) return false;
        String moduleType = module.getModuleTypeName();
        return "EC_PLUGIN_MODULE".equalsIgnoreCase(moduleType);
    }

    public static boolean isScriptProject(Project project){
        Module[] modules = ModuleManager.getInstance(project).getModules();
        if (modules!=null && modules.length>0){
            return "EC_MODULE_TYPE".equalsIgnoreCase(modules[0].getModuleTypeName());
        }
        return false;
    }
    public static boolean isScriptModule(Module module){
        if (module==null) return false;
        String moduleType = module.getModuleTypeName();
        return "EC_MODULE_TYPE".equalsIgnoreCase(moduleType);
    }

    public static boolean isMixProject(Project project){
        Module[] modules = ModuleManager.getInstance(project).getModules();
        if (modules!=null && modules.length>0){
            return "EC_MIX_MODULE".equalsIgnoreCase(modules[0].getModuleTypeName());
        }
        return false;
    }
    public static boolean isMixModule(Module module){
        if (module==null) return false;
        String moduleType = module.getModuleTypeName();
        return "EC_MIX_MODULE".equalsIgnoreCase(moduleType);
    }

    public static boolean saveAll(){
        // The result is always true; it carries no status from saveAll.
        ApplicationManagerEx.getApplicationEx().saveAll();
        return true;
    }
}
