package com.evnevio.remote;

/**
 * Receives one node capture of the remote device: its activity, the node dump and the base64
 * screenshot.
 */
public interface NodeFetchCallback {
    void onNodeFetch(String activity,String xml,String screenshot);
}
