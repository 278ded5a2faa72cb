/*
 * Shows the folders found by CategoryFileLoadTask as grid cells. Each cell shows a folder name
 * with its file count and a thumbnail taken from the first file in that folder, all read from
 * activity.categoryFiles. activity.fileType picks the layout and the thumbnail source: types 0 and
 * 1 ask activity.appConfig for a bitmap and fall back to a placeholder drawable. Each bind
 * reassigns the shared activity.itemHolder, so the fields set below always belong to the cell
 * currently being bound.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldafen.random.util.Utility;

import java.io.File;
import java.util.List;

final class CategoryFileAdapter extends BaseAdapter {

    final CategoryFileActivity activity;

    private LayoutInflater inflater;

    /**
     * Folder keys in grid order; each one is looked up in activity.categoryFiles, which the load
     * task fills from the same map.
     */
    public List<String> items;

    public CategoryFileAdapter(CategoryFileActivity activity, Context ctx, List<String> files) {
        this.activity = activity;
        inflater = LayoutInflater.from(ctx);
        this.items = files;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids only stay valid while items keeps the same order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Picture (0) and video (1) folders get the thumbnail layout; every other type gets
            // the file layout.
            if (activity.fileType == 0 || activity.fileType == 1) {
                convertView = inflater.inflate(R.layout.category_thumbnail_view_item, null);
            } else {
                convertView = inflater.inflate(R.layout.category_file_view_item, null);
            }
            // The holder rides in the view tag so recycled cells skip findViewById;
            // activity.itemHolder points at the cell being bound.
            activity.itemHolder = new CategoryFileViewHolder(activity);
            activity.itemHolder.title = (TextView) convertView.findViewById(R.id.txt_ItemName);
            activity.itemHolder.thumbnail = (ImageView) convertView.findViewById(R.id.imageView_ItemImage);
            activity.itemHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
            convertView.setTag(activity.itemHolder);
        } else {
            activity.itemHolder = (CategoryFileViewHolder) convertView.getTag();
        }

        // Selection is not offered in this grid, so the checkbox is hidden on every bind, recycled
        // cells included.
        activity.itemHolder.checkBox.setVisibility(View.GONE);

        String key = items.get(position);
        List<String> files = activity.categoryFiles.get(key);
        if (!Utility.isEmpty(key) && !files.isEmpty()) {
            // A folder "Camera" holding 3 files is shown as "Camera(3)".
            activity.itemHolder.title.setText(key + "(" + files.size() + ")");
        }

        if (!files.isEmpty()) {
            // The folder is represented by its first file; that file's modification time,
            // converted from milliseconds to seconds and formatted, is passed to load together
            // with its path.
            File file = new File(files.get(0));
            String time = Utility.formatUnixSeconds(file.lastModified() / 1000);

            Bitmap bm = null;
            // Only types 0 and 1 request a bitmap; a non-null result is shown at once, and the
            // callback sets a bitmap on the same view whenever one is delivered.
            if (activity.fileType == 0) {
                bm = activity.appConfig.load(0, file.getPath(), time, activity.itemHolder.thumbnail, new FolderImageCallback(this));
            } else if (activity.fileType == 1) {
                bm = activity.appConfig.load(1, file.getPath(), time, activity.itemHolder.thumbnail, new VideoImageCallback(this));
            }
            // Audio (2) and document (3) folders never request a bitmap, so they always take this
            // branch; a null bitmap from types 0 or 1 falls back to the video or picture
            // placeholder.
            if (bm == null) {
                activity.itemHolder.thumbnail.setBackgroundDrawable(null);
                if (activity.fileType == 2) {
                    activity.itemHolder.thumbnail.setImageResource(R.drawable.audio_folder);
                } else if (activity.fileType == 3) {
                    activity.itemHolder.thumbnail.setImageResource(R.drawable.doc_folder);
                } else if (activity.fileType == 1) {
                    activity.itemHolder.thumbnail.setImageResource(R.drawable.video);
                } else {
                    activity.itemHolder.thumbnail.setImageResource(R.drawable.pic);
                }
            } else {
                activity.itemHolder.thumbnail.setImageBitmap(bm);
            }
        }

        return convertView;
    }

}
