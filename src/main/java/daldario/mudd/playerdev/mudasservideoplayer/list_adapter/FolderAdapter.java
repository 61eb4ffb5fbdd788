/*
 * Binds the held folder list to inflated folder_card rows. Each row shows the bucket name and a
 * count text, and a tap starts VideoListActivity with the folder's bucket id. That screen binds
 * the id into its MediaStore query, so it lists only that folder's videos.
 */
package daldario.mudd.playerdev.mudasservideoplayer.list_adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import daldario.mudd.playerdev.mudasservideoplayer.R;
import daldario.mudd.playerdev.mudasservideoplayer.dataprovider.FoldersDataProvider;
import daldario.mudd.playerdev.mudasservideoplayer.ui_activities.VideoListActivity;

import java.util.List;

/**
 * Shows each video folder with its video count; a tap opens the folder's videos.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.MyViewHolder> {

    private Context mContext;
    private List<FoldersDataProvider> folderList;

    public FolderAdapter(Context mContext, List<FoldersDataProvider> folderList) {
        this.mContext = mContext;
        this.folderList = folderList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, count;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_folder_name);
            count = view.findViewById(R.id.tv_video_count);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.folder_card, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final FoldersDataProvider folder = folderList.get(position);
        holder.name.setText(folder.getBucketName());
        // The count is joined to the text with no singular form, so a folder with one video reads
        // "1 videos".
        holder.count.setText(folder.getVideoCount() + " videos");
        // A new listener is set on every bind, so a recycled row opens the folder now bound to it
        // and not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id travels as an int extra. VideoListActivity reads it with a default of 0
                // and, when no "all_videos" extra is present, lists only that bucket.
                mContext.startActivity(new Intent(mContext, VideoListActivity.class)
                        .putExtra("bucket_id", folder.getBucketId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read live from the held list, so changes to that list show only after the
        // adapter is notified.
        return folderList.size();
    }
}
