// Stands in for the IntelliJ Platform type com.intellij.openapi.editor.Editor. The host has no editors.
package com.intellij.openapi.editor;

public interface Editor {
}
