package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface MessageLogger {

    void log(int severity, @Nullable String tag, @NonNull String message);
}
