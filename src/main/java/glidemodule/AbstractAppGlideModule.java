package glidemodule;

import android.content.Context;

/**
 * Base class for application Glide modules. Applying options does nothing by default.
 */
public abstract class AbstractAppGlideModule extends LibraryGlideModule implements OptionsModule {
  /**
   * Subclasses that need no builder options inherit this no-op and override only component
   * registration.
   */
  @Override
  public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
    // Default empty implementation.
  }
}
