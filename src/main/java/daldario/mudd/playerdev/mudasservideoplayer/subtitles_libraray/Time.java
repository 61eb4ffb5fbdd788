package daldario.mudd.playerdev.mudasservideoplayer.subtitles_libraray;

/**
 * Part of the subtitle model; it has no members yet.
 */
public class Time {
}
