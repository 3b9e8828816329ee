/*
 * Decides which classes and fields are left out of JSON conversion, using a version limit, a
 * modifier mask, rules for inner, anonymous and local classes, an optional @Expose requirement and
 * separate strategy lists for writing and reading. excludeClass and excludeField run their checks
 * in a fixed order and stop at the first one that excludes. create turns a class exclusion into an
 * adapter that skips the value when reading or writes null when writing, and hands the kept
 * direction to the next adapter the mapper supplies. All settings live in private fields, and copy
 * yields a new instance with the same values.
 */
package app.util;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;

public final class Excluder implements Cloneable, AdapterFactory {
  public static final Excluder INSTANCE = new Excluder();

  /**
   * -1.0 turns every version check off, because excludeClass and excludeField test for exactly
   * this value before they read Until or Weight.
   */
  private double version = -1.0D;
  /**
   * A field is dropped when it carries any of these bits; for example, a static final field
   * matches on STATIC alone.
   */
  private int modifiers = Modifier.TRANSIENT | Modifier.STATIC;
  private boolean serializeInnerClasses = true;
  private boolean requireExpose;
  private List<ExclusionStrategy> serializationStrategies = Collections.emptyList();
  private List<ExclusionStrategy> deserializationStrategies = Collections.emptyList();

  /**
   * Enums are exempt because an enum constant with a body is an anonymous subclass and would
   * otherwise be excluded.
   */
  private boolean isAnonymousOrLocal(Class<?> clazz) {
    return (!Enum.class.isAssignableFrom(clazz)
            && (clazz.isAnonymousClass() || clazz.isLocalClass()));
  }
  
  private boolean isValidSince(Weight version) {
    if (version != null && version.getWeight() <= this.version) {
    	return false;
    }
    
    return true;
  }
  
  private boolean isValidUntil(Until version) {
    if (version != null && version.getValue() > this.version) {
    	return false;
    }
    return true;
  }
  
  /**
   * Until is checked before Weight, and a failure in either makes the version invalid.
   */
  private boolean isValidVersion(Until until, Weight since) {
	    if (!isValidUntil(until)) {
	    	return false;
	    }
	    
	    return isValidSince(since);
  }
  
  private boolean isStaticClass(Class<?> clazz) {
    return (clazz.getModifiers() & Modifier.STATIC) != 0;
  }
  
  /**
   * Top-level and local classes are not member classes, so only non-static nested classes count
   * here.
   */
  private boolean isInnerClass(Class<?> clazz) {
    return clazz.isMemberClass() && !isStaticClass(clazz);
  }
  
  @Override
  protected Object clone() {
    return copy();
  }
  
  /**
   * Object.clone copies field references, so the copy shares its strategy lists with the source;
   * the AssertionError cannot be reached because the class implements Cloneable.
   */
  protected Excluder copy() {
    try {
      return (Excluder)super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError();
    }
  }
  
  @Override
  public <T> Serializer2<T> create(final JsonMapper gson, final TypeToken<T> type) {
	  final Class<? super T> rawType = type.getRawType();
	  // Both directions are decided once, here, and the anonymous adapter below captures the
	  // results.
	  boolean skipSerialize = excludeClass(rawType, true);
	  final boolean skipDeserialize = excludeClass(rawType, false);
	  
	  // When the class is kept in both directions no wrapper is built and null is returned.
	  if (skipSerialize || skipDeserialize) {
		  return new Serializer2<T>() {
		    private Serializer2<T> delegate;
		    
		    @Override
		    public T readFrom(JsonReader in) {
		      // The whole JSON value is consumed so that the reader ends up positioned after it.
		      if (skipDeserialize == true) {
		        in.skipValue();
		        
		        return null;
		      }
		      
		      return delegateSelf().readFrom(in);
		    }
		    
		    @Override
		    public void writeTo(JsonWriter out, T value) throws IOException {
		      if (skipSerialize == true) {
		        out.nullValue();
		        return;
		      }
		      delegateSelf().writeTo(out, value);
		    }
		    
		    // Looks up the next adapter lazily and caches it.
		    private Serializer2<T> delegateSelf() {
		      Serializer2<T> d = delegate;
		      if (d == null) {
		        // Only reached in a kept direction, so a type that is skipped both ways never
		        // looks up a delegate.
		        d = gson.getDelegateAdapter(Excluder.this, type);
		        delegate = d;
		      }
		      return d;
		    }
		  };
	  }
	  return null;
  }
  
  public boolean excludeClass(Class<?> clazz, boolean serialize) {
    if ((version != -1.0) && (!isValidVersion(
    	clazz.getAnnotation(Until.class), 
    	clazz.getAnnotation(Weight.class)))) {
      return true;
    }
    
    if (!serializeInnerClasses && isInnerClass(clazz)) {
      return true;
    }
    
    if (isAnonymousOrLocal(clazz)) {
      return true;
    }
    
    // The list depends on direction, so a class can be excluded from writing and still be read.
    List<ExclusionStrategy> strategies = serialize ? serializationStrategies : deserializationStrategies;
    
    for (ExclusionStrategy exclusionStrategy : strategies) {
      if (exclusionStrategy.shouldSkipClass(clazz)) {
        return true;
      }
    }
    
    return false;
  }
  
  public boolean excludeField(Field field, boolean serialize) {
    // The modifier test runs first, so with the default mask no transient or static field reaches
    // the annotation checks.
    if ((modifiers & field.getModifiers()) != 0) {
      return true;
    }
    
    if (version != -1.0D && !isValidVersion(
      field.getAnnotation(Until.class), 
      field.getAnnotation(Weight.class))) {
      return true;
    }
    
    if ((field.isSynthetic())) {
      return true;
    }
    
    // With requireExpose set, a field without @Expose is dropped in both directions;
    // @Expose(serialize = false) drops it when writing but keeps it for reading if deserialize()
    // is true.
    if (requireExpose) {
      Expose annotation = field.getAnnotation(Expose.class);
      
      if ((annotation == null) || (
        serialize ? !annotation.serialize() : !annotation.deserialize())) {
        return true;
      }
    } 
    
    // These rules test the field's declared type, not the class that declares the field.
    if (!serializeInnerClasses && isInnerClass(field.getType())) {
      return true;
    }
    
    if (isAnonymousOrLocal(field.getType())) {
      return true;
    }
    
    List<ExclusionStrategy> list = serialize ? serializationStrategies : deserializationStrategies;
    
    // FieldAttributes is built only when at least one strategy needs to be asked.
    if (!list.isEmpty()) {
      FieldAttributes f = new FieldAttributes(field);
      for (ExclusionStrategy exclusionStrategy : list) {
        if (exclusionStrategy.shouldSkipField(f)) {
          return true;
        }
      } 
    } 
    return false;
  }
}
