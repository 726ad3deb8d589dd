/*
 * Asks each ImageHeaderParser in a list in turn and stops at the first one that gives an answer,
 * for three kinds of input: a ParcelFileDescriptorRewinder, an InputStream or a ByteBuffer. Each
 * public method wraps its input in a small callback (k_2 for int, l_2 for ImageType, j_2 for
 * boolean) and hands it to one of three private loops, d, h and l, which treat -1, UNKNOWN and
 * false as "no answer" and move on to the next parser. Stream inputs are marked once up front and
 * reset after every parser, so each parser starts at the same position, while descriptor inputs
 * get a freshly opened buffered stream per parser. A null stream or buffer returns the no-answer
 * value without consulting any parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import buffer.ByteBufferUtils;
import pool.ArrayPool;

public abstract class a_2 {

    /**
     * Opens a new buffered stream over the descriptor for each parser in turn and returns the
     * first int result other than -1, or -1 if no parser gives one.
     */
    public static int a(List list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return d(list, new k_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                // Declared before the try so the finally block can skip release() when opening the
                // stream throws; the b() call on the rewinder still runs in that case.
                RecyclableBufferedInputStream resettableInputStream = null;
                try {
                    resettableInputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.b().getFileDescriptor()), arrayPool);
                    return imageHeaderParser.a(resettableInputStream, arrayPool);
                } finally {
                    if (resettableInputStream != null) {
                        resettableInputStream.release();
                    }
                    // Runs after every parser, even one that throws, so b() is called once more
                    // before d moves on to the next parser, and again after the last one finishes.
                    parcelFileDescriptorRewinder.b();
                }
            }
        });
    }

    public static int b(List list, InputStream inputStream, final ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // Streams whose markSupported() is false, such as FileInputStream, are wrapped so the mark
        // and reset calls below can work.
        InputStream resettableInputStream = inputStream.markSupported() ? inputStream : new RecyclableBufferedInputStream(inputStream, arrayPool);
        // 5 MB mark limit so every parser can reset the stream to its start
        resettableInputStream.mark(5242880);
        final InputStream inputStream2 = resettableInputStream;
        return d(list, new k_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.a(inputStream2, arrayPool);
                } finally {
                    // Resetting in finally returns the stream to the mark even when the parser
                    // throws, so the next parser in d reads the same bytes; after the last parser
                    // the stream is left at the mark for the caller.
                    inputStream2.reset();
                }
            }
        });
    }

    /**
     * Hands the same buffer to every parser and calls ByteBufferUtils.release on it after each
     * one, even when the parser throws.
     */
    public static int c(List list, final ByteBuffer byteBuffer, final ArrayPool arrayPool) throws IOException {
        if (byteBuffer == null) {
            return -1;
        }
        return d(list, new k_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.f(byteBuffer, arrayPool);
                } finally {
                    ByteBufferUtils.release(byteBuffer);
                }
            }
        });
    }

    /**
     * Tries parsers in list order and stops at the first result other than -1: with results -1, 0,
     * 7 it returns 0 and never runs the third parser. An empty list gives -1, and an exception
     * from a parser ends the loop and reaches the caller.
     */
    private static int d(List list, k_2 intCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int parse = intCallback.a((ImageHeaderParser) list.get(i));
            if (parse != -1) {
                return parse;
            }
        }
        return -1;
    }

    /**
     * Same pattern as a, but calls each parser's d method on the fresh stream and stops at the
     * first type that is not UNKNOWN.
     */
    public static ImageHeaderParser.ImageType e(List list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return h(list, new l_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream resettableInputStream = null;
                try {
                    resettableInputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.b().getFileDescriptor()), arrayPool);
                    return imageHeaderParser.d(resettableInputStream);
                } finally {
                    if (resettableInputStream != null) {
                        resettableInputStream.release();
                    }
                    parcelFileDescriptorRewinder.b();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType f(List list, InputStream inputStream, final ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        InputStream resettableInputStream = inputStream.markSupported() ? inputStream : new RecyclableBufferedInputStream(inputStream, arrayPool);
        // The mark is set at the stream's current position, so a stream the caller has already
        // read from is reset to that point, not to byte zero.
        resettableInputStream.mark(5242880);
        final InputStream inputStream2 = resettableInputStream;
        return h(list, new l_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.d(inputStream2);
                } finally {
                    inputStream2.reset();
                }
            }
        });
    }

    /**
     * Unlike the other ByteBuffer methods, this one takes no ArrayPool, because the parser's c
     * method is given only the buffer.
     */
    public static ImageHeaderParser.ImageType g(List list, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return h(list, new l_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.c(byteBuffer);
                } finally {
                    ByteBufferUtils.release(byteBuffer);
                }
            }
        });
    }

    /**
     * Returns the first type that is not UNKNOWN and skips the remaining parsers; if every parser
     * returns UNKNOWN or the list is empty, the result is UNKNOWN.
     */
    private static ImageHeaderParser.ImageType h(List list, l_2 imageTypeCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType parse = imageTypeCallback.a((ImageHeaderParser) list.get(i));
            if (parse != ImageHeaderParser.ImageType.UNKNOWN) {
                return parse;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Opens a fresh buffered stream for each parser, as a and e do, and passes the parser's b
     * method both the stream and the pool.
     */
    public static boolean i(List list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return l(list, new j_2() {
            @Override
            public boolean a(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream resettableInputStream = null;
                try {
                    resettableInputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.b().getFileDescriptor()), arrayPool);
                    return imageHeaderParser.b(resettableInputStream, arrayPool);
                } finally {
                    if (resettableInputStream != null) {
                        resettableInputStream.release();
                    }
                    parcelFileDescriptorRewinder.b();
                }
            }
        });
    }

    /**
     * A null stream answers false without consulting any parser.
     */
    public static boolean j(List list, InputStream inputStream, final ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return false;
        }
        InputStream resettableInputStream = inputStream.markSupported() ? inputStream : new RecyclableBufferedInputStream(inputStream, arrayPool);
        resettableInputStream.mark(5242880);
        final InputStream inputStream2 = resettableInputStream;
        return l(list, new j_2() {
            @Override
            public boolean a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.b(inputStream2, arrayPool);
                } finally {
                    inputStream2.reset();
                }
            }
        });
    }

    public static boolean k(List list, final ByteBuffer byteBuffer, final ArrayPool arrayPool) throws IOException {
        if (byteBuffer == null) {
            return false;
        }
        return l(list, new j_2() {
            @Override
            public boolean a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.e(byteBuffer, arrayPool);
                } finally {
                    ByteBufferUtils.release(byteBuffer);
                }
            }
        });
    }

    /**
     * A true result from any parser ends the loop at once; false comes back only when every parser
     * said false or the list is empty.
     */
    private static boolean l(List list, j_2 booleanCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (booleanCallback.a((ImageHeaderParser) list.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Callback used by l; each public boolean method supplies one bound to its own input.
     */
    private interface j_2 {
        boolean a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Callback used by h, one per public ImageType method.
     */
    private interface l_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Callback used by d; a return of -1 means this parser had no answer.
     */
    private interface k_2 {
        int a(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
