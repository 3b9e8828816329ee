package com.evnevio.remote;

/**
 * Receives one fetched node; clickable is passed as a string.
 */
public interface NodeFetchCallback {
    void onNodeFetch(String xpath,String className,String clickable);
}
