/*
 * Holds a map from load keys to load paths and an atomic slot for one pending key. It also keeps a
 * shared placeholder load path whose single decode path maps Object to Object, with no decoders
 * and a unit transcoder.
 */
package app.registry;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import cache.LoadKey;

import decode.DecodePath;
import decode.LoadPath;

import transcode.UnitTranscoder;

import util.HeaderMap;

public class ConfigHolder {
    public final HeaderMap<LoadKey, LoadPath<?, ?, ?>> cache = new HeaderMap<>();
    public final AtomicReference<LoadKey> pendingRequest = new AtomicReference<>();
     /**
      * Static, so every holder shares this one placeholder instance.
      */
     public static final LoadPath<?, ?, ?> emptyTranscoder = new LoadPath<>(
                 Object.class,
                 Object.class, Object.class,
                 Collections.singletonList(new DecodePath<>(Object.class, Object.class, Object.class, Collections.emptyList(), new UnitTranscoder(), null)),
                 null);
}
