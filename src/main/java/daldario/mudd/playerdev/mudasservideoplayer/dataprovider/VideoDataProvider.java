package daldario.mudd.playerdev.mudasservideoplayer.dataprovider;

import java.io.Serializable;

/**
 * One video. Serializable, since lists of it travel in intents. Size and duration are display
 * strings; the thumbnail is what Glide loads (the video's path).
 */
public class VideoDataProvider implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String url;
    private String thumbnail;
    private String size;
    private String duration;

    public VideoDataProvider(String id, String name, String url, String thumbnail, String size, String duration) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.thumbnail = thumbnail;
        this.size = size;
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSize() {
        return size;
    }

    public String getDuration() {
        return duration;
    }
}
