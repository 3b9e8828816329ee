package app.util;

import com.welririx.easyclick.StringDecryptor;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 通过继承创建一个匿名子类，以获取类型信息 如 Map<String, TreeNode> map = new HashMap<String, TreeNode>(); 通过
 * TypeToken.get(map.getClass()); 创建TypeToken对象实例时，类型信息丢失了
 */
public class TypeToken<T> {

    final Class<? super T> rawType;
    final Type type;
    final int hash;

    @SuppressWarnings("unchecked")
    protected TypeToken() {
        this.type = getSuperclassTypeParameter(getClass());
        this.rawType = (Class<? super T>) TypeResolver2.toRawType(type);
        this.hash = type.hashCode();
    }

    @SuppressWarnings("unchecked")
    TypeToken(Type type) {
        this.type = TypeResolver2.canonicalize(ArgumentChecks.requireNonNull(type));
        this.rawType = (Class<? super T>) TypeResolver2.toRawType(this.type);
        this.hash = this.type.hashCode();
    }

    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException(StringDecryptor.decrypt(""));
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return TypeResolver2
                .canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public static TypeToken<?> get(Type type) {
        return new TypeToken<Object>(type);
    }

    public static <T> TypeToken<T> get(Class<T> type) {
        return new TypeToken<T>(type);
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken
                       && TypeResolver2.typesEqual(type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    public final Class<? super T> getRawType() {
        return rawType;
    }

    public final Type getType() {
        return type;
    }

    @Override
    public final String toString() {
        return TypeResolver2.typeToString(type);
    }

}
