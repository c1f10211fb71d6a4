/*
 * Lists videos as rows of title and thumbnail in a RecyclerView, and passes a tapped row's details
 * to a WebViewListenerI. The constructor copies the caller's list into its own ArrayList, so later
 * adds or removes on the caller's list never reach the adapter. getItemCount and onBindViewHolder
 * both read that copy. Every row uses the item_video layout held by FileViewHolder, and Picasso
 * fills the thumbnail in the background.
 */
package com.fenrano.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrano.R;
import com.fenrano.listeners.WebViewListenerI;
import com.fenrano.model.Video;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Video> videos;
    private WebViewListenerI webViewListenerI;

    /**
     * A null videos list throws on addAll; an empty one simply gives zero rows.
     */
    public FileAdapter(WebViewListenerI webViewListenerI, List<Video> videos) {
        this.webViewListenerI = webViewListenerI;
        this.videos = new ArrayList<>();
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new FileViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds a FileViewHolder for every viewType.
        FileViewHolder viewHolder = (FileViewHolder) holder;
        Video video = videos.get(position);
        viewHolder.tvVideoName.setText(video.getTitle());

        // The lambda captures this position's Video, so a recycled row gets a new listener on each
        // bind; the tap passes link, title, baseUrl, apiKey, file code and thumbnail in that
        // order.
        viewHolder.layout.setOnClickListener(view -> webViewListenerI.openWebView(video.getLink(),video.getTitle(),video.baseUrl, video.apiKey,video.getFile_code(),video.getThumbnail()));

        // The default icon shows while loading and on failure; fit() waits until the view has a
        // measured size, then centerCrop fills it and trims the overflow.
        Picasso.get().load(video.getThumbnail()).placeholder(R.drawable.ic_video_default).
                error(R.drawable.ic_video_default).fit().centerCrop().into(viewHolder.ivVideoThumb);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        public TextView tvVideoName;
        public ImageView ivVideoThumb;
        public View layout;

        public FileViewHolder(View v) {
            super(v);
            ivVideoThumb = v.findViewById(R.id.iv_album);
            tvVideoName = v.findViewById(R.id.tv_video_name);
            // The whole row view is the click target, so a tap anywhere on it opens the video.
            layout = v;
        }
    }
}
