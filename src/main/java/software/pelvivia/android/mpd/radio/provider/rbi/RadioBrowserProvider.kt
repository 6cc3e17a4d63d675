/*
 * Declares an empty abstract class that has no members at all.
 */
package software.pelvivia.android.mpd.radio.provider.rbi

abstract class RadioBrowserProvider
