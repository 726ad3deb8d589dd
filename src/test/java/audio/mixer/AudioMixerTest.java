package audio.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioFormat;
import android.net.Uri;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.audio3.AudioPlayer;
import app.audio5.WavWriter;
import app.media3.AudioTrackInfo;
import app.base.BaseApp;
import crop.CropState;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class AudioMixerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void startAsTheAppDoes() {
        System.loadLibrary("ffmpeg");
        Application app = RuntimeEnvironment.getApplication();
        if (com.google.firebase.FirebaseApp.getApps(app).isEmpty()) {
            Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class,
                    "com.brivovia.videocollage.firebaseinitprovider");
        }
    }

    /** Two clips played side by side: their samples add up, and the end fades out. */
    @Test
    public void mixesTwoClipsSampleBySampleAndFadesOut() throws Exception {
        CropState first = clip(wav("first", 1000), 1000);
        CropState second = clip(wav("second", 2000), 1000);
        AudioMixer mixer = new AudioMixer();
        mixer.prepareClips(Arrays.asList(first, second), null, 2, false, true);
        short[] samples = mix(mixer);
        int perSecond = 44100 * 2;
        assertTrue("mixed " + samples.length, Math.abs(samples.length - perSecond) < perSecond / 50);
        assertEquals(3000, samples[perSecond / 2]);
        assertEquals(3000, samples[perSecond / 2 + 1]);
        assertTrue("not faded: " + samples[samples.length - 20],
                Math.abs(samples[samples.length - 20]) < 300);
    }

    /** Side by side, a longer muted clip before a clip with sound: the clip with sound is still heard. */
    @Test
    public void mutedLongerClipFirstStillMixesTheClipWithSound() throws Exception {
        CropState muted = clip(wav("muted", 1000), 1000);
        muted.setVisible(false);
        CropState sound = clip(wav("sound", 2000), 500);
        AudioMixer mixer = new AudioMixer();
        mixer.prepareClips(Arrays.asList(muted, sound), null, 2, false, false);
        short[] samples = mix(mixer);
        assertEquals(2000, samples[samples.length / 2]);
        // with music, the music (cut to the muted clip) runs for the whole second
        AudioTrackInfo music = music(500, 5_000_000L);
        mixer.prepareClips(Arrays.asList(muted, sound), music, 2, false, false);
        samples = mix(mixer);
        assertTrue("mixed " + samples.length, samples.length > 44100 * 2 * 9 / 10);
    }

    /** The music panel's preview with Fade out: the music alone (no clip length) keeps its level. */
    @Test
    public void musicAloneWithFadeOutKeepsItsLevel() throws Exception {
        AudioTrackInfo music = music(5000, 1_000_000L);
        AudioMixer mixer = new AudioMixer();
        mixer.prepareVideoTracks(Arrays.asList(music), 2, false, true);
        short[] samples = mix(mixer);
        assertEquals(5000, samples[samples.length / 2]);
        for (short sample : samples) {
            assertTrue("sample " + sample, Math.abs(sample) <= 5000);
        }
    }

    /** The music panel's play (prepareList, then play), stopped at once: the player ends without ever telling its listener it plays. */
    @Test
    public void musicPreviewStoppedRightAfterPlayNeverReportsPlaying() throws Exception {
        AudioTrackInfo music = music(5000, 1_000_000L);
        AudioPlayer player = new AudioPlayer();
        List<Boolean> told = new ArrayList<>();
        player.setListener((source, playing) -> told.add(playing));
        player.prepareList(new ArrayList<>(Arrays.asList(music)), 2, false, true);
        player.play();
        player.requestStop();
        for (int i = 0; i < 200 && (player.isBuffering() || player.isPlaying()); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("still going, told " + told, player.isBuffering() || player.isPlaying());
        assertFalse("told playing after the stop: " + told, told.contains(true));
        player.release();
    }

    /** A music pick as the music panel makes it: a WAV of one level from 0 to endTimeUs, full volume. */
    private AudioTrackInfo music(int level, long endTimeUs) throws Exception {
        AudioTrackInfo music = new AudioTrackInfo();
        music.uri = Uri.fromFile(wav("music", level));
        music.endTimeUs = endTimeUs;
        music.volume = 1f;
        return music;
    }

    /** Mixes as AudioPlayer does: initialize, then mixChunk until it returns 0. */
    private static short[] mix(AudioMixer mixer) {
        mixer.initialize();
        ByteArrayOutputStream mixed = new ByteArrayOutputStream();
        int read;
        while ((read = mixer.mixChunk()) > 0) {
            mixed.write(mixer.getBuffer(), 0, read);
        }
        mixer.destroy();
        short[] samples = new short[mixed.size() / 2];
        ByteBuffer.wrap(mixed.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    private CropState clip(File wav, int endMs) {
        CropState clip = new CropState();
        clip.setSourceUri(Uri.fromFile(wav));
        clip.setOutputWidth(0);
        clip.setOutputHeight(endMs);
        clip.setVisible(true);
        clip.setScale(1f);
        return clip;
    }

    /** One second of 44.1 kHz stereo PCM holding one value, wrapped as WAV. */
    private File wav(String name, int value) throws Exception {
        File pcm = tmp.newFile(name + ".pcm");
        ByteBuffer data = ByteBuffer.allocate(44100 * 4).order(ByteOrder.LITTLE_ENDIAN);
        while (data.hasRemaining()) {
            data.putShort((short) value);
        }
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(data.array());
        }
        File wav = tmp.newFile(name + ".wav");
        WavWriter.writeWavFile(44100, AudioFormat.CHANNEL_IN_STEREO, 2, pcm, wav);
        return wav;
    }
}
