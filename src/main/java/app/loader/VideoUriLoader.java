/*
 * Loads MediaStore thumbnails for video content URIs, but only for thumbnail-sized requests that
 * ask for no specific frame. The factory passes its context on; each loader keeps the application
 * context and uses its content resolver for the video thumbnail query.
 */
package app.loader;

import decode.VideoDecoder;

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

public class VideoUriLoader implements ModelLoader {

    public final Context appContext;

    public static class VideoUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        public final Context appContext;

        public VideoUriLoaderFactory(Context context) {
            this.appContext = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new VideoUriLoader(appContext);
        }
    }

    public VideoUriLoader(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public boolean handles(Object model) {
        Uri uri = (Uri) model;
        // Same test as NonVideoUriLoader with the "video" segment check inverted, so each
        // MediaStore URI goes to exactly one of the two.
        return MediaStoreUtil.isMediaStoreUri(uri) && uri.getPathSegments().contains("video");
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
        Uri uri = (Uri) model;
        // Calling equals on Long.valueOf(-1L) makes a null option a mismatch rather than a crash;
        // only -1 counts, so a request for any other frame, such as 3000, returns null.
        if (MediaStoreUtil.isThumbnailSize(width, height) && Long.valueOf(-1L).equals(options.get(VideoDecoder.TARGET_FRAME))) {
            return new ModelLoader.LoadData<>(
                    new ObjectKey(uri),
                    ThumbFetcher.build(appContext, uri, new ThumbFetcher.VideoThumbnailQuery(this.appContext.getContentResolver())));
        } else {
            return null;
        }
    }

}
