package com.evnevio.screen;

import com.evnevio.action.ShowLogAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.components.JBScrollPane;

import java.awt.Color;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * 运行日志窗口: one shared panel for all projects. Each call adds one line with its time and level;
 * the level decides the line's colour.
 */
public class LogUI {

    static final Color DEBUG_COLOR = Color.GRAY;
    static final Color INFO_COLOR = new Color(0x2E7D32);
    static final Color WARN_COLOR = new Color(0xE65100);
    static final Color ERROR_COLOR = Color.RED;

    private static LogUI instance;

    private final JTextPane textPane = new JTextPane();
    private final JBScrollPane scrollPane = new JBScrollPane(textPane,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    public static synchronized LogUI getInstance() {
        if (instance == null) {
            instance = new LogUI();
        }
        return instance;
    }

    private LogUI() {
        textPane.setEditable(false);
    }

    public JComponent getComponent() {
        return scrollPane;
    }

    public void debug(String msg) {
        append("DEBUG", msg, DEBUG_COLOR);
    }

    public void info(String msg) {
        append("INFO", msg, INFO_COLOR);
    }

    public void warn(String msg) {
        append("WARN", msg, WARN_COLOR);
    }

    public void error(String msg) {
        append("ERROR", msg, ERROR_COLOR);
    }

    public void error(String msg, Throwable e) {
        error(msg + "\n" + stackTrace(e));
    }

    public void log(String msg) {
        append("LOG", msg, null);
    }

    public void log(String msg, Throwable e) {
        log(msg + "\n" + stackTrace(e));
    }

    /**
     * A plain line without time or level.
     */
    public void print(String msg) {
        insert(msg, null);
    }

    private void append(String level, String msg, Color color) {
        insert(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " [" + level + "] " + msg, color);
    }

    private synchronized void insert(String line, Color color) {
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        if (color != null) {
            StyleConstants.setForeground(attrs, color);
        }
        StyledDocument doc = textPane.getStyledDocument();
        try {
            doc.insertString(doc.getLength(), line + "\n", attrs);
        } catch (BadLocationException ignored) {
        }
        textPane.setCaretPosition(doc.getLength());
    }

    private static String stackTrace(Throwable e) {
        StringWriter sw = new StringWriter();
        if (e != null) {
            e.printStackTrace(new PrintWriter(sw));
        }
        return sw.toString();
    }

    /**
     * Registers the run-log tool window when a project opens, under the id that ShowLogAction looks up.
     */
    public static class LogWindowRegistrar implements StartupActivity {
        @Override
        public void runActivity(Project project) {
            String id = new ShowLogAction().getTemplateText();
            ToolWindowManager.getInstance(project).registerToolWindow(id, getInstance().getComponent(), ToolWindowAnchor.BOTTOM);
        }
    }
}
