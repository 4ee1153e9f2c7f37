/*
 * Shows the folder name of each ImageAlbum in a list supplied by the caller. The name is the last
 * segment of the album's bucket path.
 */
package com.bradetro.gallery.hd.photoalbum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradetro.gallery.hd.photoalbum.R;
import com.bradetro.gallery.hd.photoalbum.model_class.ImageAlbum;

import java.io.File;
import java.util.ArrayList;

public final class FolderAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list. The caller's list is kept by reference, not
     * copied, so later changes to it are seen by getCount and getView.
     */
    private ArrayList<ImageAlbum> albums = new ArrayList<>();

    public FolderAdapter(Context context, ArrayList<ImageAlbum> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public final int getCount() {
        return this.albums.size();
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
        // A new row is inflated on every call, and convertView is not reused.
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.folder_adapter, parent, false);
        ((TextView) itemView.findViewById(R.id.txtFolderName)).setText((new File(this.albums.get(position).getMediaBucketName())).getName());
        return itemView;
    }
}
