package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import com.welririx.easyclick.StringDecryptor;

public class RollingFileLogger implements MessageLogger {
    @NonNull
    private final LogWriter writer;

    public RollingFileLogger(@NonNull LogWriter writer) {
        this.writer = Preconditions.requireNonNull(writer);
    }

    @Override
    public void log(int priority, @Nullable String tag, @NonNull String message) {
        Preconditions.requireNonNull(message);

        this.writer.write(message);
    }

    static class LogWriter extends Thread {
        private final int maxFileSize;
        private final String directory;

        LogWriter(@NonNull String directory, int maxFileSize) {
            this.directory = Preconditions.requireNonNull(directory);
            this.maxFileSize = maxFileSize;
        }

        private File getLogFile(@NonNull String folder, @NonNull String fileName) {
            Preconditions.requireNonNull(folder);
            Preconditions.requireNonNull(fileName);

            File dir = new File(folder);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            int i = 0;
            File newFile = new File(dir, String.format(StringDecryptor.decrypt(""), fileName, i));
            File existingFile = null;
            while (newFile.exists()) {
                existingFile = newFile;
                i++;
                newFile = new File(dir, String.format(StringDecryptor.decrypt(""), fileName, i));
            }
            if (existingFile != null) {
                if (existingFile.length() >= maxFileSize) {
                    return newFile;
                }
                return existingFile;
            }
            return newFile;
        }

        private void appendText(@NonNull FileWriter fileWriter, @NonNull String text) throws IOException {
            Preconditions.requireNonNull(fileWriter);
            Preconditions.requireNonNull(text);

            fileWriter.append(text);
        }

        public void write(@NonNull String log) {
            File logFile = getLogFile(this.directory, StringDecryptor.decrypt(""));
            FileWriter writer = null;
            try {
                writer = new FileWriter(logFile, true);
                appendText(writer, log);
                writer.flush();
                writer.close();
            } catch (IOException e) {
                if (writer != null) {
                    try {
                        writer.flush();
                        writer.close();
                    } catch (IOException e2) {
                    }
                }
            }
        }
    }
}
