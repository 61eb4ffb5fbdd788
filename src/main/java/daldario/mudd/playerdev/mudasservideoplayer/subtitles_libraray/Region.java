package daldario.mudd.playerdev.mudasservideoplayer.subtitles_libraray;

/**
 * Part of the subtitle model; no job uses its members yet.
 */
public class Region {
}
