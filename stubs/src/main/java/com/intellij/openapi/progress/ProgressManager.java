// Stands in for the IntelliJ Platform type com.intellij.openapi.progress.ProgressManager. In the host
// window a Backgroundable task runs on a pooled thread with its text in the status bar, and a Modal task
// runs on a worker thread while a modal progress dialog shows its text. In unit-test mode (no host
// window, see PluginHost.isUnitTestMode) every task runs on the calling thread, as in the IDE's test mode.
package com.intellij.openapi.progress;

import com.intellij.idea.Main;
import com.intellij.idea.PluginHost;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class ProgressManager {
    private static final ProgressManager INSTANCE = new ProgressManager();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "host-task");
        t.setDaemon(true);
        return t;
    });

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    public void run(Task task) {
        if (PluginHost.isUnitTestMode()) {
            task.run(new ProgressIndicator(text -> { }));
        } else if (task instanceof Task.Modal) {
            runModal(task);
        } else {
            Main.status(task.title);
            ProgressIndicator indicator = new ProgressIndicator(Main::status);
            pool.execute(() -> runLogged(task, indicator));
        }
    }

    private void runModal(Task task) {
        Runnable show = () -> {
            JDialog dialog = new JDialog(Main.frame(), task.title, true);
            dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            JLabel label = new JLabel(task.title);
            label.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
            label.setPreferredSize(new Dimension(360, 60));
            dialog.getContentPane().add(label, BorderLayout.CENTER);
            dialog.pack();
            dialog.setLocationRelativeTo(Main.frame());
            ProgressIndicator indicator = new ProgressIndicator(text -> SwingUtilities.invokeLater(() -> label.setText(text)));
            pool.execute(() -> {
                try {
                    runLogged(task, indicator);
                } finally {
                    SwingUtilities.invokeLater(dialog::dispose);
                }
            });
            // Blocks (pumping events) until the worker's dispose runs on this thread.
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
    }

    private static void runLogged(Task task, ProgressIndicator indicator) {
        try {
            task.run(indicator);
        } catch (Throwable t) {
            Main.status(task.title + ": " + t);
            t.printStackTrace();
        }
    }
}
