/*
 * Runs as a BaseDecoder whose decode loop reads the microphone through AudioRecord and hands each
 * packet to the AudioEncoder with a microsecond timestamp. release frees the recorder afterwards.
 * The loop starts with 25 preallocated 2048-byte buffers from a queue. Buffers taken from the
 * queue go to the encoder and are not put back, so once those 25 are used each read allocates a
 * new buffer.
 */
package app.audio.poll;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import app.audio4.AudioEncoder;
import app.audio4.BaseDecoder;
import logging.Logger;
import app.recorder2.BaseRecorder;
import crashlog.CrashReporter;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Records 16-bit mono PCM at 44.1 kHz from the microphone and feeds each 2048-byte read to the
 * encoder until the thread is interrupted or a read returns an error code.
 */
public class SoftwareAudioPoller extends BaseDecoder
{
    private static final String TAG = "AudioSoftwarePoller";

    private final AudioEncoder consumer;
    private AudioRecord recorder;

    public SoftwareAudioPoller(BaseRecorder recorder, AudioEncoder consumer) {
        super(recorder, null);
        this.consumer = consumer;
        log.append("AudioSoftwarePoller");
    }

    @Override
    protected void decode() {
        final int sampleRate = 44100;
        final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        final int inputChannels = AudioFormat.CHANNEL_IN_MONO;
        // 49152 bytes (12 * 4096) is used unless the platform minimum is larger.
        int DESIRED_BUFFER_SIZE = 49152;
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, inputChannels, audioFormat);
        int bufferSize = DESIRED_BUFFER_SIZE;
        if(bufferSize < minBufferSize){
            // round up to the next multiple of 4096 bytes
            int OPTIMAL_BUFFER_SIZE_IN_BYTES = 2048;
            // Worked example: a minimum of 50000 gives (50000 / 2048 + 1) * 2048 * 2 = 25 * 4096 =
            // 102400 bytes.
            int TIMES_THE_OPTIMAL_BUFFER_SIZE = (minBufferSize / OPTIMAL_BUFFER_SIZE_IN_BYTES + 1);
            bufferSize = (TIMES_THE_OPTIMAL_BUFFER_SIZE * OPTIMAL_BUFFER_SIZE_IN_BYTES * 2);
        }
        final int buffer_size_in_bytes = 2048;
        final int maxCachedPackets = 50;
        // Capacity 50, but only half is filled before recording starts.
        final ArrayBlockingQueue<byte[]> cachedPcmPackets = new ArrayBlockingQueue(maxCachedPackets);
        for(int i = 0; i < maxCachedPackets/2; i++){
            cachedPcmPackets.add(new byte[buffer_size_in_bytes]);
        }
        Logger.d(TAG, "minBufferSize:"+minBufferSize+ " bufferSize:"+bufferSize);
        log.append(" minBufferSize:").append(minBufferSize);
        log.append(" bufferSize:").append(bufferSize);

        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                sampleRate,
                inputChannels,
                audioFormat,
                bufferSize);

        // Recording starts before the loop and continues until release is called.
        recorder.startRecording();
        boolean readError = false;
        while( !Thread.currentThread().isInterrupted() ){
            byte[] pcmPacket = null;
            if(cachedPcmPackets.isEmpty()){
                pcmPacket = new byte[buffer_size_in_bytes];
            } else {
                pcmPacket = cachedPcmPackets.poll();
            }
            // Negative results are error codes, and only the two listed are logged. Only the bytes
            // read are fed to the encoder, and an error code ends the loop.
            final int readResult = recorder.read(pcmPacket, 0, buffer_size_in_bytes);
            boolean hasError = false;
            switch (readResult) {
                case AudioRecord.ERROR_INVALID_OPERATION:
                case AudioRecord.ERROR_BAD_VALUE:
                    Logger.w(TAG, "poll() readResult:"+readResult);
                    // only the first read error goes into the log
                    if(readError == false) {
                        hasError = true;
                        readError = true;
                    }
                    break;

                default: break;
            }
            if(hasError){
                log.append(" poll() error:").append(readResult);
            }
            if(readResult < 0){
                break;
            }
            // A zero-length read delivers nothing and the loop reads again.
            if(readResult == 0){
                continue;
            }
            if(readResult < buffer_size_in_bytes){
                // A short read is trimmed so that the encoder receives exactly the bytes captured.
                pcmPacket = Arrays.copyOf(pcmPacket, readResult);
            }
            // System.nanoTime is monotonic; dividing by 1000 gives microseconds, taken after the
            // read returns.
            consumer.feedAudio(pcmPacket, System.nanoTime() / 1000);
        }
    }

    @Override
    protected void release() {
        Logger.d(TAG, "release().");
        try {
            if(recorder != null) {
                // The listener is cleared before release, and the field is nulled so that a second
                // release call does nothing.
                recorder.setRecordPositionUpdateListener(null);
                recorder.release();
                recorder = null;
            }
        } catch (Exception e){
            e.printStackTrace();
            flushLog();
            CrashReporter.logException(e);
        }
    }

}
