package com.giphy.sdk.ui;

/*
 * Stand-in for the Giphy UI SDK (com.giphy.sdk:ui), which is not served here and whose search
 * needs Giphy's servers and an API key. The kinds of content the picker offers.
 */
public enum GPHContentType {
    gif, sticker, text, emoji, recents, clips
}
