package app.util;

import com.welririx.easyclick.StringDecryptor;

public abstract class AbstractLogger extends NamedLogger implements Logger2 {

    private static final long serialVersionUID = 9044267456635152283L;

    // 由类名和日志名组成
    @Override
    public String toString() {
        return getClass().getName() + StringDecryptor.decrypt("aA==") + getName() + StringDecryptor.decrypt("aQ==");
    }

}
