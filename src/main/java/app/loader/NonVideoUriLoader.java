/*
 * Loads MediaStore thumbnails for non-video content URIs, and only when the request size counts as
 * a thumbnail size. The factory keeps the context it was given, and each loader keeps that
 * context's application context, whose content resolver feeds the image thumbnail query.
 */
package app.loader;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import util.MediaStoreUtil;

import image.load.Options;

import image.load.model.ModelLoader;
import image.load.model.ModelLoaderFactory;
import image.load.model.MultiModelLoaderFactory;

import mediastore.ThumbFetcher;
import signature.ObjectKey;

public class NonVideoUriLoader implements ModelLoader {

    public final Context appContext;

    public static class NonVideoUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        public final Context appContext;

        public NonVideoUriLoaderFactory(Context context) {
            this.appContext = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new NonVideoUriLoader(appContext);
        }
    }

    public NonVideoUriLoader(Context context) {
        // The application context is kept so the loader does not hold on to a shorter-lived
        // context.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public boolean handles(Object model) {
        Uri uri = (Uri) model;
        return MediaStoreUtil.isMediaStoreUri(uri) && !uri.getPathSegments().contains("video");
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
        Uri uri = (Uri) model;
        // For any non-thumbnail size this loader yields no load data; otherwise the URI itself
        // serves as the cache key.
        return (MediaStoreUtil.isThumbnailSize(width, height)) ?
                new ModelLoader.LoadData<>(
                        new ObjectKey(uri),
                        ThumbFetcher.build(appContext, uri, new ThumbFetcher.ImageThumbnailQuery(this.appContext.getContentResolver())))
                : null;
    }

}
