package daldario.mudd.playerdev.mudasservideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import phone.PhoneStart;

/** Test helper: video files on the stand-in phone. */
public class Videos {

    /**
     * Prepares the phone over root with Camera/birthday.mp4 (1:05), Camera/holiday.mp4 (0:07) and
     * Movies/film.mp4 (1:02:05), and a text file that is no video.
     */
    public static void onPhone(File root) throws IOException {
        mp4(root, "Camera/birthday.mp4", 65000);
        mp4(root, "Camera/holiday.mp4", 7000);
        mp4(root, "Movies/film.mp4", 3725000);
        new File(root, "Movies/notes.txt").createNewFile();
        PhoneStart.preparePhone(root);
    }

    /** Writes an MP4 of 1,500 bytes whose movie header gives durationMs. */
    public static File mp4(File root, String path, int durationMs) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(36);
            out.writeBytes("moov");
            out.writeInt(28);
            out.writeBytes("mvhd");
            out.write(new byte[12]);
            out.writeInt(1000);
            out.writeInt(durationMs);
            out.write(new byte[1500 - 36]);
        }
        return file;
    }

    /**
     * Idles until the ads SDK has answered the screen's banner (its error is logged) and none of
     * its threads is at work, so that none of its calls reaches the next test.
     */
    public static void idleUntilAdsSettled() throws InterruptedException {
        idleUntil(() -> ShadowLog.getLogsForTag("myTag").stream().anyMatch(log -> log.msg.startsWith("onError"))
                && Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith("com.facebook.ads")));
    }

    /** Idles the main looper until done holds, as work from other threads comes back. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
