package app.audio5;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;

import logging.Logger;

/**
 * Finds tracks in a MediaExtractor and creates the MediaCodecs that decode or encode them.
 */
public abstract class AudioTrackSelector {

    /**
     * Returns the index of the first audio track (audio true) or video track (audio false), or -1
     * when there is none.
     */
    public static int findTrack(MediaExtractor extractor, boolean audio) {
        String prefix = audio ? "audio/" : "video/";
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Creates an encoder for mime; the codec name goes into log. The caller configures it.
     */
    public static MediaCodec createEncoder(MediaFormat format, String mime, StringBuilder log) throws IOException {
        MediaCodec codec = MediaCodec.createEncoderByType(mime);
        log.append(" encoder:").append(codec.getName());
        Logger.debug("AudioTrackSelector", "createEncoder " + codec.getName() + " " + format);
        return codec;
    }

    /**
     * Creates a decoder for mime; the codec name goes into log. The caller configures it.
     */
    public static MediaCodec createDecoder(MediaFormat format, String mime, StringBuilder log) throws IOException {
        MediaCodec codec = MediaCodec.createDecoderByType(mime);
        log.append(" decoder:").append(codec.getName());
        Logger.debug("AudioTrackSelector", "createDecoder " + codec.getName() + " " + format);
        return codec;
    }

    /**
     * True when the codec lists profile at level or above for mime. Then profile and level are
     * also set on format, so the next configure asks for them.
     */
    public static boolean isProfileSupported(MediaCodec codec, String mime, MediaFormat format, int profile, int level) {
        MediaCodecInfo.CodecCapabilities caps = codec.getCodecInfo().getCapabilitiesForType(mime);
        for (MediaCodecInfo.CodecProfileLevel pl : caps.profileLevels) {
            if (pl.profile == profile && pl.level >= level) {
                format.setInteger(MediaFormat.KEY_PROFILE, profile);
                format.setInteger(MediaFormat.KEY_LEVEL, level);
                return true;
            }
        }
        return false;
    }

    /**
     * Upper bound of the codec's video bitrate range for mime, or 0 when the codec has no video
     * capabilities.
     */
    public static int getMaxBitrate(MediaCodec codec, String mime) {
        MediaCodecInfo.VideoCapabilities video = codec.getCodecInfo().getCapabilitiesForType(mime).getVideoCapabilities();
        return video != null ? video.getBitrateRange().getUpper() : 0;
    }
}
