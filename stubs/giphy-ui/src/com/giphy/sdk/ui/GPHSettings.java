package com.giphy.sdk.ui;

import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.ui.themes.GPHTheme;

/*
 * Stand-in for the Giphy UI SDK (com.giphy.sdk:ui), which is not served here and whose search
 * needs Giphy's servers and an API key. The picker's settings, kept as given.
 */
public class GPHSettings {

    private GPHTheme theme = GPHTheme.Automatic;
    private GPHContentType[] mediaTypeConfig = {GPHContentType.gif, GPHContentType.sticker,
            GPHContentType.text, GPHContentType.emoji};
    private boolean showConfirmationScreen;
    private RatingType rating;

    public GPHTheme getTheme() {
        return theme;
    }

    public void setTheme(GPHTheme theme) {
        this.theme = theme;
    }

    public GPHContentType[] getMediaTypeConfig() {
        return mediaTypeConfig;
    }

    public void setMediaTypeConfig(GPHContentType[] mediaTypeConfig) {
        this.mediaTypeConfig = mediaTypeConfig;
    }

    public boolean getShowConfirmationScreen() {
        return showConfirmationScreen;
    }

    public void setShowConfirmationScreen(boolean showConfirmationScreen) {
        this.showConfirmationScreen = showConfirmationScreen;
    }

    public RatingType getRating() {
        return rating;
    }

    public void setRating(RatingType rating) {
        this.rating = rating;
    }
}
