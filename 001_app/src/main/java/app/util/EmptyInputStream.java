package app.util;

import java.io.IOException;
import java.io.InputStream;

public abstract class EmptyInputStream extends InputStream {

    @Override
    public int available() {
        return 0;
    }

    public StreamSource getSource() {
        return null;
    }

    @Override
    public int read() throws IOException {
        return 0;
    }
}
