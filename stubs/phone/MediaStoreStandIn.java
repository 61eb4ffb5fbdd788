/*
 * A content provider that lists the video files below folder, rebuilding its table on each query.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the phone's media store, which Robolectric lacks: registered for authority
 * "media", it lists the video files below {@link #folder} on each query, in an in-memory SQLite
 * table with the phone's video columns, and answers through SQLite. Deleting ".../media/<id>"
 * deletes that file.
 */
public class MediaStoreStandIn extends ContentProvider {

    /** The folder whose videos the store holds. */
    public static File folder;

    private static final Map<String, String> MIME_TYPES = Map.of("mp4", "video/mp4",
            "mkv", "video/x-matroska", "3gp", "video/3gpp", "webm", "video/webm", "avi", "video/x-msvideo");

    /** Ids by path, kept across queries as the phone keeps them. */
    private final Map<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A database per query, so that cursors handed out earlier stay readable.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // Every query gets this one video table whatever the uri, unlike the platform media store,
        // which answers images, audio and other tables at their own URIs.
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " bucket_id TEXT, bucket_display_name TEXT, datetaken INTEGER, duration INTEGER,"
                + " _size INTEGER, mime_type TEXT)");
        for (File file : videoFiles()) {
            String path = file.getPath();
            String name = file.getName();
            File parent = file.getParentFile();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media._ID, ids.get(path));
            values.put(MediaStore.Video.Media.DATA, path);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Video.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
            values.put(MediaStore.Video.Media.BUCKET_ID, String.valueOf(parent.getPath().toLowerCase().hashCode()));
            values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, parent.getName());
            values.put(MediaStore.Video.Media.DATE_TAKEN, file.lastModified());
            values.put(MediaStore.Video.Media.DURATION, mp4DurationMillis(file));
            values.put(MediaStore.Video.Media.SIZE, file.length());
            values.put(MediaStore.Video.Media.MIME_TYPE, MIME_TYPES.get(extension(file)));
            db.insert("video", null, values);
        }
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the id at the end of the uri counts; selection and its arguments are ignored,
        // unlike the platform media store, which applies them.
        long id = ContentUris.parseId(uri);
        for (File file : videoFiles()) {
            if (ids.get(file.getPath()) == id && file.delete()) {
                return 1;
            }
        }
        return 0;
    }

    /** The video files below the folder, in path order; each gets its id on first sight. */
    private List<File> videoFiles() {
        List<File> files = new ArrayList<>();
        collect(folder, files);
        for (File file : files) {
            ids.putIfAbsent(file.getPath(), (long) ids.size() + 1);
        }
        return files;
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else if (MIME_TYPES.containsKey(extension(child))) {
                files.add(child);
            }
        }
    }

    private static String extension(File file) {
        String name = file.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }

    /**
     * The length in ms that an MP4's movie header ("mvhd" inside "moov") gives; 0 where there is
     * none.
     */
    static long mp4DurationMillis(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long pos = 0;
            long end = in.length();
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "ISO-8859-1");
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (type.equals("moov")) {
                    end = pos + size;
                    pos += header;
                } else if (type.equals("mvhd")) {
                    int version = in.readByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return timescale == 0 ? 0 : duration * 1000 / timescale;
                } else if (size < header) {
                    return 0;
                } else {
                    pos += size;
                }
            }
        } catch (IOException e) {
            return 0;
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Always null here, unlike the platform media store, which adds the item and returns its
        // URI.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
