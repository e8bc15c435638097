/*
 * Turns a list of ProjectInfo items into project rows, using the items list and context inherited
 * from BaseAdapter. Each new row holder receives the current menuListener. Each bind fills in the
 * name, a 1-based index, the size, and an icon decoded from the icon path.
 */
package app.project.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galbedex.pixelstudio.R;

import app.base.BaseAdapter;
import app.callback.ProjectMenuListener;
import app.project.list2.ProjectViewHolder;
import app.project.ProjectInfo;
import app.util.ImageUtils;

import java.util.Locale;

public class ProjectAdapter extends BaseAdapter<ProjectInfo, ProjectViewHolder> {

    public ProjectMenuListener<ProjectInfo> menuListener;


    public ProjectAdapter(Context context) {
        super(context);
    }


    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProjectViewHolder holder = new ProjectViewHolder(
                LayoutInflater.from(context).inflate(R.layout.layout_item_project, parent, false));
        // Copied when the holder is created, so menuListener must be set before rows appear; later
        // changes do not reach holders already made.
        holder.menuListener = menuListener;
        return holder;
    }

    @Override
    public void onBindViewHolder(ProjectViewHolder holder, int position) {

        // Set item
        holder.item = items.get(position);
        // A null item returns early, leaving a recycled row showing whatever it last displayed.
        if (holder.item == null) {
            return;
        }

        // Set data
        holder.nameView.setText(holder.item.name);
        // The index is 1-based with US digit grouping: adapter position 1233 shows #1,234.
        holder.indexView.setText(String.format(Locale.US, "#%,d", 1 + holder.getAdapterPosition()));
        // A width of 1920 and a height of 1080 show as Size: 1,920x1,080.
        holder.sizeView.setText(String.format(Locale.US, "Size: %,dx%,d", holder.item.width, holder.item.height));

        if (holder.item.iconPath != null) {
            // Load icon
            holder.iconView.setImageBitmap(ImageUtils.decodeBitmap(holder.item.iconPath));
        } else {
            // Projects without an icon path get the launcher icon.
            holder.iconView.setImageResource(R.mipmap.ic_launcher);
        }

    }

}
