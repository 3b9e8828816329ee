package app.util;

import java.io.Serializable;

abstract class NamedLogger implements Serializable, Logger2 {

   private static final long serialVersionUID = 7535258609338176893L; // 序列化ID

    protected String name; // 日志名称

    @Override
    public String getName() {
        return name;
    }

    protected Object readResolve() {
        return LoggerProvider.getLogger(getName()); // 反序列化时替换为同名日志器
    }
}
