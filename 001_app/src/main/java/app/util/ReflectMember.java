/*
 * Holds the parts of a reflected member: its declaring class, a ModelConfig, name, descriptor,
 * modifiers, and parameter and exception type arrays, all stored exactly as passed in. Only
 * modifiers is non-final.
 */
package app.util;

public class ReflectMember {
    protected final Class<?> clazz;
    protected final ModelConfig data;
    protected final String name;
    protected final String descriptor;
    protected final ParamType[] parameters;
    protected final ParamType[] exceptions;
    protected int modifiers;

    public ReflectMember(Class<?> clazz, ModelConfig data, String name, String descriptor,
                         int modifiers, ParamType[] parameters, ParamType[] exceptions) {
        this.clazz = clazz;
        this.data = data;
        this.name = name;
        this.descriptor = descriptor;
        this.modifiers = modifiers;

        this.parameters = parameters;
        this.exceptions = exceptions;
    }
}
