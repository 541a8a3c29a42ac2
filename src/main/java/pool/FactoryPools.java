/*
 * Builds object pools that never come up empty: when the underlying androidx pool has nothing to
 * hand out, a factory makes a new object. Acquire and release go through FactoryPool, which runs a
 * reset callback on release and, for Poolable objects, flips their ReleaseTracker flag. The
 * tracker is cleared on acquire and set on release, so checkNotReleased can catch an object used
 * after it was handed back. List pools reuse ArrayLists and clear them on release.
 */
package pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * @see androidx.core.util.Pools
 */
public final class FactoryPools {

    public interface ResetCallback<T> {

        void reset(@NonNull T t);

    }

    public interface Poolable {

        @NonNull
        ReleaseTracker getReleaseTracker();

    }

    public interface Factory<T> {

        T create();
    }


    /**
     * Shared by every type through defaultResetter; the unchecked cast there works because this
     * callback never reads its argument.
     */
    public static final ResetCallback<Object> NO_OP_RESET = new ResetCallback<Object>() {


        @Override
        public void reset(@NonNull Object o) {
        }

    };


    @NonNull
    public static <T extends Poolable> Pools.Pool<T> wrap(@NonNull Pools.Pool<T> pool,
                                                          @NonNull Factory<T> factory) {

        // The Poolable bound is only on this entry point; FactoryPool itself checks instanceof, so
        // newPool accepts any type.
        return newPool(pool, factory, FactoryPools.<T>defaultResetter());

    }

    @NonNull
    public static <T> Pools.Pool<T> newPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
                                            @NonNull ResetCallback<T> resetter) {

        return new FactoryPool<T>(pool, factory, resetter);

    }


    @SuppressWarnings("unchecked")
    @NonNull
    public static <T> ResetCallback<T> defaultResetter() {

        return (ResetCallback<T>) NO_OP_RESET;

    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(int size,
                                                                            @NonNull Factory<T> factory) {

        // The size is the most idle objects held, not a cap on how many can exist; the factory
        // makes more whenever the pool is empty.
        Pools.Pool<T> previous = new Pools.SynchronizedPool<T>(size);

        return wrap(previous, factory);

    }

    /**
     * 创建默认大小的线程安全列表池，实现对象复用
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {

        // At most 20 cleared lists are kept for reuse; lists released once the pool is full are
        // not kept.
        final int maxSize = 20;

        return createListPool(maxSize);

    }

    /**
     * 创建指定大小的线程安全列表池，实现对象复用
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int maxSize) {

        Pools.Pool<List<T>> pool = new Pools.SynchronizedPool<List<T>>(maxSize);

        Factory<List<T>> factory = new Factory<List<T>>() {

            @Override
            public List<T> create() {

                return new ArrayList<T>();

            }

        };

        ResetCallback<List<T>> resetter = new ResetCallback<List<T>>() {

            @Override
            public void reset(@NonNull List<T> object) {
                // Clearing on release means a list from acquire starts empty, whether it is reused
                // or new.
                object.clear();
            }

        };


        return newPool(pool, factory, resetter);

    }

    /**
     * Wraps a backing pool; the backing pool decides capacity and thread safety, while this class
     * adds creation on demand and reset on release.
     */
    public static final class FactoryPool<T> implements Pools.Pool<T> {


        public final Factory<T> factory;

        public final ResetCallback<T> resetter;

        public final Pools.Pool<T> pool;

        public FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
                    @NonNull ResetCallback<T> resetter) {

            this.pool = pool;

            this.factory = factory;

            this.resetter = resetter;

        }

        @Override
        public T acquire() {

            // The backing pool returns null when it holds nothing, which is the signal to create a
            // fresh object.
            T result = pool.acquire();

            if (result == null) {
                result = factory.create();

                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    new StringBuilder().append("Created new ").append(result.getClass());
                }

            }
            // Reused and newly created objects alike are marked as not released before being
            // handed out.
            if (result instanceof Poolable) {

                ((Poolable) result).getReleaseTracker().setReleased(false);

            }
            return result;

        }

        @Override
        public boolean release(@NonNull T instance) {

            // The object is flagged as released and reset before the backing pool is asked to take
            // it. If the pool is full, release returns false and the object is dropped, but it has
            // already been reset.
            if (instance instanceof Poolable) {

                ((Poolable) instance).getReleaseTracker().setReleased(true);

            }
            // 重置对象状态
            resetter.reset(instance);

            return pool.release(instance);

        }


    }


}
