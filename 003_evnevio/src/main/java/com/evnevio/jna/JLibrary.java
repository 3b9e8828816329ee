/*
 * Binds through JNA two native functions that take GoString values and return strings.
 */
package com.evnevio.jna;

import com.sun.jna.Library;

public interface JLibrary extends Library {

    String Hello(GoString.ByValue message);

    String ExecCommand2(GoString.ByValue command);

}
