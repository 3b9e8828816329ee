// Stands in for the IntelliJ Platform type com.intellij.openapi.application.ex.ApplicationEx.
package com.intellij.openapi.application.ex;

public class ApplicationEx {
    /** Saves open documents; the host has no editors, so there is nothing to save. */
    public void saveAll() {
    }
}
