/*
 * Builds Glide load data for GlideUrl models, fetching over HTTP with a timeout read from the
 * request options. A factory owns one bounded model cache and hands it to each loader it builds,
 * so all loaders from that factory share it. A URL seen before is swapped for the first equal
 * instance stored.
 */
package app.loader;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import java.io.InputStream;

import image.load.Option;
import image.load.Options;

import image.load.model.GlideUrl;
import image.load.model.ModelCache;
import image.load.model.ModelLoader;
import image.load.model.ModelLoaderFactory;
import image.load.model.MultiModelLoaderFactory;

public class CachedUrlLoader implements ModelLoader {

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        /**
         * Capacity of 500 entries, shared by every loader this factory builds.
         */
        public final ModelCache<GlideUrl, GlideUrl> cache = new ModelCache<>(500L);

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new CachedUrlLoader(cache);
        }
    }

    /**
     * The timeout passed to HttpUrlFetcher; 2500 ms applies when the options do not set it.
     */
    public static final Option<Integer> TIMEOUT = Option.of("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

    public final ModelCache<GlideUrl, GlideUrl> cache;

    public CachedUrlLoader(ModelCache<GlideUrl, GlideUrl> cache) {
        this.cache = cache;
    }

    @Override
    public boolean handles(Object model) {
        // Accepts any model, but buildLoadData casts to GlideUrl, so only GlideUrl models work.
        return true;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
        GlideUrl url = (GlideUrl) model;
        // Reuse an equal URL instance that is already cached, otherwise cache this one.
        if (cache != null) {
            ModelCache.ModelKey key = ModelCache.ModelKey.get(url, 0, 0);
            Object cachedObject = cache.cache.get(key);
            // The lookup key is released right after the get; the put below takes a fresh key
            // instead of reusing the released one.
            key.release();
            GlideUrl cached = (GlideUrl) cachedObject;
            if (cached == null) {
                ModelCache.ModelKey putKey = ModelCache.ModelKey.get(url, 0, 0);
                cache.cache.put(putKey, url);
            } else {
                url = cached;
            }
        }
        int timeout = options.get(TIMEOUT);
        return new ModelLoader.LoadData<>(url, new HttpUrlFetcher(url, timeout));
    }
}
