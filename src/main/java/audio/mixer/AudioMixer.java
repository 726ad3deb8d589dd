/*
 * Mixes 16-bit stereo PCM from several audio tracks into one shared 64 KiB buffer.
 * prepareVideoTracks or prepareClips first builds the tracks from clips, then adds the global
 * audio through addTrackAndStart. In parallel mode 2 each clip with sound gets its own track, and
 * the longest one is primary; otherwise all clips play one after another on a single track.
 * initialize then sets the fade lengths and starts every segment. After that, each mixChunk call
 * pulls one chunk from every track, sums the samples scaled by volume, fades and clamps them, and
 * stops once the primary track returns a short chunk.
 */
package audio.mixer;

import app.media3.AudioTrackInfo;
import app.overlay4.Overlay;
import crop.CropState;
import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioMixer {

    /**
     * Tracks mixed together; the global audio track, when present, is always added last.
     */
    private final List<AudioTrack2> tracks = new ArrayList<>();
    /**
     * Output chunk, the same size as each track's buffer, so a primary chunk shorter than this
     * length marks the end.
     */
    private final byte[] buffer = new byte[65536];
    private volatile boolean fadeInEnabled;
    private volatile boolean fadeOutEnabled;
    private volatile long totalTimeUs;
    private volatile boolean finished;
    private volatile boolean hasTracks;
    /**
     * Track whose chunk length sets how many bytes each mixChunk produces; it must be set before
     * mixChunk runs, or that call fails.
     */
    private volatile AudioTrack2 primaryTrack;
    /**
     * Fade bookkeeping in bytes: the whole mix length, the fade length, and the bytes produced so
     * far.
     */
    private long totalBytes;
    private long fadeBytes;
    private long currentBytes;

    /**
     * The global audio is cut to totalTimeUs and added as its own track. It uses segment index
     * 100, the key updateVolumes uses for it, and becomes primary when no other track is, or in
     * parallel mode when the longest clip has no sound (primaryDurationUs, the longest clip with
     * sound, is shorter than totalTimeUs), so that it sets the mix length. In parallel mode only
     * the primary track is marked ended; otherwise every track is.
     */
    private void addTrackAndStart(int parallelMode, AudioTrackInfo globalAudio, long primaryDurationUs) {
        if (globalAudio != null) {
            if (parallelMode == 2 && primaryDurationUs < totalTimeUs) {
                primaryTrack = null;
            }
            // Clamps the global audio to the mix length; for example, a start of 5 s, a 30 s
            // source and totalTimeUs of 10 s give an end of 15 s.
            long endTimeUs = globalAudio.endTimeUs;
            long globalDurationUs = globalAudio.endTimeUs - globalAudio.startTimeUs;
            if (totalTimeUs > 0 && globalDurationUs > totalTimeUs) {
                endTimeUs = globalAudio.startTimeUs + totalTimeUs;
            }
            AudioTrack2 track = new AudioTrack2(0);
            track.addFileSegment(
                    100,
                    globalAudio.uri,
                    globalAudio.startTimeUs,
                    endTimeUs,
                    globalAudio.volume,
                    1
            );
            tracks.add(track);
            if (primaryTrack == null) {
                primaryTrack = track;
            }
        }

        if (parallelMode == 2) {
            if (primaryTrack == null) {
                throw new RuntimeException("There is no audio in parallel mode.");
            }
            primaryTrack.markEnd();
        } else {
            for (AudioTrack2 track : tracks) {
                track.markEnd();
            }
        }
    }

    /**
     * One second is 44100 × 2 × 2 = 176400 bytes; the result is rounded down to a multiple of 4,
     * one stereo frame, so a seek never splits a sample.
     */
    public static long microsToBytes(long micros) {
        // 44100 Hz, 2 channels, 2 bytes per sample.
        final long bytes = (long)
                (micros * 1f / 1000000f * 44100f * 2L * 2L);
        final int alignment =  4;
        return (bytes / alignment) * alignment;
    }

    /**
     * Inverse of microsToBytes at 176400 bytes per second; for example, 88200 bytes give 500000
     * µs.
     */
    public static long bytesToUs(long bytes) {
        return (long) (bytes * 1f * 1000000f / 176400f);
    }

    public void destroy() {
        for (AudioTrack2 track : tracks) {
            track.destroy();
        }
        totalTimeUs = 0;
        primaryTrack = null;
        tracks.clear();
        Logger.debug("AudioMixer", "destroy()");
    }

    /**
     * Each call handles one 16-bit sample, so currentBytes advances by 2. The gain rises from 0 to
     * 1 across the first fadeBytes and falls toward 0 across the last fadeBytes, and only when the
     * matching flag is on. For example, with fadeBytes 176400, a sample at byte 88200 is scaled by
     * 0.5 during fade-in.
     */
    private int applyFade(int value) {
        float fadePercentage = 1.0f;
        currentBytes += 2;
        if (currentBytes <= fadeBytes) {
            if (fadeInEnabled) {
                fadePercentage = (currentBytes * 1.0f) / fadeBytes;
            }
        } else if (fadeBytes > 0 && currentBytes >= totalBytes - fadeBytes) {
            // With no length to fade over (music previewed alone: totalTimeUs 0) nothing fades.
            if (fadeOutEnabled) {
                fadePercentage = ((totalBytes - currentBytes) * 1.0f) / fadeBytes;
            }
        }

        value = (int) (value * fadePercentage);
        // Check if the value exceeds the range of a short.
        if (value > Short.MAX_VALUE) {
            value = Short.MAX_VALUE;
        } else if (value < Short.MIN_VALUE) {
            value = Short.MIN_VALUE;
        }
        return value;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    /**
     * Sums every track's segment durations, takes whole seconds, and halves them, with 180 as the
     * minimum; for example, 400 s of segments give 200, and 20 s give 180.
     */
    public int getWaitTime() {
        long totalTimeUs = 0;
        for (AudioTrack2 track : tracks) {
            totalTimeUs += track.getDurationUs();
        }
        Logger.debug("AudioMixer", ("totalTimeUs:" + totalTimeUs));
        int waitTimeMillis = (int) (totalTimeUs / 1000000L) / 2;
        Logger.debug("AudioMixer", ("waitTime:" + waitTimeMillis));
        return Math.max(waitTimeMillis, 180);
    }

    /**
     * Must run after a prepare method and before mixChunk, because it resets the byte counter that
     * applyFade uses and opens every segment.
     */
    public void initialize() {
        Logger.debug("AudioMixer", ("init() totalTimeUs:" + totalTimeUs));
        hasTracks = !tracks.isEmpty();
        finished = false;
        currentBytes = 0;

        // The fade lasts 10% of the mix, capped at 2 s; for example, a 10 s mix fades over 1 s
        // (176400 bytes), and a 60 s mix over 2 s.
        long fadeDuration = Math.min(2_000_000L, (long) (totalTimeUs * 0.1));
        totalBytes = microsToBytes(this.totalTimeUs);
        fadeBytes = microsToBytes(fadeDuration);

        // Starts the tracks from a copy of the list, so the loop walks a snapshot.
        for (AudioTrack2 track : new ArrayList<>(tracks)) {
            track.start();
        }
    }

    public boolean isAvailable() {
        return hasTracks;
    }

    /**
     * Overlay times are in milliseconds and are multiplied by 1000. The mix length becomes the
     * longest clip in parallel mode, or the sum of clip lengths otherwise, and that length also
     * limits the global audio.
     */
    public void prepareVideoTracks(List<?> objs, int parallelMode, boolean fadeInEnabled, boolean fadeOutEnabled) {
        Logger.debug("AudioMixer", ("prepare() audioPlayingObjs.size:" + objs.size()));
        this.fadeInEnabled = fadeInEnabled;
        this.fadeOutEnabled = fadeOutEnabled;
        totalTimeUs = 0L;
        long globalDurationUs = 0L;
        long primaryDurationUs = 0L;
        AudioTrackInfo globalAudio = null;
        AudioTrack2 track;
        int index = 1;
        for (Object obj : objs) {
            if (obj instanceof Overlay) {
                Overlay overlay = (Overlay) obj;

                // The segment plays from getStartTime to getEndTime and repeats getScale times,
                // while getScaledLength sets the clip's share of the mix length.
                long videoStartTimeUs = overlay.getStartTime() * 1000L;
                long videoEndTimeUs = overlay.getEndTime() * 1000L;
                int repeatCount = overlay.getScale();
                long videoDurationUs = overlay.getScaledLength() * 1000L;
                Logger.debug("AudioMixer", ("videoIndex:" + overlay.getCellIndex() +
                        " videoStartTimeUs:" + videoStartTimeUs +
                        " videoEndTimeUs:" + videoEndTimeUs +
                        " videoDurationUs:" + videoDurationUs +
                        " repeatCount:" + repeatCount +
                        " hasAudio:" + overlay.hasAudio() +
                        " isMuted:" + overlay.isLoaded() +
                        " volume:" + overlay.getAlpha()));

                if (parallelMode == 2) {
                    // A clip without sound gets no track in parallel mode, but it can still
                    // lengthen the mix.
                    if (!overlay.hasAudio()) {
                        // There may not be audio in parallel mode.
                        if (globalDurationUs < videoDurationUs) {
                            globalDurationUs = videoDurationUs;
                        }
                        continue;
                    }
                    // The index only names the track in log output.
                    track = new AudioTrack2(index++);
                    tracks.add(track);
                    if (globalDurationUs < videoDurationUs) {
                        globalDurationUs = videoDurationUs;
                    }
                    if (primaryDurationUs < videoDurationUs) {
                        primaryDurationUs = videoDurationUs;
                        primaryTrack = track;
                    }
                } else {
                    // In sequential mode every clip goes onto the first track, so clip sounds play
                    // back to back.
                    if (tracks.isEmpty()) {
                        track = new AudioTrack2(index++);
                        tracks.add(track);
                        primaryTrack = track;
                    } else {
                        track = tracks.get(0);
                    }
                    globalDurationUs += videoDurationUs;
                }

                // When isLoaded is true the clip is muted with volume 0; otherwise getAlpha sets
                // its volume.
                float videoVolume = overlay.isLoaded() ? 0 : overlay.getAlpha();
                if (overlay.hasAudio()) {
                    // The segment is keyed by the clip's cell index, the key updateVolumes later
                    // uses to change this clip's volume.
                    track.addFileSegment(overlay.getCellIndex(), overlay.getVideoUri(), videoStartTimeUs, videoEndTimeUs, videoVolume, repeatCount);
                } else {
                    // Silence fills the clip's time on the shared track, so later clips keep their
                    // positions.
                    track.addSilence(videoStartTimeUs, videoEndTimeUs, repeatCount);
                }
            } else if (obj instanceof AudioTrackInfo) {
                globalAudio = (AudioTrackInfo) obj;
            }
        }
        totalTimeUs = globalDurationUs;
        addTrackAndStart(parallelMode, globalAudio, primaryDurationUs);
    }

    /**
     * Same track layout as prepareVideoTracks, but clip times come from getOutputWidth (start, in
     * ms) and getOutputHeight (end, in ms), and getLayer is the repeat count.
     */
    public void prepareClips(List<CropState> clips, AudioTrackInfo globalAudio, int parallelMode, boolean fadeInEnabled, boolean fadeOutEnabled) {
        this.fadeInEnabled = fadeInEnabled;
        this.fadeOutEnabled = fadeOutEnabled;
        totalTimeUs = 0L;
        long globalDurationUs = 0L;
        long primaryDurationUs = 0L;
        AudioTrack2 track;
        int index = 1;
        for (CropState clip : clips) {
            // Clips whose end is not after their start are skipped completely and add nothing to
            // the mix length.
            if (clip.getOutputHeight() - clip.getOutputWidth() > 0) {
                long videoStartTimeUs = clip.getOutputWidth() * 1000L;
                long videoEndTimeUs = clip.getOutputHeight() * 1000L;
                int repeatCount = clip.getLayer();
                long videoDurationUs = videoEndTimeUs - videoStartTimeUs;
                // A positive repeat count multiplies the duration; for example, 2000 ms to 5000 ms
                // with 3 repeats counts as 9 s.
                if (repeatCount > 0) {
                    videoDurationUs = videoDurationUs * repeatCount;
                }

                if (parallelMode == 2) {
                    if (!clip.isVisible()) {
                        // There may not be audio in parallel mode.
                        if (globalDurationUs < videoDurationUs) {
                            globalDurationUs = videoDurationUs;
                        }
                        continue;
                    }
                    track = new AudioTrack2(index++);
                    tracks.add(track);
                    if (globalDurationUs < videoDurationUs) {
                        globalDurationUs = videoDurationUs;
                    }
                    if (primaryDurationUs < videoDurationUs) {
                        primaryDurationUs = videoDurationUs;
                        primaryTrack = track;
                    }
                } else {
                    if (tracks.isEmpty()) {
                        track = new AudioTrack2(index++);
                        tracks.add(track);
                        primaryTrack = track;
                    } else {
                        track = tracks.get(0);
                    }
                    globalDurationUs += videoDurationUs;
                }

                // When isSmoothed is true the clip is muted; otherwise getScale sets its volume.
                float videoVolume = clip.isSmoothed() ? 0 : clip.getScale();
                if (clip.isVisible()) {
                    // File segments here use index 0, so updateVolumes changes them only through a
                    // map key of 0.
                    track.addFileSegment(0, clip.getSourceUri(), videoStartTimeUs, videoEndTimeUs, videoVolume, repeatCount);
                } else {
                    track.addSilence(videoStartTimeUs, videoEndTimeUs, repeatCount);
                }
            }
        }
        totalTimeUs = globalDurationUs;
        addTrackAndStart(parallelMode, globalAudio, primaryDurationUs);
    }

    public void logTracks() {
        for (AudioTrack2 track : tracks) {
            if (track != null) {
                track.logSummaries();
            }
        }
    }

    /**
     * Returns 0 once finished. Otherwise it returns the primary track's chunk length, and
     * getBuffer holds that many mixed bytes.
     */
    public int mixChunk() {
        if (finished) {
            return 0;
        }

        // Every track reads its next chunk first, so their current segment, volume and length all
        // refer to this chunk.
        for (AudioTrack2 track : tracks) {
            track.readBuffer();
        }

        int maxLen = primaryTrack.getBufferLength();
        for (int i = 0; i < maxLen; i += 2) {
            int value = 0;
            for (AudioTrack2 track : tracks) {
                // A track adds to the sum only while its current segment is a readable file, only
                // within its own chunk length, and only when that chunk is not empty, so silence
                // and tracks that have run out add nothing.
                if (track.hasValidSegment()) {
                    if (i < track.getBufferLength()) {
                        if (!track.isBufferEmpty()) {
                            // Combine the two bytes into one 16-bit short.
                            value += (int) ((short) ((track.buffer[i] & 0xff) | ((track.buffer[i + 1] & 0xff) << 8)) * track.getVolume());
                        }
                    }
                }
            }
            value = applyFade(value);
            buffer[i] = (byte) (value & 0xff);
            buffer[i + 1] = (byte) (value >>> 8 & 0xff);
        }

        // A primary chunk shorter than 65536 bytes is the last one, so the next call returns 0.
        finished = maxLen != buffer.length;
        return maxLen;
    }

    /**
     * Builds a key-to-volume map, with cell indices for overlays and 100 for the global audio, and
     * gives it to every segment. Only file segments whose index matches a key change.
     */
    public void updateVolumes(List<?> objs) {
        Map<Integer, Float> volumes = new HashMap<>();
        for (Object obj : objs) {
            if (obj instanceof Overlay) {
                Overlay overlay = (Overlay) obj;
                float videoVolume = overlay.isLoaded() ? 0 : overlay.getAlpha();
                volumes.put(overlay.getCellIndex(), videoVolume);
            } else if (obj instanceof AudioTrackInfo) {
                AudioTrackInfo globalAudio = (AudioTrackInfo) obj;
                volumes.put(100, globalAudio.volume);
            }
        }

        for (AudioTrack2 track : tracks) {
            track.updateVolumes(volumes);
        }
    }

}
