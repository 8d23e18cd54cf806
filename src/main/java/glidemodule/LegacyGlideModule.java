package glidemodule;

/**
 * Combines component registration and option application in one module interface.
 */
@Deprecated
public interface LegacyGlideModule extends GlideModuleRegistrar, OptionsModule {}
