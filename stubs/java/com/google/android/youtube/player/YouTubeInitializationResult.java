// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (SDK not served). The
// stand-in's player always initialises, so a failure result is never made.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS
}
