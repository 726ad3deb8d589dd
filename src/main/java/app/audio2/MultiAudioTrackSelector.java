package app.audio2;

import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.RendererConfiguration;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.trackselection.FixedTrackSelection;
import androidx.media3.exoplayer.trackselection.TrackSelector;
import androidx.media3.exoplayer.trackselection.TrackSelectorResult;

import logging.Logger;

/**
 * Gives each track group at most one renderer: the free renderer scoring highest for any of its
 * tracks. Groups that no free renderer supports are dropped.
 */
public class MultiAudioTrackSelector extends TrackSelector {

    /**
     * When false, every assigned group gets a definition. When true, only groups placed on
     * renderers whose type is 1 get one.
     */
    private boolean multiAudioEnabled = false;

    @Override
    public void onSelectionActivated(Object info) {
    }

    @Override
    public TrackSelectorResult selectTracks(
            RendererCapabilities[] rendererCapabilities,
            TrackGroupArray trackGroups,
            MediaSource.MediaPeriodId periodId,
            Timeline timeline
    ) throws ExoPlaybackException {
        int rendererCount = rendererCapabilities.length;
        Logger.log("MultiAudioTrackSelector", "selectTracks() rendererCount:"+rendererCount);
        ExoTrackSelection[] definitions = new ExoTrackSelection[rendererCount];
        boolean[] rendererOccupancy = new boolean[rendererCount];
        // Groups are handled in order, so earlier groups claim renderers first and later groups
        // skip them.
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            TrackGroup group = trackGroups.get(groupIndex);
            int rendererIndex = findBestRenderer(rendererCapabilities, group, rendererOccupancy);
            // rendererCount is the "not assigned" result of findBestRenderer.
            if (rendererIndex == rendererCapabilities.length) {
                continue;
            }
            // Marked occupied even when multi-audio mode skips the definition, so that renderer
            // stays blocked for later groups.
            rendererOccupancy[rendererIndex] = true;
            if(multiAudioEnabled) {
                // track type 1: audio
                if (rendererCapabilities[rendererIndex].getTrackType() == 1) {
                    // Track 0 of the group is selected, not necessarily the track that scored
                    // best.
                    definitions[rendererIndex] = new FixedTrackSelection(group, 0);
                }
            } else {
                definitions[rendererIndex] = new FixedTrackSelection(group, 0);
            }
        }

        RendererConfiguration[] rendererConfigurations = new RendererConfiguration[rendererCount];
        for (int i = 0; i < rendererCount; i++) {
            // Renderers without a definition get a null configuration.
            rendererConfigurations[i] = definitions[i] != null ? RendererConfiguration.DEFAULT : null;
        }
        return new TrackSelectorResult(rendererConfigurations, definitions, new Object());
    }

    /**
     * Finds the renderer to which the given track group should be assigned.
     *
     * @param rendererCapabilities The {@link RendererCapabilities}s.
     * @param group The track group to assign to a renderer.
     * @param rendererOccupancy Indicates whether each renderer has another track group assigned to it.
     * @return The index of the renderer to which the the group was assigned, or the number of renderers if
     *     the group was not assigned.
     * @throws ExoPlaybackException If an error occurs determining the best renderer.
     */
    private static int findBestRenderer(
            RendererCapabilities[] rendererCapabilities, TrackGroup group, boolean[] rendererOccupancy)
            throws ExoPlaybackException {
        int bestRendererIndex = rendererCapabilities.length;
        // A track must score above 0 to be assigned. The strict comparison keeps the earlier
        // renderer on a tie.
        int bestTrackPriority = 0;
        for (int rendererIndex = 0; rendererIndex < rendererCapabilities.length; rendererIndex++) {
            if (rendererOccupancy[rendererIndex]) {
                continue;
            }
            RendererCapabilities rendererCapability = rendererCapabilities[rendererIndex];
            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                int trackPriority =
                        RendererCapabilities.getFormatSupport(rendererCapability.supportsFormat(group.getFormat(trackIndex)));
                if (trackPriority > bestTrackPriority) {
                    // 4 is the highest support level, no better renderer can follow
                    if (trackPriority == 4) {
                        return rendererIndex;
                    }
                    bestRendererIndex = rendererIndex;
                    bestTrackPriority = trackPriority;
                }
            }
        }
        return bestRendererIndex;
    }

    /**
     * Read on the next selection; results already returned are unchanged.
     */
    public void setMultiAudioEnabled(boolean multiAudioEnabled) {
        this.multiAudioEnabled = multiAudioEnabled;
    }
}
