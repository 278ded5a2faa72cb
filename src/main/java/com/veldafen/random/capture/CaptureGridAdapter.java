/*
 * Binds capture records to grid cells that show a thumbnail and a selection checkbox. getView
 * reuses each cell's ImageHolder, wires the tap, checkbox and long-press listeners to the current
 * position and resets the cell. It then draws a thumbnail through the activity's appHelper, keyed
 * by path and modification time, adding a report badge where needed. Selection state lives on the
 * activity, keyed by file path, and the checkbox is shown only in upload mode.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.veldafen.random.data.CaptureRecord;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.util.List;

public final class CaptureGridAdapter extends BaseAdapter {

    final IllegalCaptureMainActivity activity;

    /**
     * Holds the list passed in directly, with no copy of its own.
     */
    List<CaptureRecord> items;

    private final LayoutInflater inflater;

    private Context context;

    public CaptureGridAdapter(final IllegalCaptureMainActivity activity,
                              final Context context,
                              List items) {
        this.activity = activity;
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // A null list counts as empty. getItem and getView do no null check, because they are
        // reached only for positions below getCount.
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is simply the position, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        final ImageHolder holder;
        // New cells get their holder here. Recycled cells take it back from the tag; their
        // listeners are set again below so they carry the current position.
        if (convertView == null) {
            holder = new ImageHolder(this.activity);
            convertView = inflater.inflate(R.layout.commit_gridview_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        CheckBox checkBox = holder.checkBox;
        // Each bind creates three new listeners that share this cell's checkbox and position. The
        // image tap and the checkbox tap run the same toggle-or-open logic.
        holder.imageView.setOnClickListener(new CaptureItemClickListener(this, position, checkBox));
        holder.checkBox.setOnClickListener(new CaptureCheckClickListener(this, position, checkBox));
        holder.imageView.setOnLongClickListener(new CaptureItemLongClickListener(this, position, checkBox));
        // A recycled cell drops the previous record's thumbnail and report badge.
        holder.imageView.setBackgroundResource(R.drawable.welcome_bg);
        holder.imageView.setImageDrawable(null);

        // A null record or an empty path skips all other binding.
        final CaptureRecord item = items.get(position);
        if (item != null) {
            final String path = item.getFilePath();
            if (!Utility.isEmpty(path)) {
                final File file = new File(path);
                if (file.exists()) {
                    final Bitmap thumb;
                    // The file's modification time as text is the thumbnail key, so a rewritten
                    // file gets a new key.
                    final String lastModified = String.valueOf(file.lastModified());

                    // A non-null return is drawn at once below. The ThumbnailLoadCallback given
                    // here repeats the same drawing for a bitmap delivered to it.
                    thumb = this.activity.appHelper.load(1,
                            path,
                            lastModified,
                            holder.imageView,
                            new ThumbnailLoadCallback(this, holder, item));
                    if (thumb != null) {
                        final BitmapDrawable bmpDraw = new BitmapDrawable(thumb);
                        holder.imageView.setBackgroundDrawable(bmpDraw);
                        // The report badge goes in the foreground image, on top of the thumbnail
                        // background, and only when hasReport is 1.
                        if (item.getHasReport() == 1) {
                            holder.imageView.setImageResource(R.drawable.has_report);
                        }
                    }
                }

                //更新选择状态
                if (this.activity.uploadMode) {
                    // In upload mode the checkbox shows the path's stored selection, so a recycled
                    // cell does not keep the previous record's check.
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(this.activity.isSelected(path));
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }
}
