package app.util;

import com.welririx.easyclick.StringDecryptor;

public final class Util {

    // 防止实例化
    private Util() {}

    private static CallerSecurityManager securityManager;
    private static boolean securityManagerChecked;

    // 创建安全管理器
    private static CallerSecurityManager createSecurityManager() {
        try {
            return new CallerSecurityManager();
        } catch (SecurityException e) {
            return null;
        }
    }

    // 获取安全管理器，只尝试创建一次，创建失败时返回null
    // 安全管理器用于封装getClassContext
    private static CallerSecurityManager getSecurityManager() {
        if (securityManager != null) {
            return securityManager; //如果获取安全管理器成功，则直接返回
        } else if (securityManagerChecked) {
            return null;
        } else {
            securityManager = createSecurityManager();
            securityManagerChecked = true; //标记已尝试创建
            return securityManager; //返回创建的安全管理器
        }
    }

    /**
     * 获取该方法调用者的类
     */
    public static Class<?> getCallerClass() {
        // 获取安全管理器
        CallerSecurityManager securityManager = getSecurityManager();
        if (securityManager == null) {
            return null;
        }
        Class[] trace = securityManager.getClassContext();
        // 获取该类的全限定名
        String thisClass = Util.class.getName();

        int i;
        for(i = 0; i < trace.length && !thisClass.equals(trace[i].getName()); ++i) {
            ;
        }
        // 数组没有越界
        if (i < trace.length) {
            i = i + 2;
            if (i < trace.length) {
                return trace[i];
            }
        }
        throw new IllegalStateException(StringDecryptor.decrypt(""));
    }

    public static boolean isSystemPropertyTrue(String key) {
        String value = getSystemProperty(key);
        return value == null ? false : value.equalsIgnoreCase(StringDecryptor.decrypt(""));
    }

    public static String getSystemProperty(String key) {
        if (key == null) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(""));
        } else {
            String value = null;

            try {
                value = System.getProperty(key);
            } catch (SecurityException e) {
            }

            return value;
        }
    }

    public static final void reportError(String msg, Throwable t) {
        System.err.println(msg);
        System.err.println(StringDecryptor.decrypt(""));
        t.printStackTrace();
    }

    public static final void report(String msg) {
        System.err.println(StringDecryptor.decrypt("") +  msg);
    }

    private static final class CallerSecurityManager extends SecurityManager {
        private CallerSecurityManager() {
        }

        @Override
        protected Class[] getClassContext() {
            return super.getClassContext();
        }
    }
}
