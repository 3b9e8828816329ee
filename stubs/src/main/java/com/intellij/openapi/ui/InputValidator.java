// Stands in for the IntelliJ Platform type com.intellij.openapi.ui.InputValidator: decides whether an
// input dialog may close with the typed text.
package com.intellij.openapi.ui;

public interface InputValidator {
    boolean checkInput(String inputString);

    boolean canClose(String inputString);
}
