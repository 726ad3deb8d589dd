/*
 * Checks that WavWriter.writeWavFile copies a raw PCM file unchanged behind a 44-byte
 * little-endian RIFF/WAVE header whose fields match the sample rate, channel count and 16-bit
 * samples it is given. Each test writes its input into a temporary folder, runs the writer, then
 * reads the header fields back at their fixed byte offsets.
 */
package app.audio5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.AudioFormat;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WavWriterTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The mixed audio track of an export is raw PCM wrapped in a 44-byte WAV header. */
    @Test
    public void wrapsPcmBehindAHeaderThatDescribesIt() throws Exception {
        byte[] pcm = new byte[10000];
        // The (byte)(i * 7) pattern makes neighbouring bytes differ, so a dropped or shifted byte
        // in the copied body fails the array comparison.
        for (int i = 0; i < pcm.length; i++) pcm[i] = (byte) (i * 7);
        File in = tmp.newFile("in.pcm");
        File out = tmp.newFile("out.wav");
        Files.write(in.toPath(), pcm);

        WavWriter.writeWavFile(44100, AudioFormat.CHANNEL_IN_STEREO, 2, in, out);

        byte[] wav = Files.readAllBytes(out.toPath());
        assertEquals(44 + pcm.length, wav.length);
        ByteBuffer h = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // The RIFF size counts everything after its own 8 bytes: 36 more header bytes plus the
        // data, here 10000 + 36 = 10036.
        assertEquals(pcm.length + 36, h.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8, "US-ASCII"));
        assertEquals(1, h.getShort(20));
        assertEquals(2, h.getShort(22));
        assertEquals(44100, h.getInt(24));
        // Byte rate is rate × channels × 2 bytes per 16-bit sample: 44100 × 2 × 2 = 176400.
        assertEquals(44100 * 2 * 2, h.getInt(28));
        assertEquals(16, h.getShort(34));
        assertEquals("data", new String(wav, 36, 4, "US-ASCII"));
        assertEquals(pcm.length, h.getInt(40));
        byte[] body = new byte[pcm.length];
        System.arraycopy(wav, 44, body, 0, body.length);
        assertArrayEquals(pcm, body);
    }

    /** A mono mix: each frame is one 16-bit sample, two bytes. */
    @Test
    public void monoHeaderHasTwoByteFrames() throws Exception {
        File in = tmp.newFile("mono.pcm");
        File out = tmp.newFile("mono.wav");
        Files.write(in.toPath(), new byte[100]);

        WavWriter.writeWavFile(44100, AudioFormat.CHANNEL_IN_MONO, 1, in, out);

        ByteBuffer h = ByteBuffer.wrap(Files.readAllBytes(out.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1, h.getShort(22));
        // For mono the byte rate halves to 44100 × 1 × 2 = 88200, and the block align at offset 32
        // is one 2-byte sample.
        assertEquals(44100 * 2, h.getInt(28));
        assertEquals(2, h.getShort(32));
    }
}
