/*
 * Robolectric tests of VideoListActivity that drive the list screen the way a user would: listing,
 * searching, playing with the media controls, and renaming, deleting, showing properties or
 * multi-selecting rows. Each test gets a fresh temporary root and has Videos.onPhone called on it.
 * setUp then starts the activity with the all_videos extra into the shared field list, which every
 * helper reads. Helpers drain the main looper before reading rows, open a row's bottom sheet and
 * tap an action in it, press and hold a row, or wait for a search filter to settle. Several steps
 * read the adapter's private fields "albumListFiltered" and "actionMode" by reflection, so
 * renaming those fields breaks the tests.
 */
package daldario.mudd.playerdev.mudasservideoplayer.ui_activities;

import static daldario.mudd.playerdev.mudasservideoplayer.ui_activities.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.content.res.Resources;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import daldario.mudd.playerdev.mudasservideoplayer.R;
import daldario.mudd.playerdev.mudasservideoplayer.Videos;
import daldario.mudd.playerdev.mudasservideoplayer.dataprovider.VideoDataProvider;
import daldario.mudd.playerdev.mudasservideoplayer.helper_utils.StaticGlobalVariables;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    /**
     * Each test gets a new empty directory that is deleted afterwards, so renames and deletes in
     * one test never reach another.
     */
    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    /**
     * These are only paths. The assertions on exists() assume Videos.onPhone has put files at all
     * three.
     */
    File birthday, holiday, film;
    VideoListActivity list;

    @Before
    public void setUp() throws Exception {
        Videos.onPhone(root.getRoot());
        birthday = new File(root.getRoot(), "Camera/birthday.mp4");
        holiday = new File(root.getRoot(), "Camera/holiday.mp4");
        film = new File(root.getRoot(), "Movies/film.mp4");
        // With the all_videos extra the list holds every video from both folders. Tests that need
        // one folder's list replace list with another activity.
        list = start(VideoListActivity.class, new Intent().putExtra("all_videos", "all_videos"));
    }

    View row(int position) throws InterruptedException {
        // Pending adapter updates and layout run only when the paused main looper is drained, so
        // rows are read after idling. getChildAt counts visible children, which match adapter
        // positions only while every row fits unscrolled, as three rows do.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(position);
    }

    String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    List<String> names() throws InterruptedException {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.videoAdapter.getItemCount(); i++) {
            names.add(text(row(i), R.id.lr_tvFileName));
        }
        return names;
    }

    /**
     * The dialog recorded last is the bottom sheet this tap opened. The sheet is returned so
     * rename steps can fill in its name field.
     */
    BottomSheetDialog sheet(int position, int action) throws InterruptedException {
        row(position).findViewById(R.id.iv_menu).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(action).performClick();
        return sheet;
    }

    /** Holds a finger on the view for the long-press time, then lifts it. */
    void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the looper clock by a second lets the pending long-press callback fire before
        // the up event arrives; without it the gesture would arrive as a plain tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void search(String text) throws InterruptedException {
        ((EditText) list.findViewById(R.id.et_search)).setText(text);
        // Filtering runs off the UI thread, so this waits for the published result. Each query
        // must match exactly one video, whose lower-cased name contains the lower-cased query
        // ("HOLI" matches "holiday.mp4"), or the condition is never met.
        Videos.idleUntil(() -> list.videoAdapter.getItemCount() == 1 && ReflectionHelpers.<List<VideoDataProvider>>getField(
                list.videoAdapter, "albumListFiltered").get(0).getName().contains(text.toLowerCase()));
    }

    @Test
    public void allVideosListsEveryVideo() throws Exception {
        // The order is by file name across folders, not grouped by folder: film.mp4 from Movies
        // sits between the two Camera files.
        assertEquals(Arrays.asList("birthday.mp4", "film.mp4", "holiday.mp4"), names());
    }

    @Test
    public void tappedFolderListsOnlyItsVideos() throws Exception {
        // The first folder row is expected to be Camera. The intent the tap sends is replayed to
        // start the list for that folder alone.
        MainActivity main = MainActivityTest.startMain(null);
        ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        list = start(VideoListActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(Arrays.asList("birthday.mp4", "holiday.mp4"), names());
    }

    @Test
    public void rowsShowSizeAndDurationAndSearchFiltersByName() throws Exception {
        // Durations under an hour show as two-digit mm:ss (65 s gives 01:05); longer ones add
        // hours (3725 s gives 1:02:05).
        assertEquals(Arrays.asList("1.50 kB", "01:05"), Arrays.asList(text(row(0), R.id.tv_size), text(row(0), R.id.tv_duration)));
        assertEquals("1:02:05", text(row(1), R.id.tv_duration));
        // The filtering step, which runs off the UI thread, leaves the drawn rows alone.
        Filter filter = list.videoAdapter.getFilter();
        // performFiltering is protected and is reached by reflection. Its result is dropped and
        // publishResults is never called, so the adapter must still hold all three.
        ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, "HOLI"));
        assertEquals(3, list.videoAdapter.getItemCount());
        search("HOLI");
        assertEquals(Arrays.asList("holiday.mp4"), names());
        ((EditText) list.findViewById(R.id.et_search)).setText("");
        // Clearing the query should restore every video; the wait ends once the count is back to
        // 3.
        Videos.idleUntil(() -> list.videoAdapter.getItemCount() == 3);
        assertEquals(Arrays.asList("birthday.mp4", "film.mp4", "holiday.mp4"), names());
    }

    @Test
    public void tappedVideoPlaysAndControlsMoveThroughTheList() throws Exception {
        // Row 1 is film.mp4, so the intent carries its path, its name, position 1 and the whole
        // three-item list.
        row(1).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(Arrays.asList(film.getPath(), "film.mp4", 1, 3), Arrays.asList(intent.getStringExtra("url"),
                intent.getStringExtra("name"), intent.getIntExtra("position", -1),
                ((List<?>) intent.getSerializableExtra("video_list")).size()));
        VideoPlayerActivity player = start(VideoPlayerActivity.class, intent);
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals(film.getPath(), shadowOf(video).getVideoURIString());

        // A phone anchors the controls once the video's surface exists; the stand-in has none.
        MediaController controls = ReflectionHelpers.getField(video, "mMediaController");
        // Anchoring builds the controller's own view, so the next and prev buttons can be found
        // only after this call.
        controls.setAnchorView(video);
        // The platform's next and prev ids are not public, so they are looked up by name among the
        // system resources.
        View next = controls.findViewById(Resources.getSystem().getIdentifier("next", "id", "android"));
        View prev = controls.findViewById(Resources.getSystem().getIdentifier("prev", "id", "android"));
        // Starting at position 1, the first next goes to 2 and the second stays on the last item.
        // Likewise three prevs from 2 stop at 0. The controls stop at both ends rather than
        // wrapping.
        next.performClick();
        next.performClick();
        assertEquals(holiday.getPath(), shadowOf(video).getVideoURIString());
        for (int i = 0; i < 3; i++) {
            prev.performClick();
        }
        assertEquals(birthday.getPath(), shadowOf(video).getVideoURIString());

        // With this action the player takes its index from the static CURRENT_PLAYING_SONG (2,
        // holiday) rather than the intent's position 1.
        StaticGlobalVariables.CURRENT_PLAYING_SONG = 2;
        player = start(VideoPlayerActivity.class, new Intent(intent)
                .setAction("daldario.mudd.playerdev.mudasservideoplayer.action.main"));
        assertEquals(holiday.getPath(), shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
    }

    @Test
    public void renameRenamesFileAndRowButNotOverAnExistingName() throws Exception {
        // holiday.mp4 already exists in the same Camera folder, so this rename is refused:
        // birthday.mp4 stays on disk and the row keeps its name.
        BottomSheetDialog sheet = sheet(0, R.id.tv_rename);
        EditText name = sheet.findViewById(R.id.tv_file_name);
        assertEquals("birthday.mp4", name.getText().toString());
        name.setText("holiday.mp4");
        sheet.findViewById(R.id.btn_rename).performClick();
        assertTrue(birthday.exists());
        assertEquals("birthday.mp4", text(row(0), R.id.lr_tvFileName));

        // The rename succeeds this time. "party.mp4" sorts after "film.mp4" yet stays in row 0, so
        // the row is updated in place, not re-sorted.
        sheet = sheet(0, R.id.tv_rename);
        ((EditText) sheet.findViewById(R.id.tv_file_name)).setText("party.mp4");
        sheet.findViewById(R.id.btn_rename).performClick();
        assertFalse(birthday.exists());
        assertTrue(new File(birthday.getParent(), "party.mp4").exists());
        assertEquals("party.mp4", text(row(0), R.id.lr_tvFileName));
    }

    @Test
    public void deleteRemovesFileAndRowAndReportsAFileTheStoreLacks() throws Exception {
        sheet(0, R.id.tv_delete);
        assertFalse(birthday.exists());
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("film.mp4", "holiday.mp4"), names());

        // The file is removed from disk first, so deleting its row fails. The error toast shows
        // and both rows stay.
        holiday.delete();
        sheet(1, R.id.tv_delete);
        assertEquals("Error! In deleting file", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("film.mp4", "holiday.mp4"), names());
    }

    @Test
    public void propertiesShowTheVideosFields() throws Exception {
        BottomSheetDialog sheet = sheet(1, R.id.tv_properties);
        // The properties fields are reached through the root view of the sheet's content.
        View content = sheet.findViewById(R.id.tv_file_format).getRootView();
        // The format shown is the extension with its dot, and the duration uses the same h:mm:ss
        // form as the row.
        assertEquals(Arrays.asList("film.mp4", film.getPath(), "1:02:05", "1.50 kB", ".mp4"),
                Arrays.asList(text(content, R.id.tv_file_name), text(content, R.id.tv_file_location),
                        text(content, R.id.tv_file_duration), text(content, R.id.tv_file_size),
                        text(content, R.id.tv_file_format)));
        sheet.findViewById(R.id.iv_close).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void filteredRowsRenameDeleteAndSelectTheVideosTheyShow() throws Exception {
        // After each search the only row is position 0, which in the full list would be
        // birthday.mp4. Rename and delete must therefore act on the filtered item, and
        // birthday.mp4 must survive each step.
        search("holi");
        BottomSheetDialog sheet = sheet(0, R.id.tv_rename);
        ((EditText) sheet.findViewById(R.id.tv_file_name)).setText("trip.mp4");
        sheet.findViewById(R.id.btn_rename).performClick();
        assertEquals("trip.mp4", text(row(0), R.id.lr_tvFileName));

        search("film");
        sheet(0, R.id.tv_delete);
        assertTrue(birthday.exists() && !film.exists());

        search("trip");
        longPress(row(0));
        // The action-mode delete is invoked by menu id, then the looper is drained so the work it
        // posts runs before the checks.
        ReflectionHelpers.<ActionMode>getField(list.videoAdapter, "actionMode").getMenu().performIdentifierAction(R.id.delete, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(birthday.exists() && !new File(holiday.getParent(), "trip.mp4").exists());
        assertEquals(0, list.videoAdapter.getItemCount());
        ((EditText) list.findViewById(R.id.et_search)).setText("");
        // Once the query is cleared only birthday.mp4 remains, so the items removed while filtered
        // are gone from the full list as well.
        Videos.idleUntil(() -> list.videoAdapter.getItemCount() == 1);
        assertEquals(Arrays.asList("birthday.mp4"), names());
    }

    @Test
    public void longPressSelectsRowsAndDeletesTheSelection() throws Exception {
        longPress(row(0));
        ActionMode mode = ReflectionHelpers.getField(list.videoAdapter, "actionMode");
        // The action mode's title is the count of selected rows.
        assertEquals("1", mode.getTitle());
        // While the mode is active a tap toggles a row's selection instead of playing it.
        // Deselecting the last row (row 1, then row 0) ends the mode and clears the field.
        row(1).performClick();
        assertEquals("2", mode.getTitle());
        row(1).performClick();
        row(0).performClick();
        assertNull(ReflectionHelpers.getField(list.videoAdapter, "actionMode"));

        row(2).performLongClick();
        mode = ReflectionHelpers.getField(list.videoAdapter, "actionMode");
        mode.getMenu().performIdentifierAction(R.id.select_all, 0);
        assertEquals("3", mode.getTitle());
        // holiday.mp4 goes from disk before the delete, so the other two are removed while it
        // fails. Its row stays and the error toast is the last one shown.
        holiday.delete();
        mode.getMenu().performIdentifierAction(R.id.delete, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(birthday.exists() || film.exists());
        assertEquals("Error! In deleting file", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("holiday.mp4"), names());
    }
}
