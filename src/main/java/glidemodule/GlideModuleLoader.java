/*
 * Creates a LegacyGlideModule from a class name by reflection. The class must be loadable and must
 * have an accessible no-argument constructor. Every failure ends in an unchecked exception, so
 * loadModule never returns null.
 */
package glidemodule;

import java.lang.reflect.InvocationTargetException;

/** Loads a provided GlideModule implementation. */
@Deprecated
public final class GlideModuleLoader {
  public static LegacyGlideModule loadModule(String className) {
    Class<?> clazz;
    try {
      clazz = Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
    }
    Object module;
    try {
      // All four reflective failures go to throwInstantiationError, which always throws, so the
      // return null lines are never reached.
      module = clazz.getDeclaredConstructor().newInstance();
    } catch (InstantiationException e) {
        throwInstantiationError(clazz, e);
        return null;
    } catch (IllegalAccessException e) {
        throwInstantiationError(clazz, e);
        return null;
    } catch (NoSuchMethodException e) {
        throwInstantiationError(clazz, e);
        return null;
    } catch (InvocationTargetException e) {
        throwInstantiationError(clazz, e);
        return null;
    }
    if (!(module instanceof LegacyGlideModule)) {
      // The message appends the object's toString to the text.
      throw new RuntimeException(StringConcat.concat("Expected instanceof GlideModule, but found: ", module));
    }
    return (LegacyGlideModule) module;
  }

  public static void throwInstantiationError(Class<?> clazz, Exception e) {
    throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, e);
  }
}
