/*
 * Stands in for androidx.core (androidx.core.content.ContextCompat), which pub.devrel:easypermissions calls
 * and which Maven Central does not serve: only the member that EasyPermissions.hasPermissions calls.
 */
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
