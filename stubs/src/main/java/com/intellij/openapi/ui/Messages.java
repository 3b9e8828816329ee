// Stands in for the IntelliJ Platform type com.intellij.openapi.ui.Messages: JOptionPane dialogs in the
// host window. In unit-test mode (no host window, see PluginHost.isUnitTestMode) no window opens, as in
// the IDE's own test mode: info/error lines are printed and kept (shown()), and an input dialog answers
// with the text set by setTestInput (default null, as Cancel).
package com.intellij.openapi.ui;

import com.intellij.idea.Main;
import com.intellij.idea.PluginHost;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class Messages {
    private static final List<String> SHOWN = new ArrayList<>();
    private static volatile String testInput;

    /** Test hook: the text that input dialogs answer with in unit-test mode (null: cancelled). */
    public static void setTestInput(String input) {
        testInput = input;
    }

    /** Test hook: the info/error lines shown so far in unit-test mode, "[info] title: message" / "[error] title: message". */
    public static List<String> shown() {
        synchronized (SHOWN) {
            return new ArrayList<>(SHOWN);
        }
    }

    public static Icon getInformationIcon() {
        return UIManager.getIcon("OptionPane.informationIcon");
    }

    public static void showInfoMessage(String message, String title) {
        show("info", message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showErrorDialog(String message, String title) {
        show("error", message, title, JOptionPane.ERROR_MESSAGE);
    }

    public static String showInputDialog(Project project, String message, String title, Icon icon) {
        return showInputDialog(message, title, icon, null, null);
    }

    public static String showInputDialog(String message, String title, Icon icon, String initialValue, InputValidator validator) {
        if (PluginHost.isUnitTestMode()) {
            System.out.println("[input] " + title + ": " + message + " -> " + testInput);
            return testInput;
        }
        return onEdt(() -> {
            String text = initialValue;
            while (true) {
                Object answer = JOptionPane.showInputDialog(Main.frame(), message, title,
                        JOptionPane.QUESTION_MESSAGE, icon, null, text);
                if (answer == null) {
                    return null;
                }
                text = answer.toString();
                if (validator == null || (validator.checkInput(text) && validator.canClose(text))) {
                    return text;
                }
            }
        });
    }

    private static void show(String kind, String message, String title, int type) {
        if (PluginHost.isUnitTestMode()) {
            String line = "[" + kind + "] " + title + ": " + message;
            System.out.println(line);
            synchronized (SHOWN) {
                SHOWN.add(line);
            }
            return;
        }
        onEdt(() -> {
            JOptionPane.showMessageDialog(Main.frame(), message, title, type);
            return null;
        });
    }

    private static <T> T onEdt(Supplier<T> dialog) {
        if (SwingUtilities.isEventDispatchThread()) {
            return dialog.get();
        }
        AtomicReference<T> result = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> result.set(dialog.get()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return result.get();
    }
}
