// Stands in for the IntelliJ Platform type com.intellij.openapi.util.Condition.
package com.intellij.openapi.util;

public interface Condition<T> {
    boolean value(T t);
}
