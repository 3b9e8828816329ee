/*
 * Enterprise packaging entry point: it reuses PackageCommonAction.pkg with isEnterprise=true,
 * sharing the dialog, config and background packaging, while keeping its own action label.
 */
package com.evnevio.action;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class PackageEnterpriseAction extends AnAction {
    static Logger logger = Logger.getLogger(PackageEnterpriseAction.class);
    static final String name = "企业版打包";

    @Override
    public void update(@NotNull AnActionEvent e) {
        super.update(e);
        AnActionUtils.updatePresentation(name, e);
    }

    public PackageEnterpriseAction() {
        super(name);
    }

    public void actionPerformed(AnActionEvent e) {
        // The true flag is forwarded unchanged to PatchAPK.patch inside packInBackground.
        PackageCommonAction.pkg(e, true);
    }

}
