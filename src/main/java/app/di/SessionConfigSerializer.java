/*
 * Converts SessionConfig to and from bytes through the bt.b_2.d instance for the d0_2 interface,
 * with one shared serializer instance and one shared default value.
 */
package app.di;

import androidx.datastore.core.CorruptionException;

import hs.s_2;
import kr.i0_2;
import q5.d0_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SessionConfigSerializer implements d0_2 {
    public static final SessionConfigSerializer INSTANCE;
    private static final SessionConfig DEFAULT;
    private SessionConfigSerializer() {
    }

    static {
        INSTANCE = new SessionConfigSerializer();
        // The default has all five constructor arguments null, and every b() call returns this
        // same object.
        DEFAULT = new SessionConfig(null, null, null, null, null);
    }

    // Writes the given config to the stream.
    @Override
    public Object a(Object obj, OutputStream outputStream, pr.e_2 continuation) throws IOException {
        return writeConfig((SessionConfig) obj, outputStream, continuation);
    }

    // Reads a config from the stream as JSON.
    @Override
    public Object c(InputStream inputStream, pr.e_2 continuation) throws CorruptionException {
        // Any failure while reading or decoding, runtime exceptions included, becomes a
        // CorruptionException that keeps the original cause.
        try {
            bt.b_2 json = bt.b_2.d;
            String text = s_2.A(vr.a_2.c(inputStream));
            json.a();
            return (SessionConfig) json.d(SessionConfig.Companion.serializer(), text);
        } catch (Exception e) {
            throw new CorruptionException("Cannot parse session configs", e);
        }
    }

    // Default config used when nothing is stored yet.
    @Override
    public SessionConfig b() {
        return DEFAULT;
    }

    public Object writeConfig(SessionConfig sessionConfig, OutputStream outputStream, pr.e_2 continuation) throws IOException {
        // Writes the encoded bytes in one call and neither flushes nor closes the stream.
        outputStream.write(s_2.B(bt.b_2.d.b(SessionConfig.Companion.serializer(), sessionConfig)));
        return i0_2.a;
    }
}
