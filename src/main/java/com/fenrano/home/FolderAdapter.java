/*
 * Shows folders as rows of name and image, and opens FolderActivity for the tapped folder. The
 * constructor adds the given folders to the adapter's own ArrayList, which binding and counting
 * read. Each image comes through Picasso unless the folder's image path is empty, in which case
 * the default folder icon is set directly. A tap starts FolderActivity with the Folder object
 * itself put in the Intent under "key_folder_obj".
 */
package com.fenrano.home;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrano.R;
import com.fenrano.folder.FolderActivity;
import com.fenrano.model.Folder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created at declaration so the constructor only has to add to it; passing a null list throws
     * on addAll.
     */
    private ArrayList<Folder> folders = new ArrayList<>();

    public FolderAdapter(List<Folder> folders) {
        this.folders.addAll(folders);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false);
        return new FolderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds FolderViewHolder.
        FolderViewHolder viewHolder = (FolderViewHolder) holder;
        Folder folder = folders.get(position);
        viewHolder.tvVideoName.setText(folder.name);
        // An empty image_path shows the default icon without asking Picasso, and cancels a load
        // still on its way for the folder this row showed before; a null image_path throws here.
        if (folder.image_path.isEmpty()) {
            Picasso.get().cancelRequest(viewHolder.ivVideoImage);
            viewHolder.ivVideoImage.setImageResource(R.drawable.ic_folder_default);
        } else {
            Picasso.get().load(folder.image_path).placeholder(R.drawable.ic_folder_default).into(viewHolder.ivVideoImage);
        }

        // The lambda captures this position's Folder, so after a recycled row is re-bound, a tap
        // opens the folder it now shows.
        viewHolder.layout.setOnClickListener(view -> {
            final Intent openFolderActivity = new Intent(view.getContext(), FolderActivity.class);
            openFolderActivity.putExtra("key_folder_obj", folder);

            // The Activity is started from the tapped view's own Context.
            view.getContext().startActivity(openFolderActivity);
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public TextView tvVideoName;
        private ImageView ivVideoImage;
        public View layout;

        public FolderViewHolder(View v) {
            super(v);
            tvVideoName = v.findViewById(R.id.tv_video_name);
            ivVideoImage = v.findViewById(R.id.iv_video_image);
            // The whole row view is kept as the click target, so a tap anywhere on the row opens
            // the folder.
            layout = v;
        }
    }
}
