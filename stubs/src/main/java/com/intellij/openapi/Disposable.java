// Stands in for the IntelliJ Platform type com.intellij.openapi.Disposable.
package com.intellij.openapi;

public interface Disposable {
    void dispose();
}
