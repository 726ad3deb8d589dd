/*
 * Turns a raw 16-bit PCM file into a WAV file by writing a 44-byte header built from the input's
 * size, sample rate and channel count, then copying the input after it in chunks. The chunk size
 * comes from AudioRecord.getMinBufferSize, and the copy checks the thread's interrupt flag between
 * chunks so a caller can cancel a long conversion.
 */
package app.audio5;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class WavWriter {

    public static void writeWavFile(
            int sampleRate,
            int channelMask,
            int channels,
            File input,
            File output
    ) throws IOException, InterruptedException {
        // channelMask is used only here to size the buffer; the header takes its channel count
        // from the separate channels argument.
        int bufferSize = AudioRecord.getMinBufferSize(
            sampleRate,
            channelMask,
            AudioFormat.ENCODING_PCM_16BIT
        );

        int numberOfChannels = channels;
        long sampleRateVal = sampleRate;
        // (Sample Rate * BitsPerSample * Channels) / 8
        long byteRate = sampleRate * 16 * numberOfChannels / 8;

        int readSize;
        byte[] audioBuffer = new byte[bufferSize];

        try (
            FileInputStream fin = new FileInputStream(input);
            FileOutputStream fos = new FileOutputStream(output)
        ) {
            // The input size is read once before copying and becomes the data chunk size; the RIFF
            // size adds 36 for the header bytes that follow the RIFF size field.
            long fileSize = fin.getChannel().size();

            writeWavHeader(
                fos,
                fileSize,
                fileSize + 36,
                sampleRateVal,
                numberOfChannels,
                byteRate
            );

            while ((readSize = fin.read(audioBuffer)) != -1) {
                // On interrupt, try-with-resources closes both streams, leaving the output with
                // the header and the chunks written so far.
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                fos.write(audioBuffer, 0, readSize);
            }
        }
    }

    // Writes the 44-byte header of a 16-bit PCM WAV file.
    private static void writeWavHeader(
            FileOutputStream fos,
            long fileSize,
            long totalDataLen,
            long sampleRate,
            int channels,
            long byteRate
    ) throws IOException {
        // Multi-byte fields are little-endian, low byte first, and sizes keep only their low four
        // bytes. Format tag 1 marks uncompressed PCM, the fmt chunk length is 16, and block align
        // is bytes per frame, e.g. 4 for stereo.
        byte[] header = new byte[] {
            // RIFF/WAVE header
            'R', 'I', 'F', 'F',
            (byte) (totalDataLen & 0xff),
            (byte) ((totalDataLen >> 8) & 0xff),
            (byte) ((totalDataLen >> 16) & 0xff),
            (byte) ((totalDataLen >> 24) & 0xff),
            'W', 'A', 'V', 'E',
            // 'fmt ' chunk
            'f', 'm', 't', ' ',
            16, 0, 0, 0,
            1, 0,
            // numberOfChannels
            (byte) channels, 0,
            // sampleRate
            (byte) (sampleRate & 0xff),
            (byte) ((sampleRate >> 8) & 0xff),
            (byte) ((sampleRate >> 16) & 0xff),
            (byte) ((sampleRate >> 24) & 0xff),
            // byteRate
            (byte) (byteRate & 0xff),
            (byte) ((byteRate >> 8) & 0xff),
            (byte) ((byteRate >> 16) & 0xff),
            (byte) ((byteRate >> 24) & 0xff),
            // blockAlign
            (byte) (channels * 2), 0,
            // bitsPerSample
            16, 0,
            // 'data' chunk
            'd', 'a', 't', 'a',
            // fileSize
            (byte) (fileSize & 0xff),
            (byte) ((fileSize >> 8) & 0xff),
            (byte) ((fileSize >> 16) & 0xff),
            (byte) ((fileSize >> 24) & 0xff),
        };

        // The 44 bytes are 12 for the RIFF and WAVE fields, 24 for the fmt chunk and 8 for the
        // data chunk header.
        fos.write(header, 0, 44);
    }
}
