/*
 * Callback taking a request code, a nullable error and a non-null result.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResultCallback2 {
    void onResult(int requestCode, @Nullable String err, @NonNull String result);
}
