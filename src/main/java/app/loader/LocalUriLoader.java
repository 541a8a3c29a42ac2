/*
 * Gives Glide a loader for Uris with file, android.resource or content schemes. Each of the three
 * nested factories is both the ModelLoaderFactory Glide registers and the FetcherFactory the
 * loader calls back, so build passes the factory itself to a new LocalUriLoader, and buildLoadData
 * asks it for a fetcher of the matching data type: AssetFileDescriptor, ParcelFileDescriptor or
 * InputStream. Each fetcher opens the Uri through the ContentResolver its factory was created
 * with.
 */
package app.loader;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

public class LocalUriLoader<Data> implements ModelLoader<Uri, Data> {
    /**
     * Scheme matching is exact, so a Uri with no scheme, or one with "http", is left to other
     * loaders.
     */
    public static final Set<String> SCHEMES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("file", "android.resource", "content")));
    public final FetcherFactory<Data> fetcherFactory;

    public LocalUriLoader(FetcherFactory<Data> fetcherFactory) {
        this.fetcherFactory = fetcherFactory;
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options options) {
        // The Uri itself is the cache key through ObjectKey, so repeated loads of the same Uri
        // share cache entries even if the content behind it changes; the fetcher is only created
        // here, and Glide opens the data later when it calls loadData.
        return new ModelLoader.LoadData<>(new ObjectKey(model), this.fetcherFactory.openFetcher(model));
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        return SCHEMES.contains(model.getScheme());
    }

    public static final class AssetFileDescriptorFactory implements ModelLoaderFactory<Uri, AssetFileDescriptor>, LocalUriLoader.FetcherFactory<AssetFileDescriptor> {
        public final ContentResolver resolver;

        public AssetFileDescriptorFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            return new LocalUriLoader<AssetFileDescriptor>(this);
        }

        /**
         * Only the resolver is held, and it is not owned by the factory, so nothing is released.
         */
        @Override
        public void teardown() {
        }

        @Override
        public DataFetcher<AssetFileDescriptor> openFetcher(Uri uri) {
            return new AssetFileDescriptorLocalUriFetcher(this.resolver, uri);
        }
    }

    /**
     * Produces ParcelFileDescriptor fetchers; every loader built here shares this factory and its
     * resolver.
     */
    public static class ParcelFileDescriptorFactory implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, LocalUriLoader.FetcherFactory<ParcelFileDescriptor> {
        public final ContentResolver contentResolver;

        public ParcelFileDescriptorFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        @NonNull
        public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            return new LocalUriLoader<ParcelFileDescriptor>(this);
        }

        @Override
        public void teardown() {
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> openFetcher(Uri uri) {
            return new FileDescriptorLocalUriFetcher(this.contentResolver, uri);
        }
    }

    /**
     * Produces InputStream fetchers the same way as the other two factories, differing only in the
     * fetcher class openFetcher returns.
     */
    public static class StreamFactory implements ModelLoaderFactory<Uri, InputStream>, LocalUriLoader.FetcherFactory<InputStream> {
        public final ContentResolver contentResolver;

        public StreamFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        @NonNull
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new LocalUriLoader<InputStream>(this);
        }

        @Override
        public void teardown() {
        }

        @Override
        public DataFetcher<InputStream> openFetcher(Uri uri) {
            return new StreamLocalUriFetcher(this.contentResolver, uri);
        }
    }

    /**
     * The one callback through which a LocalUriLoader gets a fetcher for a Uri; implementing it
     * lets a factory choose the data type without the loader knowing it.
     */
    public interface FetcherFactory<Data> {
        DataFetcher<Data> openFetcher(Uri uri);
    }
}
