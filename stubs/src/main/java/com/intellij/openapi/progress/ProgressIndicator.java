// Stands in for the IntelliJ Platform type com.intellij.openapi.progress.ProgressIndicator: the text set
// is shown where the task's progress shows (status bar or modal progress dialog of the host window).
package com.intellij.openapi.progress;

import java.util.function.Consumer;

public class ProgressIndicator {
    private final Consumer<String> display;
    private volatile boolean canceled;

    ProgressIndicator(Consumer<String> display) {
        this.display = display;
    }

    public void setText(String text) {
        display.accept(text);
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
