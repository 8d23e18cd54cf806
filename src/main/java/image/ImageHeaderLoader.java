/*
 * Holds what reading image headers needs: the Glide header parsers, a parser registry, a pool and
 * a content resolver, all fixed at construction.
 */
package image;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

import a.a_2;

import u3.b_2;

public class ImageHeaderLoader {

    /**
     * Created once per class load and shared, as arrayPool, by every instance.
     */
    public static final a_2 bytePool = new a_2(2);

    public final b_2 BitmapPool;

    public final List<ImageHeaderParser> headerParsers;

    public final a_2 arrayPool;

    public final ContentResolver contentResolver;

    public final ParserRegistry parserRegistry;

    public ImageHeaderLoader(List<ImageHeaderParser> headerParsers,
                             ParserRegistry parserRegistry,
                             b_2 BitmapPool,
                             ContentResolver contentResolver) {
        this.arrayPool = bytePool;
        this.parserRegistry = parserRegistry;
        this.BitmapPool = BitmapPool;
        this.contentResolver = contentResolver;
        this.headerParsers = headerParsers;
    }

}
