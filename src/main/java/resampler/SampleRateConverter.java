package resampler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;

/**
 * Band-limited sample-rate converter for interleaved little-endian PCM (windowed-sinc
 * interpolation, SSRC-style constructor). The constructor runs the whole conversion: length bytes
 * of nch-channel, bps-byte samples at sfrq Hz are read from in and written to out as dbps-byte
 * samples at dfrq Hz. One-byte samples are unsigned, wider ones signed. att is an attenuation in
 * dB, dither a non-zero value adds triangular dither of one output step, and twopass scales the
 * result down when it would clip. The streams are left open.
 */
public class SampleRateConverter {
    /** sinc zero crossings kept on each side of the filter centre */
    private static final int ZEROS = 16;
    /** table entries per zero crossing */
    private static final int PHASES = 256;
    /** cutoff as a fraction of the lower Nyquist frequency */
    private static final double ROLLOFF = 0.95;

    public SampleRateConverter(InputStream in, OutputStream out, int sfrq, int dfrq, int bps, int dbps,
                               int nch, int length, double att, int dither, boolean twopass) throws IOException {
        long inFrames = length / ((long) bps * nch);
        long outFrames = inFrames * dfrq / sfrq;
        double gain = Math.pow(10, -att / 20);
        DataInputStream src = new DataInputStream(new BufferedInputStream(in));
        OutputStream dst = new BufferedOutputStream(out);
        Random random = new Random(0);
        if (!twopass) {
            convert(src, null, dst, sfrq, dfrq, bps, dbps, nch, inFrames, outFrames, gain, dither, random);
        } else {
            // Pass one keeps the converted samples as floats and finds the peak; pass two scales
            // them so the peak stays within full scale.
            File temp = File.createTempFile("resample", ".f32");
            try {
                double peak;
                try (DataOutputStream floats = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(temp)))) {
                    peak = convert(src, floats, null, sfrq, dfrq, bps, dbps, nch, inFrames, outFrames, gain, dither, random);
                }
                double scale = peak > 1 ? 1 / peak : 1;
                try (DataInputStream floats = new DataInputStream(new BufferedInputStream(new FileInputStream(temp)))) {
                    for (long i = 0; i < outFrames * nch; i++) {
                        writeSample(dst, floats.readFloat() * scale, dbps, dither, random);
                    }
                }
            } finally {
                temp.delete();
            }
        }
        dst.flush();
    }

    /**
     * Resamples every frame; samples go to floats when it is given, else to out. Returns the peak
     * absolute sample value (1.0 is full scale).
     */
    private static double convert(DataInputStream in, DataOutputStream floats, OutputStream out, int sfrq,
                                  int dfrq, int bps, int dbps, int nch, long inFrames, long outFrames,
                                  double gain, int dither, Random random) throws IOException {
        // Cutoff in cycles per input sample relative to the input Nyquist frequency.
        double cutoff = Math.min(1.0, (double) dfrq / sfrq) * ROLLOFF;
        int half = (int) Math.ceil(ZEROS / cutoff) + 1;
        double[] table = new double[ZEROS * PHASES + 2];
        for (int i = 0; i < table.length; i++) {
            double x = (double) i / PHASES;
            double sinc = i == 0 ? 1 : Math.sin(Math.PI * x) / (Math.PI * x);
            double u = Math.min(1, x / ZEROS);
            // Blackman window over the kept zero crossings
            table[i] = sinc * (0.42 + 0.5 * Math.cos(Math.PI * u) + 0.08 * Math.cos(2 * Math.PI * u));
        }
        int size = Integer.highestOneBit(2 * half + 2) << 1;
        int mask = size - 1;
        double[][] ring = new double[nch][size];
        double[] acc = new double[nch];
        long filled = 0;
        double peak = 0;
        double step = (double) sfrq / dfrq;
        for (long n = 0; n < outFrames; n++) {
            double t = n * step;
            long center = (long) Math.floor(t);
            // Read ahead up to the last input frame the filter needs; past the end, zeros.
            while (filled <= center + half) {
                for (int c = 0; c < nch; c++) {
                    ring[c][(int) (filled & mask)] = filled < inFrames ? readSample(in, bps) : 0;
                }
                filled++;
            }
            Arrays.fill(acc, 0);
            for (long k = Math.max(0, center - half + 1); k <= center + half; k++) {
                double pos = Math.abs(t - k) * cutoff * PHASES;
                int idx = (int) pos;
                if (idx >= ZEROS * PHASES) {
                    continue;
                }
                double w = table[idx] + (pos - idx) * (table[idx + 1] - table[idx]);
                for (int c = 0; c < nch; c++) {
                    acc[c] += w * ring[c][(int) (k & mask)];
                }
            }
            for (int c = 0; c < nch; c++) {
                double v = acc[c] * cutoff * gain;
                peak = Math.max(peak, Math.abs(v));
                if (floats != null) {
                    floats.writeFloat((float) v);
                } else {
                    writeSample(out, v, dbps, dither, random);
                }
            }
        }
        return peak;
    }

    /**
     * Reads one little-endian sample of bps bytes as a value in [-1, 1).
     */
    private static double readSample(DataInputStream in, int bps) throws IOException {
        long v = 0;
        for (int b = 0; b < bps; b++) {
            int x = in.read();
            if (x < 0) {
                throw new EOFException();
            }
            v |= (long) x << (8 * b);
        }
        if (bps == 1) {
            v -= 128;
        } else if ((v & (1L << (8 * bps - 1))) != 0) {
            v -= 1L << (8 * bps);
        }
        return v / (double) (1L << (8 * bps - 1));
    }

    /**
     * Writes v (1.0 is full scale) as a clipped little-endian sample of dbps bytes.
     */
    private static void writeSample(OutputStream out, double v, int dbps, int dither, Random random)
            throws IOException {
        double scale = 1L << (8 * dbps - 1);
        double x = v * scale;
        if (dither != 0) {
            x += random.nextDouble() - random.nextDouble();
        }
        long s = Math.round(x);
        s = Math.max(-(long) scale, Math.min((long) scale - 1, s));
        if (dbps == 1) {
            s += 128;
        }
        for (int b = 0; b < dbps; b++) {
            out.write((int) (s >> (8 * b)) & 0xff);
        }
    }
}
