/*
 * Shows search results as rows of title and thumbnail in the item_video layout, and sends a tapped
 * result's details to a WebViewListenerI. Before that call, a fixed host name in the result's link
 * is swapped for the result's own domain. The constructor keeps its own copy of the given list,
 * which counting and binding both read.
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
import com.fenrano.model.SeachVideo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FileSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SeachVideo> videos;
    private WebViewListenerI webViewListenerI;

    /**
     * The list is copied element by element, so removing items from the caller's list later does
     * not change the rows; a null list throws here.
     */
    public FileSearchAdapter(WebViewListenerI webViewListenerI, List<SeachVideo> videos) {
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
        // Safe to cast since onCreateViewHolder returns a FileViewHolder whatever the viewType.
        FileViewHolder viewHolder = (FileViewHolder) holder;
        SeachVideo video = videos.get(position);
        viewHolder.tvVideoName.setText(video.getTitle());

        // The host swap runs at tap time, not bind time: String.replace changes every literal
        // occurrence of the fixed host in the link to video.domain, leaves a link without it
        // unchanged, and throws if the link or domain is null.
        viewHolder.layout.setOnClickListener(view -> webViewListenerI.openWebView(video.getLink().replace("vkprime.com", video.domain), video.getTitle(), video.baseUrl, video.apiKey, video.getFile_code(), video.getThumbnail()));

        // Placeholder and error both use the default video icon; fit() needs the view laid out,
        // and centerCrop fills it.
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
            // The row itself is the click target, so any tap on it counts.
            layout = v;
        }
    }
}
