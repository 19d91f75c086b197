/*
 * A single constant read directly; nothing here checks or loads it.
 */
package config

/**
 * The YouTube Android Player API key that TubeSDKPlayerView initialises its player with; a
 * placeholder like the app's other keys.
 */
object YouTubeConfig {
    val apiKey: String = "YOUR_YOUTUBE_API_KEY"
}
