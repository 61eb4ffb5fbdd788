package daldario.mudd.playerdev.mudasservideoplayer.helper_utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Sends files to other apps.
 */
public class ShareFileUtils {

    /**
     * Opens a chooser, titled title, to send the video file at path.
     */
    public static void shareVideoFile(Context context, String title, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        context.startActivity(Intent.createChooser(intent, title));
    }
}
