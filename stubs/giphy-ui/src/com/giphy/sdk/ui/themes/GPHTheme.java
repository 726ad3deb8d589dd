package com.giphy.sdk.ui.themes;

/*
 * Stand-in for the Giphy UI SDK (com.giphy.sdk:ui), which is not served here and whose search
 * needs Giphy's servers and an API key. The picker's colour themes.
 */
public enum GPHTheme {
    Automatic, Light, Dark
}
