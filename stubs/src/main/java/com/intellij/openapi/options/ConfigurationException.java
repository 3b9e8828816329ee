// Stands in for the IntelliJ Platform type com.intellij.openapi.options.ConfigurationException.
package com.intellij.openapi.options;

public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }
}
