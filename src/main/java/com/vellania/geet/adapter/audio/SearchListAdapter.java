/*
 * Builds rows for a plain list view of Items, showing each title and, when a logo URL is present,
 * loading it with Picasso over a playlist placeholder. Each getView call inflates a fresh row from
 * the layout passed to the constructor and ignores convertView, so rows are not reused.
 */
package com.vellania.geet.adapter.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellania.geet.R;
import com.vellania.geet.audio.entity.Item;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchListAdapter extends ArrayAdapter<Item>
{
    private Context context;
    private int resource;
    private List<Item> songList;

    public SearchListAdapter(@NonNull Context context, @LayoutRes int resource, List<Item> songList) {
        // The same list is given to ArrayAdapter, so the row count comes from the superclass while
        // getView reads songList directly.
        super(context, resource,songList);
        this.context = context;
        this.songList = songList;
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout root's own layout parameters; the
        // SuppressLint silences the lint warning about not reusing convertView.
        @SuppressLint("ViewHolder") View rowView = inflater.inflate(resource, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.audioName = (TextView) rowView.findViewById(R.id.name);

        viewHolder.audioImage = (ImageView) rowView.findViewById(R.id.audio_art);


        // The id lookups above are repeated for every row, since each row is newly inflated.
        viewHolder.audioName.setText(songList.get(position).getTitle());


        //load image
        if (!songList.get(position).getLogo().equalsIgnoreCase("")) {
            // An empty logo string skips Picasso, and the image view keeps whatever the layout
            // defines.
            Picasso.with(context)
                    .load(songList.get(position).getLogo())
                    .placeholder(R.drawable.playlist_placeholder)
                    .into(viewHolder.audioImage);
        }


        rowView.setTag(viewHolder);
        return rowView;
    }

    class ViewHolder
    {
        private ImageView audioImage;
        private TextView audioName;
    }
}
