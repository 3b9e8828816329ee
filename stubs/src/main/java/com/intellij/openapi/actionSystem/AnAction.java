// Stands in for the IntelliJ Platform type com.intellij.openapi.actionSystem.AnAction (the platform is
// not served): an action registered in plugin.xml; its constructor text is the template text.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
    private final Presentation templatePresentation;

    public AnAction() {
        this(null);
    }

    public AnAction(String text) {
        templatePresentation = new Presentation(text);
    }

    public abstract void actionPerformed(AnActionEvent e);

    /** Called by the host before the action is shown in a menu and before it is performed. */
    public void update(AnActionEvent e) {
    }

    public final Presentation getTemplatePresentation() {
        return templatePresentation;
    }

    public final String getTemplateText() {
        return templatePresentation.getText();
    }
}
