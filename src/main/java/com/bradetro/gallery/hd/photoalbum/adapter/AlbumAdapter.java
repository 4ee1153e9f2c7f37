/*
 * Lists the entries of the shared AppConstants.albums. Each row shows a thumbnail, the last
 * segment of the bucket path as its name, an item count and a video badge for video media.
 * Thumbnails load through Glide at 250×250 with a colour placeholder. getItem and getItemId both
 * return the position, so callers index AppConstants.albums themselves.
 */
package com.bradetro.gallery.hd.photoalbum.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.gallery.hd.photoalbum.R;
import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;

public final class AlbumAdapter extends BaseAdapter {
    private Activity activity;

    public AlbumAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return AppConstants.albums.size();
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row.
        View itemView = LayoutInflater.from(this.activity).inflate(R.layout.gallery_album_adapter, parent, false);
        ImageView albumImage = (ImageView) itemView.findViewById(R.id.imgAlbum);
        TextView albumName = (TextView) itemView.findViewById(R.id.txtAlbum);
        ImageView videoIcon = (ImageView) itemView.findViewById(R.id.imgVideo);
        TextView countText = (TextView) itemView.findViewById(R.id.txtCount);

        try {
            // The File is used only to take the last path segment, for example
            // "/storage/DCIM/Camera" gives "Camera".
            File albumFolder = new File(AppConstants.albums.get(position).getMediaBucketName());
            RequestBuilder<Drawable> request;
            // Both branches build the same Glide request; only the visibility of the video badge
            // differs.
            if (AppConstants.albums.get(position).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                videoIcon.setVisibility(View.VISIBLE);
                request = Glide.with(this.activity).load(AppConstants.albums.get(position).getMediaPath()).placeholder(R.color.Button_Normal_Color).override(250, 250);
            } else {
                videoIcon.setVisibility(View.GONE);
                request = Glide.with(this.activity).load(AppConstants.albums.get(position).getMediaPath()).placeholder(R.color.Button_Normal_Color).override(250, 250);
            }

            request.into(albumImage);
            albumName.setText(albumFolder.getName());
            countText.setText(AppConstants.albums.get(position).getCount() + " items");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemView;
    }
}
