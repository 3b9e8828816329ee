package app.util;

import java.io.IOException;
import java.io.OutputStream;

public abstract class EmptyOutputStream extends OutputStream {

    @Override
    public void write(int b) throws IOException {
        // 空方法
    }

}
