package glidemodule;

import android.content.Context;

/**
 * Registers components with Glide.
 */
@Deprecated
public interface GlideModuleRegistrar {
  /**
   * Called to register components with Glide's registry.
   *
   * @param context A {@link Context} for convenience.
   * @param glide The Glide instance.
   * @param registry Registry to register interfaces and implementations to.
   */
  void registerComponents(Context context, com.bumptech.glide.Glide glide, com.bumptech.glide.Registry registry);
}
