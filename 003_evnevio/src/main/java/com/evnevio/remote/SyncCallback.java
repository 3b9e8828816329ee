/*
 * Receives a device reply so a waiting request can return synchronously.
 */
package com.evnevio.remote;

import org.json.JSONObject;

/**
 * 异步改成同步
 */
public interface SyncCallback {
    void onMessage(JSONObject message);
}
