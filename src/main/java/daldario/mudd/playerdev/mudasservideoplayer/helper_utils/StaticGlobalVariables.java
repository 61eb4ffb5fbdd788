package daldario.mudd.playerdev.mudasservideoplayer.helper_utils;

/**
 * State shared by the player screen and the background player.
 */
public class StaticGlobalVariables {

    /**
     * Index, in the playing list, of the video that the background player plays.
     */
    public static int CURRENT_PLAYING_SONG = 0;
}
