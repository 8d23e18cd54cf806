/*
 * Pool factory that supplies a new, empty ArrayList whenever the pool has nothing to reuse.
 */
package app.pool;

import java.util.ArrayList;

public class ArrayListFactory implements FactoryPools.PoolFactory {
    @Override // app.pool.FactoryPools.PoolFactory
    public Object create() {
        return new ArrayList();
    }
}
