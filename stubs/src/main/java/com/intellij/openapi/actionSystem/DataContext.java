// Stands in for the IntelliJ Platform type com.intellij.openapi.actionSystem.DataContext: answers a
// data id (a DataKey's name) with the current value, or null.
package com.intellij.openapi.actionSystem;

public interface DataContext {
    Object getData(String dataId);
}
