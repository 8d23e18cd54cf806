package startup;

import android.content.Context;

import java.util.List;

/**
 * Interface to be implemented by classes providing a way to generate a component
 *
 * @param <T> to declare the return of {@link #create(Context)}
 */
public interface ContextInitializer<T> {

    /**
     * Creates and returns an instance of any type T.
     * @param context the context.
     * @return an instance of the component.
     */
    T create(Context context);

    /**
     * Gets the dependencies (if any) of this {@link ContextInitializer}.
     * @return the dependencies of this {@link ContextInitializer}.
     */
    List<Class<? extends ContextInitializer<?>>> dependencies();

}
