package glidemodule;

import android.content.Context;

/**
 * Base class for library Glide modules. Registering components does nothing by default.
 */
public abstract class LibraryGlideModule implements GlideModuleRegistrar {

  /**
   * Subclasses that register nothing inherit this no-op and override only what they need.
   */
  @Override
  public void registerComponents(
      Context context, com.bumptech.glide.Glide glide, com.bumptech.glide.Registry registry) {
    // Default empty impl.
  }
}
