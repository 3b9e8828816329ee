// Stands in for the IntelliJ Platform type com.intellij.openapi.module.ModuleTypeManager: the module types
// that the host registered from plugin.xml.
package com.intellij.openapi.module;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModuleTypeManager {
    private static final ModuleTypeManager INSTANCE = new ModuleTypeManager();
    private final Map<String, ModuleType<?>> types = new LinkedHashMap<>();

    public static ModuleTypeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerModuleType(ModuleType<?> type) {
        types.put(type.getId(), type);
    }

    public synchronized ModuleType<?>[] getRegisteredTypes() {
        return types.values().toArray(new ModuleType<?>[0]);
    }

    /** The type registered under id, or null. */
    public synchronized ModuleType<?> findByID(String id) {
        return types.get(id);
    }
}
