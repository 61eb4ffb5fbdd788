package daldario.mudd.playerdev.mudasservideoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * App-wide constants and shared resources.
 */
public class Constants {

    /**
     * The art shown in the expanded notification while no video has its own.
     */
    public static Bitmap getDefaultAlbumArt(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_album_art);
    }
}
