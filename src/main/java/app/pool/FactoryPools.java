/*
 * Wraps an object pool so that an empty pool falls back to a factory instead of returning null.
 * For Poolable items the released flag is cleared on acquire and set on release. Release runs a
 * resetter before handing the item back to the inner pool, whose boolean result says whether the
 * item was kept. createPool pairs a BoundedPool of the given size with a resetter that does
 * nothing.
 */
package app.pool;

import android.util.Log;

import pools.BoundedPool;
import pools.ObjectPool;

public final class FactoryPools {
    /**
     * Leaves items exactly as they were returned, so callers of createPool must clear pooled
     * objects themselves.
     */
    public static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override // app.pool.FactoryPools.Resetter
        public void reset(Object obj) {
        }
    };

    public static <T extends Poolable> ObjectPool<T> createPool(int i, PoolFactory<T> poolFactory) {
        return new FactoryPool(new BoundedPool(i), poolFactory, NO_OP_RESETTER);
    }

    public static final class FactoryPool<T> implements ObjectPool<T> {
        public final PoolFactory<T> factory;
        public final ObjectPool<T> pool;
        public final Resetter<T> resetter;

        public FactoryPool(ObjectPool<T> pool, PoolFactory<T> poolFactory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = poolFactory;
            this.resetter = resetter;
        }

        @Override // pools.ObjectPool
        public T acquire() {
            // A null here means the inner pool is empty, which triggers creation below.
            T item = (T) this.pool.acquire();
            if (item == null) {
                item = (T) this.factory.create();
                // Level 2 is Log.VERBOSE, so creation is only logged when verbose logging is
                // enabled for this tag.
                if (Log.isLoggable("FactoryPools", 2)) {
                    Log.v("FactoryPools", "Created new " + item.getClass());
                }
            }
            // The cast assumes the pool state is PoolState.Default; any other state type throws
            // ClassCastException on both acquire and release.
            if (item instanceof Poolable) {
                ((PoolState.Default) ((Poolable) item).getPoolState()).released = false;
            }
            return item;
        }

        @Override // pools.ObjectPool
        public boolean release(T item) {
            if (item instanceof Poolable) {
                ((PoolState.Default) ((Poolable) item).getPoolState()).released = true;
            }
            // Reset happens before the inner release, so an item the bounded pool rejects is still
            // reset and flagged as released.
            this.resetter.reset(item);
            return this.pool.release(item);
        }
    }

    public interface Poolable {
        PoolState getPoolState();
    }

    public interface PoolFactory<T> {
        T create();
    }

    public interface Resetter<T> {
        void reset(T item);
    }
}
