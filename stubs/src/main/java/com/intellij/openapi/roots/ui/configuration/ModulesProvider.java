// Stands in for the IntelliJ Platform type com.intellij.openapi.roots.ui.configuration.ModulesProvider.
package com.intellij.openapi.roots.ui.configuration;

public interface ModulesProvider {
}
