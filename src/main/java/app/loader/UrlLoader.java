/*
 * Adapts java.net.URL models by wrapping each in a GlideUrl and passing the request to whatever
 * loader the registry builds for GlideUrl to InputStream.
 */
package app.loader;

import java.io.InputStream;
import java.net.URL;

import image.load.Options;

import image.load.model.GlideUrl;
import image.load.model.ModelLoader;
import image.load.model.ModelLoaderFactory;
import image.load.model.MultiModelLoaderFactory;

public class UrlLoader implements ModelLoader {

    public static class UrlLoaderFactory implements ModelLoaderFactory<URL, InputStream> {
        @Override
        public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The delegate is resolved once, when this factory builds the loader.
            return new UrlLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }
    }

    public final ModelLoader<GlideUrl, InputStream> delegate;

    public UrlLoader(ModelLoader<GlideUrl, InputStream> delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean handles(Object model) {
        // Claims every model; a non-URL model fails the cast in buildLoadData.
        return true;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
        // Width, height and options pass through unchanged; the delegate decides whether there is
        // any load data.
        return delegate.buildLoadData(new GlideUrl((URL) model), width, height, options);
    }

}
