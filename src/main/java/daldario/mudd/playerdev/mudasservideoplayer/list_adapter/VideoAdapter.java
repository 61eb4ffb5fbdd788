/*
 * Backs a RecyclerView list of videos, where each row shows a VideoDataProvider's name, size,
 * duration and a Glide-loaded thumbnail, and a tap opens VideoPlayerActivity with the shown list
 * and position. Two lists are kept: albumList holds every entry and albumListFiltered holds what
 * the rows show; the Filter rebuilds the shown list from albumList by name, and binding and
 * getItemCount read only the shown list. A long press starts an ActionMode whose callback toggles
 * rows into selectedIds, mirrors them into selected for highlighting, and deletes them through
 * MediaStore in a background AsyncTask. The per-row menu opens a bottom sheet for play, share,
 * rename, properties and single delete, and each edit updates the lists only after the file
 * operation reports success. mContext must be an Activity, because a long press casts it to start
 * the action mode.
 */
package daldario.mudd.playerdev.mudasservideoplayer.list_adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import daldario.mudd.playerdev.mudasservideoplayer.R;
import daldario.mudd.playerdev.mudasservideoplayer.dataprovider.VideoDataProvider;
import daldario.mudd.playerdev.mudasservideoplayer.helper_utils.SettingsManagerUtil;
import daldario.mudd.playerdev.mudasservideoplayer.helper_utils.ShareFileUtils;
import daldario.mudd.playerdev.mudasservideoplayer.ui_activities.VideoPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> implements Filterable {

    private Context mContext;
    private List<VideoDataProvider> albumList;
    /**
     * Starts as the very same list object as albumList, so until a filter publishes a new list, a
     * change made through either field shows in both.
     */
    private List<VideoDataProvider> albumListFiltered;

    /**
     * Highest adapter position that has already played the slide-in animation. Starting at -1 lets
     * position 0 animate on its first bind.
     */
    public int lastPosition = -1;

    /**
     * True only while an action mode selection is running; it decides whether a row tap toggles
     * selection or plays the video.
     */
    private boolean isMultiSelect = false;
    /**
     * Working selection that multiSelect and selectAll edit and that LongOperation deletes from.
     */
    private List<VideoDataProvider> selectedIds;
    /**
     * List that onBindViewHolder checks for the highlight color; setSelectedIds points it at
     * selectedIds itself, so later toggles show on the next rebind.
     */
    List<VideoDataProvider> selected = new ArrayList<>();
    private ActionMode actionMode;

    /**
     * Keeps the caller's list itself rather than a copy, so rename and delete also change the
     * caller's list.
     */
    public VideoAdapter(Context mContext, List<VideoDataProvider> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.albumListFiltered = albumList;
        selectedIds = new ArrayList<>();
    }

    /**
     * Caches the row views once per holder. cv_video_list and rootView come from the same id and
     * so refer to the same layout. The theme is read when the holder is created, not on each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout cv_video_list;
        public TextView title, size, duration;
        public ImageView thumbnail, iv_menu;
        public RelativeLayout rootView;

        public MyViewHolder(View view) {
            super(view);
            cv_video_list = view.findViewById(R.id.cv_video_list);
            title = view.findViewById(R.id.lr_tvFileName);
            thumbnail = view.findViewById(R.id.lr_ivFileIcon);
            size = view.findViewById(R.id.tv_size);
            duration = view.findViewById(R.id.tv_duration);
            rootView = view.findViewById(R.id.cv_video_list);
            iv_menu = view.findViewById(R.id.iv_menu);
            setCardBackGround(cv_video_list, title, size, duration, iv_menu);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the parent supply layout params while RecyclerView does the attaching
        // itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_card, parent, false);

        return new MyViewHolder(itemView);
    }


    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Position indexes the shown list, not the full list.
        final VideoDataProvider album = albumListFiltered.get(position);
        holder.title.setText(album.getName());
        holder.size.setText(album.getSize());
        // The empty-string prefix turns the duration value into text, whatever its type.
        holder.duration.setText("" + album.getDuration());
        Log.e("myTag", "" + album.getThumbnail());
        Log.e("myTag", "" + holder.thumbnail);

        // Glide loads the thumbnail off the main thread and replaces any earlier request on this
        // reused ImageView.
        Glide.with(mContext).load(album.getThumbnail())
                .into(holder.thumbnail);

        setAnimation(holder.itemView, position);
        albumList.get(position).getId();
        // Both branches set a color, so a holder reused from a highlighted row does not keep the
        // old highlight.
        if (selected.contains(album)) {
            holder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.colorControlActivated));
        } else {
            holder.rootView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Listeners are set again on every bind, so each one captures this bind's album and
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During selection a tap toggles the row instead of playing it.
                if (isMultiSelect)
                    multiSelect(position);
                else {
                    Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                    intent.putExtra("url", album.getUrl());
                    intent.putExtra("name", album.getName());
                    // Passes the shown list and the tapped position so the player can move between
                    // videos. The cast requires the list given to the constructor to be
                    // Serializable, such as an ArrayList.
                    intent.putExtra("video_list", (Serializable) albumListFiltered);
                    intent.putExtra("position", position);
                    mContext.startActivity(intent);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the first long press starts selection: it clears selectedIds, raises the
                // flag and starts the action mode if none is running. Later long presses just
                // toggle rows.
                if (!isMultiSelect) {
                    selectedIds = new ArrayList<>();
                    isMultiSelect = true;
                    if (actionMode == null) {
                        actionMode = ((Activity) mContext).startActionMode(actionModeCallback);
                    }
                }
                // multiSelect acts only when actionMode is non-null, so it relies on the action
                // mode started above.
                multiSelect(position);
                // Consumes the long press, so no click follows on release to toggle the row back.
                return true;
            }
        });

        holder.iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOptionsSheet(album, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albumListFiltered.size();
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Expects a non-null constraint, since toString is called on it directly.
                String charString = constraint.toString();
                // Built in a local list: the rows keep drawing from albumListFiltered until
                // publishResults swaps it on the UI thread.
                List<VideoDataProvider> filteredList;
                // An empty query hands back albumList itself, so the shown list becomes the full
                // list object again.
                if (charString.isEmpty()) {
                    filteredList = albumList;
                } else {
                    filteredList = new ArrayList<>();
                    // Example: the query "Cat" keeps "my_cat.mp4", because both sides are
                    // lowercased before the contains test.
                    for (VideoDataProvider row : albumList) {

                        // name match, case-insensitive or exact
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())
                                || row.getName().contains(constraint)) {
                            filteredList.add(row);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast requires the published list to be an ArrayList; with an empty query
                // that is albumList as given to the constructor.
                albumListFiltered = (ArrayList<VideoDataProvider>) results.values;
                notifyDataSetChanged();
            }
        };
    }


/**
 * Slides newly shown items in from the left.
 */
    private void setAnimation(View viewToAnimate, int position) {
// If the bound view wasn't previously displayed on screen, it's animated

        if (position > lastPosition) {
            // Example: after binding positions 0 to 5 while scrolling down, lastPosition is 5, so
            // scrolling back to position 3 does not animate again. Filtering does not reset it, so
            // afterwards only positions above the old maximum animate.
            Animation animation = AnimationUtils.loadAnimation(mContext,
                    android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


    private void setScaleAnimation(View view) {
        // Grows the view from zero to full size around its center over 10 ms.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f
                , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(10);
        view.startAnimation(anim);
    }

    private void setFadeAnimation(View view) {
        // Fades the view from transparent to opaque over 10 ms.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(10);
        view.startAnimation(anim);
    }

    /**
     * Reads albumList, so while a filter is active the position is an index into the full list,
     * not into the shown rows.
     */
    public VideoDataProvider getItem(int position) {
        return albumList.get(position);
    }


    /**
     * Swaps the list used for highlighting and rebinds every row.
     */
    public void setSelectedIds(List<VideoDataProvider> list) {
        this.selected = list;
        notifyDataSetChanged();
    }

    /**
     * vdp and position are the entry and shown position captured at bind time. The same
     * BottomSheetDialog later has its content swapped for rename or properties, so each later
     * dismiss closes whichever view it is showing.
     */
    private void openOptionsSheet(VideoDataProvider vdp, int position) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, because the dialog supplies the container.
        View view = inflater.inflate(R.layout.sheeet_dailog, null);

        final BottomSheetDialog dialog = new BottomSheetDialog(mContext);
        dialog.setContentView(view);

        TextView tvPlay = view.findViewById(R.id.tv_play);
        TextView tvShare = view.findViewById(R.id.tv_share);
        TextView tvRename = view.findViewById(R.id.tv_rename);
        TextView tvDelete = view.findViewById(R.id.tv_delete);
        TextView tvProperties = view.findViewById(R.id.tv_properties);

        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                intent.putExtra("url", vdp.getUrl());
                intent.putExtra("name", vdp.getName());
                intent.putExtra("video_list", (Serializable) albumListFiltered);
                intent.putExtra("position", position);
                mContext.startActivity(intent);
                dialog.dismiss();
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the file by its path, which the url field holds.
                ShareFileUtils.shareVideoFile(mContext, "Share", vdp.getUrl());
                dialog.dismiss();
            }
        });

        tvRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside this listener, the name dialog refers to the local bottom sheet, not to
                // the field that inItDialog fills.
                inItDialog();
                // Replaces the sheet's content, so the views are then looked up through the
                // dialog's window.
                dialog.setContentView(R.layout.rename_dialog);

                Button button = dialog.getWindow().findViewById(R.id.btn_rename);

                final EditText et_file_name = dialog.getWindow().findViewById(R.id.tv_file_name);

                // Pre-fills the text after the last slash; for the url "/x/y/clip.mp4" the field
                // shows "clip.mp4".
                et_file_name.setText(vdp.getUrl().substring(vdp.getUrl().lastIndexOf("/") + 1));

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // For "/x/y/clip.mp4" the folder is "/x/y". The new file is that folder
                        // plus "/" plus the typed text, so the user's text must include the
                        // extension.
                        final int lastslash = vdp.getUrl().lastIndexOf("/");
                        final String path = vdp.getUrl().substring(0, lastslash);
                        final String extension = vdp.getUrl().substring(vdp.getUrl().lastIndexOf(".") + 1);
                        final File currentFile = new File(vdp.getUrl());

                        Log.e("myTag", "currentFile(): " + currentFile.getAbsolutePath());
                        Log.e("myTag", "File(): " + path + vdp.getUrl().substring(vdp.getUrl().lastIndexOf("/") + 1));
                        Log.e("myTag", "vdp.getUrl(): " + vdp.getUrl());
                        Log.e("myTag", "path: " + path);
                        Log.e("myTag", "newFIle: " + path + '/' + et_file_name.getText().toString());

                        File newFile = new File(path + '/' + et_file_name.getText().toString());
                        Log.e("myTag", "newFile(): " + newFile.getAbsolutePath());

                        try {
                            // When the target already exists, the rename is skipped and the user
                            // is told. The dialog still closes below.
                            if (newFile.exists()) {
                                try {
                                    throw new IOException("File already exists!");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {

                                // Renames only when the parent folder and the source exist; see
                                // rename.
                                if (rename(currentFile, newFile)) {
                                    Log.e("myTAg", "rename: Success");

                                    // Replaces the entry in the full list and at the shown position.
                                    // Id, thumbnail, size and duration are kept, while name and url
                                    // come from the renamed file.
                                    VideoDataProvider renamed = new VideoDataProvider(vdp.getId(),newFile.getName(), newFile.getAbsolutePath(),
                                            vdp.getThumbnail(),vdp.getSize(), vdp.getDuration() );
                                    // indexOf finds the entry by equals in the full list, while
                                    // the shown list is updated at the bound position. With no
                                    // filter active both fields are one list, so the same slot is
                                    // written twice.
                                    albumList.set(albumList.indexOf(vdp), renamed);
                                    albumListFiltered.set(position, renamed);
                                    // Rebinds only the changed row instead of the whole list.
                                    notifyItemChanged(position);

                                    // Asks the media scanner to index the new path, so MediaStore
                                    // queries, such as the one in deleteFile, can find it.
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    intent.setData(Uri.fromFile(newFile));
                                    mContext.sendBroadcast(intent);

                                } else {
                                    Log.e("myTag", "rename: Fail");
                                    Toast.makeText(mContext, "Error! In renaming file", Toast.LENGTH_SHORT).show();
                                }

                            }
                        } catch (Exception e) {
                            Log.e("myTag", "e.getMessage(): " + e.getMessage());

                        }


                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });


        tvProperties.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                inItDialog();
                dialog.setContentView(R.layout.properties_dialog);
                TextView tv_file_name = dialog.getWindow().findViewById(R.id.tv_file_name);
                TextView tv_file_location = dialog.getWindow().findViewById(R.id.tv_file_location);
                TextView tv_file_duration = dialog.getWindow().findViewById(R.id.tv_file_duration);
                TextView tv_file_size = dialog.getWindow().findViewById(R.id.tv_file_size);
                TextView tv_file_format = dialog.getWindow().findViewById(R.id.tv_file_format);
                ImageView iv_close = dialog.getWindow().findViewById(R.id.iv_close);

                tv_file_name.setText(vdp.getName());
                tv_file_location.setText(vdp.getUrl());
                tv_file_duration.setText(vdp.getDuration());
                tv_file_size.setText(vdp.getSize());
                // Shows the extension with its dot, so "clip.mp4" gives ".mp4"; a name with no dot
                // makes lastIndexOf return -1 and substring throw StringIndexOutOfBoundsException.
                tv_file_format.setText(vdp.getName().substring(vdp.getName().lastIndexOf(".")));

                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });

                dialog.show();

            }
        });


        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "Delete Button Clicked", Toast.LENGTH_LONG).show();

                // The entry leaves both lists only when deleteFile found a MediaStore row for the
                // path; a full rebind follows because positions shift.
                if (deleteFile(vdp.getUrl())) {
                    albumList.remove(vdp);
                    albumListFiltered.remove(vdp);
                    notifyDataSetChanged();
                    Toast.makeText(mContext, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(mContext, "Error! In deleting file", Toast.LENGTH_SHORT).show();

                dialog.dismiss();
            }
        });


        dialog.show();
    }


    /**
     * @param position For selecting the multiple files for delete.
     */

    private void multiSelect(int position) {
        // Position indexes the shown list, and the entry is added to or removed from selectedIds
        // by equals.
        VideoDataProvider data = albumListFiltered.get(position);
        if (data != null) {

            if (actionMode != null) {
                if (selectedIds.contains(data))
                    selectedIds.remove(data);
                else
                    selectedIds.add(data);

                // Example: three rows selected shows "3" as the title; toggling the last one off
                // finishes the mode, which runs onDestroyActionMode and clears all selection
                // state.
                if (selectedIds.size() > 0)
                    actionMode.setTitle(String.valueOf(selectedIds.size())); //show selected item count on action mode.
                else {
                    actionMode.setTitle(""); //remove item count from action mode.
                    actionMode.finish(); //hide action mode.
                }
                // Points selected at selectedIds itself and rebinds, so the highlights match the
                // toggle.
                setSelectedIds(selectedIds);
            }
        }
    }

    /**
     * Action mode for multi-selection: delete or select all.
     */

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Adds the delete and select-all items to the action bar.
            mode.getMenuInflater().inflate(R.menu.multiselect_menu, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.delete:

                    for (VideoDataProvider data : albumList) {
                        if (selectedIds.contains(data)) {

                        }
                    }
                    // The deletion runs in LongOperation, off the UI thread, and the result comes
                    // back in its onPostExecute.
                    new LongOperation().execute("");
                    return true;
                case R.id.select_all:
                    // No break or return follows, so select all falls through to return false
                    // after selecting.
                    selectAll();
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resets every piece of selection state, so the next long press starts fresh, and the
            // rebind in setSelectedIds clears the highlights.
            actionMode = null;
            isMultiSelect = false;
            selectedIds = new ArrayList<>();
            setSelectedIds(new ArrayList<VideoDataProvider>());
            Log.e("myTag", "onDestory");
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu was not changed.
            return false;
        }
    };


    /**
     * Selects every entry of albumList, including any hidden by the filter. Example: with 12
     * videos of which 4 are shown, the title reads "12".
     */
    private void selectAll() {
        if (albumList != null) {
            if (actionMode != null) {
                selectedIds = new ArrayList<>();
                selectedIds.addAll(albumList);
                setSelectedIds(selectedIds); //set selected items
                // An empty albumList gives a size of 0, which finishes the action mode.
                if (selectedIds.size() > 0)
                    actionMode.setTitle(String.valueOf(selectedIds.size())); //show selected item count on action mode.
                else {
                    actionMode.setTitle(""); //remove item count from action mode.
                    actionMode.finish(); //hide action mode.
                }
            }
        }
    }


    /**
     * Looks up the MediaStore video row whose DATA column equals the path and deletes it by its
     * content Uri. The Images _ID constant is the same "_id" column name the video table uses.
     */
    public boolean deleteFile(String path) {
        boolean deleted = true;
        String[] selectionArgs = new String[]{path};
        final String[] projection = {MediaStore.Images.Media._ID};
        final String selection = MediaStore.Images.Media.DATA + " = ?";
        final Uri extUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = mContext.getContentResolver();
        final Cursor cursor = contentResolver.query(extUri, projection, selection, selectionArgs, null);
        // Returns true when a matching row was found; the count returned by delete is not read, so
        // an unindexed path gives false and nothing is deleted.
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            contentResolver.delete(contentUri, null, null);
            Log.e("myTag", "FIle deleted");
        } else {
            deleted = false;
        }
        cursor.close();
        return deleted;
    }

    /**
     * Runs in AsyncTask order: onPreExecute shows the progress dialog on the UI thread,
     * doInBackground deletes the selected files, and onPostExecute updates the lists back on the
     * UI thread.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        /**
         * Created along with the task, which happens on the UI thread in the action mode callback.
         */
        private ProgressDialog dialog = new ProgressDialog(mContext);
        /**
         * Collects only the entries whose deletion succeeded, so the lists drop just those.
         */
        private List<VideoDataProvider> deleted = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            StringBuilder data = new StringBuilder();

            // Walks albumList on the background thread; the lists are changed only later, in
            // onPostExecute.
            for (VideoDataProvider vdp : albumList) {
                if (selectedIds.contains(vdp)) {

                    if (deleteFile(vdp.getUrl())) {
                        deleted.add(vdp);
                        try {
                            // Pauses one second after each successful deletion, so three files
                            // take at least three seconds.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.interrupted();
                        }
                    }
                }
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // The lists change here on the UI thread; success is shown only when every file went.
            albumList.removeAll(deleted);
            albumListFiltered.removeAll(deleted);
            // Example: 5 selected and 4 deleted shows the error toast.
            Toast.makeText(mContext, deleted.size() == selectedIds.size() ? "Deleted Successfully"
                    : "Error! In deleting file", Toast.LENGTH_SHORT).show();
            // Finishing the mode runs onDestroyActionMode, whose setSelectedIds rebinds every row
            // and so shows the removals.
            actionMode.finish();
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Deleting your files, please wait.");
            dialog.show();

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


    /**
     * Short-circuits, so renameTo is tried only when the source and its parent folder exist; any
     * failed check or a failed renameTo returns false.
     */
    private boolean rename(File from, File to) {

        Log.e("myTag", "from.getParentFile().exists(): " + from.getParentFile().exists());
        Log.e("myTag", "from.exists(): " + from.exists());

        return from.getParentFile().exists() && from.exists() && from.renameTo(to);
    }

    /**
     * Set up by inItDialog.
     */
    Dialog dialog;

    /**
     * Creates a titleless Dialog with a transparent background, sized to the full display width
     * and height in pixels; it is not shown here.
     */
    void inItDialog() {
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        dialog.getWindow().setLayout(width, height);
    }

    private void openRenameDialog(VideoDataProvider vdp, int position) {

    }

    /**
     * Reports every menu item click as not handled by returning false.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            return false;
        }

    }


    /**
     * Renames a file with the same name as the one in filePath, but looks for it in the MEDIA_NAME
     * folder under the public Movies directory rather than in filePath's own folder. The new name
     * is the trimmed phrase plus ".mp4". Example: "/x/clip.mp4" and " holiday " turn
     * MEDIA_NAME/clip.mp4 into MEDIA_NAME/holiday.mp4; the result of renameTo is not checked.
     */
    private void setFileName(String filePath, String renamePhrase) {
        File from, to, directory;

        // Gets the file name from the path.
        String strDefault = filePath.substring(filePath.lastIndexOf("/"),
                filePath.length());
        // Drops the leading slash that the substring above keeps.
        strDefault = strDefault.substring(1);
        Log.i("Current file name", strDefault);

        // Directory holding the file.
        directory = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "MEDIA_NAME");

        // Creates new file with old file name name.
        from = new File(directory, strDefault);

        // Creates a new file with new file name.
        to = new File(directory, renamePhrase.trim() + ".mp4");

        // Renames the file name with new file name.
        from.renameTo(to);

        Log.i("Directory is", directory.toString());
        Log.i("Default path is", filePath.toString());
        Log.i("From path is", from.toString());
        Log.i("To path is", to.toString());
    }

    /**
     * Only the dark theme sets colors and the white menu icon; otherwise the layout's own colors
     * stay. Size and duration are left unchanged.
     */
    void setCardBackGround(RelativeLayout cvVideoList, TextView title, TextView size, TextView duration, ImageView menu) {
        SettingsManagerUtil settingsManagerUtil = new SettingsManagerUtil(mContext);
        if (settingsManagerUtil.isDarkTheme()) {
            cvVideoList.setBackgroundColor(mContext.getResources().getColor(R.color.darkColorPrimary));
            title.setTextColor(mContext.getResources().getColor(R.color.white));
            menu.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_3dots_white));
        }
    }
}
