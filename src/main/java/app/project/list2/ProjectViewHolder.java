/*
 * Binds one project list row. The constructor looks up the name, index, size, icon and menu-button
 * views once. It wires the menu button to pass the clicked view and the holder's current item to
 * menuListener.
 */
package app.project.list2;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.pixelstudio.R;

import app.callback.ProjectMenuListener;
import app.holder.BaseViewHolder;
import app.project.ProjectInfo;

public class ProjectViewHolder extends BaseViewHolder<ProjectInfo> {
        public TextView nameView;
        public TextView indexView;
        public TextView sizeView;
        public ImageView iconView;
        public ImageButton menuButton;
        public ProjectMenuListener<ProjectInfo> menuListener;
        public ProjectViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvName);
            indexView = itemView.findViewById(R.id.tvProjectIndex);
            sizeView = itemView.findViewById(R.id.tvCanvasSize);
            iconView = itemView.findViewById(R.id.imvIcon);
            menuButton = itemView.findViewById(R.id.imbtProjectMenu);
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one assigned after construction still
                    // applies; clicks with none set do nothing.
                    if(menuListener!=null) {
                        menuListener.onMenuClick(v, item);
                    }
                }
            });
        }
    }
