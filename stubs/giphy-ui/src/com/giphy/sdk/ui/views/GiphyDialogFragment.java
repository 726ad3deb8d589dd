package com.giphy.sdk.ui.views;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.ui.GPHContentType;
import com.giphy.sdk.ui.GPHSettings;

/*
 * Stand-in for the Giphy UI SDK (com.giphy.sdk:ui), which is not served here and whose search
 * needs Giphy's servers and an API key. The GIF picker: it finds nothing (no results), so it
 * never reports a selected GIF; closing it reports onDismissed.
 */
public class GiphyDialogFragment extends Fragment {

    /** What the host hears from the picker. */
    public interface GifSelectionListener {
        void onGifSelected(Media media, String searchTerm, GPHContentType selectedContentType);

        void onDismissed(GPHContentType selectedContentType);

        default void didSearchTerm(String term) {
        }
    }

    private GPHSettings settings = new GPHSettings();
    private GifSelectionListener listener;

    public static GiphyDialogFragment newInstance(GPHSettings settings, String apiKey, Boolean verificationMode) {
        GiphyDialogFragment fragment = new GiphyDialogFragment();
        if (settings != null) {
            fragment.settings = settings;
        }
        return fragment;
    }

    public void setGifSelectionListener(GifSelectionListener listener) {
        this.listener = listener;
    }

    public GifSelectionListener getGifSelectionListener() {
        return listener;
    }

    public GPHSettings getSettings() {
        return settings;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView empty = new TextView(inflater.getContext());
        empty.setGravity(Gravity.CENTER);
        empty.setText("No GIFs found");
        // A tap closes the picker, as the real one's dismiss does.
        empty.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDismissed(GPHContentType.gif);
            }
        });
        return empty;
    }
}
