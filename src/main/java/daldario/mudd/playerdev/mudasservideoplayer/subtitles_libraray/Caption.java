/*
 * One subtitle cue: start and end time, text, style and region.
 */
package daldario.mudd.playerdev.mudasservideoplayer.subtitles_libraray;

public class Caption
{

    public Time start;
    public Time end;
    public String content = "";
    public Style style;
    public Region region;
}
