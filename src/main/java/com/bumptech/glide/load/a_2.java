/*
 * Finds an image's orientation or type by asking a list of header parsers in order and returning
 * the first answer that is not the miss value, which is -1 for orientation and UNKNOWN for type.
 * Each public entry point turns one source (a file descriptor rewinder, an InputStream or a
 * ByteBuffer) into a small callback (f_2 or g_2) that runs one parser. It hands that callback to
 * the shared loop c or g. The descriptor and stream variants restore the read position after every
 * parser, so each parser reads the data from the same start.
 */
package com.bumptech.glide.load;

import stream.PooledBufferedInputStream;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import pool.ByteArrayPool;

import static com.bumptech.glide.load.ImageHeaderParser.ImageType.UNKNOWN;

public final class a_2 {

    public interface f_2 {
        int a(ImageHeaderParser parser) throws IOException;
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static int a(@NonNull List<ImageHeaderParser> parsers,
            @NonNull final ParcelFileDescriptorRewinder rewinder, @NonNull final ByteArrayPool pool)
            throws IOException {
        return c(parsers, new f_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    is = new PooledBufferedInputStream(new FileInputStream(rewinder.a().getFileDescriptor()), pool);
                    return parser.b(is, pool);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            // Ignored.
                        }
                    }
                    rewinder.a();
                }
            }
        });
    }

    public static int b(
            @NonNull List<ImageHeaderParser> imageHeaderParsers,
            @Nullable InputStream is,
            @NonNull final ByteArrayPool byteArrayPool) throws IOException {
        // A null stream returns -1 without asking any parser.
        if (is == null) {
            return -1;
        }

        // Every parser must reread the header through mark/reset, so a stream without mark support
        // is wrapped in a pooled buffered stream.
        if (!is.markSupported()) {
            is = new PooledBufferedInputStream(is, byteArrayPool);
        }

        // 5 * 1024 * 1024 is 5,242,880 bytes. Under the InputStream contract, reset is only
        // guaranteed to work if a parser reads no more than this after the mark.
        final int markLimit = 5 * 1024 * 1024;
        is.mark(markLimit);
        final InputStream markedIs = is;
        return c(imageHeaderParsers, new f_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.b(markedIs, byteArrayPool);
                } finally {
                    // Reset runs in finally, so the next parser starts at the marked position
                    // whether this one returned or threw.
                    markedIs.reset();
                }
            }
        });
    }

    /**
     * An empty list yields -1, and an IOException from any parser stops the loop and propagates.
     * Example: if the parsers give -1, 6 and 3, the result is 6 and the third parser is never
     * called.
     */
    public static int c(@NonNull List<ImageHeaderParser> parsers,
            f_2 step) throws IOException {
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            int orientation = step.a(parser);
            if (orientation != -1) {
                return orientation;
            }
        }

        return -1;
    }


    public interface g_2 {
        ImageType a(ImageHeaderParser parser) throws IOException;
    }

    @NonNull
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static ImageType d(@NonNull List<ImageHeaderParser> parsers,
            @NonNull final ParcelFileDescriptorRewinder rewinder, @NonNull final ByteArrayPool byteArrayPool)
            throws IOException {
        return g(parsers, new g_2() {
            @Override
            public ImageType a(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    is = new PooledBufferedInputStream(new FileInputStream(rewinder.a().getFileDescriptor()),
                            byteArrayPool);
                    return parser.c(is);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            // Ignored.
                        }
                    }
                    rewinder.a();
                }
            }
        });
    }

    @NonNull
    public static ImageType e(@NonNull List<ImageHeaderParser> parsers,
            @Nullable InputStream is, @NonNull final ByteArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new PooledBufferedInputStream(is, byteArrayPool);
        }

        final int markLimit = 5 * 1024 * 1024;
        is.mark(markLimit);
        final InputStream markedIs = is;
        return g(parsers, new g_2() {
            @Override
            public ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.c(markedIs);
                } finally {
                    markedIs.reset();
                }
            }
        });
    }

    @NonNull
    public static ImageType f(@NonNull List<ImageHeaderParser> parsers,
            @Nullable final ByteBuffer buffer) throws IOException {
        // The same buffer object goes to every parser, and this code does not reposition it
        // between them.
        if (buffer == null) {
            return UNKNOWN;
        }

        return g(parsers, new g_2() {
            @Override
            public ImageType a(ImageHeaderParser parser) throws IOException {
                return parser.a(buffer);
            }
        });
    }

    /**
     * Same first-match loop as c, with UNKNOWN as the miss value; an empty list returns UNKNOWN.
     */
    @NonNull
    public static ImageType g(@NonNull List<ImageHeaderParser> parsers,
            g_2 step) throws IOException {
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            ImageType type = step.a(parser);
            if (type != UNKNOWN) {
                return type;
            }
        }

        return UNKNOWN;
    }
}
