// Stands in for the IntelliJ Platform type com.intellij.openapi.components.ApplicationComponent: the host
// creates each <application-components> class of plugin.xml once and calls initComponent().
package com.intellij.openapi.components;

public interface ApplicationComponent {
    default void initComponent() {
    }
}
