/*
 * Keeps one released flag for a pooled object: FactoryPool sets it on release and clears it on
 * acquire, and checkNotReleased throws IllegalStateException while it is set.
 */
package pool;

import androidx.annotation.NonNull;

/**
 * 记录池化对象是否已被释放
 *
 * @see FactoryPools.Poolable
 */
public abstract class ReleaseTracker {

    @NonNull
    public static ReleaseTracker create() {

        return new Default();

    }

    public abstract void setReleased(boolean isReleased);

    public abstract void checkNotReleased();

    public static class Default extends ReleaseTracker {

        /**
         * Volatile, so a release on one thread is visible to a check on another.
         */
        public volatile boolean isReleased;

        @Override
        public void setReleased(boolean isReleased) {
            this.isReleased = isReleased;
        }

        @Override
        public void checkNotReleased() {
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }
    }

}
