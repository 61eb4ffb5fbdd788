package daldario.mudd.playerdev.mudasservideoplayer.dataprovider;

/**
 * One video folder (MediaStore bucket): its name, its bucket id and how many videos it holds.
 */
public class FoldersDataProvider {

    private String bucketName;
    private int bucketId;
    private int videoCount;

    public FoldersDataProvider(String bucketName, int bucketId, int videoCount) {
        this.bucketName = bucketName;
        this.bucketId = bucketId;
        this.videoCount = videoCount;
    }

    public String getBucketName() {
        return bucketName;
    }

    public int getBucketId() {
        return bucketId;
    }

    public int getVideoCount() {
        return videoCount;
    }
}
