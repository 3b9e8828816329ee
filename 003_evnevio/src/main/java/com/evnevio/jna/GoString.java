package com.evnevio.jna;

import com.sun.jna.Structure;

import java.util.List;

/**
 * A Go string as a native library built with cgo takes it: its bytes and their length.
 */
public class GoString extends Structure {
    public String p;
    public long n;

    public static class ByValue extends GoString implements Structure.ByValue {
    }

    @Override
    protected List<String> getFieldOrder() {
        return List.of("p", "n");
    }
}
