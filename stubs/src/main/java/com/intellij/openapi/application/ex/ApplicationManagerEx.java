// Stands in for the IntelliJ Platform type com.intellij.openapi.application.ex.ApplicationManagerEx.
package com.intellij.openapi.application.ex;

public class ApplicationManagerEx {
    private static final ApplicationEx APPLICATION = new ApplicationEx();

    public static ApplicationEx getApplicationEx() {
        return APPLICATION;
    }
}
