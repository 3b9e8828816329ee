// Stands in for the IntelliJ Platform type com.intellij.openapi.ui.DialogWrapper: init() builds a modal
// Swing dialog around createCenterPanel() with OK/Cancel; showAndGet() shows it and answers true on OK.
// In unit-test mode (no host window, see PluginHost.isUnitTestMode) no window opens, as in the IDE's own
// test mode: init() still builds the center panel, and showAndGet() answers with setTestAnswer's value (after
// handing the dialog to setTestAction's hook, which may fill its fields as a user would).
package com.intellij.openapi.ui;

import com.intellij.idea.Main;
import com.intellij.idea.PluginHost;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public abstract class DialogWrapper {
    private static volatile boolean testAnswer;
    private static volatile Consumer<DialogWrapper> testAction;

    private JDialog dialog;
    private final JButton okButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");
    private String title = "";
    private volatile boolean ok;

    /** Test hook: what showAndGet() answers in unit-test mode (true: OK, false: Cancel; default false). */
    public static void setTestAnswer(boolean answer) {
        testAnswer = answer;
    }

    /** Test hook: in unit-test mode showAndGet() first hands the dialog to this (null: none), e.g. to fill its fields. */
    public static void setTestAction(Consumer<DialogWrapper> action) {
        testAction = action;
    }

    protected DialogWrapper(boolean canBeParent) {
    }

    protected DialogWrapper(Project project, boolean canBeParent) {
    }

    protected abstract JComponent createCenterPanel();

    protected void init() {
        JComponent center = createCenterPanel();
        if (PluginHost.isUnitTestMode()) {
            return;
        }
        dialog = new JDialog(Main.frame(), title, true);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        okButton.addActionListener(e -> {
            ok = true;
            dialog.dispose();
        });
        cancelButton.addActionListener(e -> dialog.dispose());
        if (center != null) {
            dialog.getContentPane().add(center, BorderLayout.CENTER);
        }
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(okButton);
    }

    public void setTitle(String title) {
        this.title = title;
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }

    protected void setOKButtonText(String text) {
        okButton.setText(text);
    }

    protected void setCancelButtonText(String text) {
        cancelButton.setText(text);
    }

    public boolean showAndGet() {
        if (PluginHost.isUnitTestMode()) {
            Consumer<DialogWrapper> action = testAction;
            if (action != null) {
                action.accept(this);
            }
            System.out.println("[dialog] " + title + " -> " + (testAnswer ? "OK" : "Cancel"));
            return testAnswer;
        }
        Runnable show = () -> {
            ok = false;
            dialog.pack();
            dialog.setLocationRelativeTo(Main.frame());
            dialog.setVisible(true);
        };
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(show);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return ok;
    }
}
