// Stands in for the IntelliJ Platform type com.intellij.openapi.actionSystem.CommonDataKeys. The host has
// no editors, so EDITOR is never set in its data context.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.editor.Editor;

public class CommonDataKeys {
    public static final DataKey<Editor> EDITOR = DataKey.create("editor");
}
