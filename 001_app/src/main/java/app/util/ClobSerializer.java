package app.util;

import com.welririx.easyclick.StringDecryptor;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.sql.Clob;
import java.sql.SQLException;

public class ClobSerializer implements ObjectSerializer {
    public static final ClobSerializer INSTANCE = new ClobSerializer();

    @Override
    public void write(JsonSerializer serializer, Object object, Object key, Type type, int flags) throws IOException {
        try {
            if (object == null) {
                serializer.writeNull();
                return;
            }
            Reader characterStream = ((Clob) object).getCharacterStream();
            StringBuilder sb = new StringBuilder();
            try {
                char[] buffer = new char[2048];
                while (true) {
                    int read = characterStream.read(buffer, 0, buffer.length);
                    if (read < 0) {
                        break;
                    }
                    sb.append(buffer, 0, read);
                }
            } catch (Exception e) {
                throw new ArchiveBaseException(StringDecryptor.decrypt(""), e);
            }
            String text = sb.toString();
            characterStream.close();
            serializer.writeString(text);
        } catch (SQLException e) {
            throw new IOException(StringDecryptor.decrypt(""), e);
        }
    }
}
