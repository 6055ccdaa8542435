/*
 * Holds the name and icon views of an expandable group row and fills them from a group. Every
 * group sets the title, but only UnitOfSchool groups set an icon; other groups keep whatever image
 * the view already shows.
 */
package com.fenritec.school.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenritec.school.R;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

/**
 * The unit row of the course chooser (list_item_genre): the unit's title and icon.
 */
public class CUnitViewHolder extends GroupViewHolder {
    private TextView unitName;
    private ImageView icon;

    public CUnitViewHolder(View itemView) {
        super(itemView);
        unitName = itemView.findViewById(R.id.list_item_genre_name);
        icon = itemView.findViewById(R.id.list_item_genre_icon);
    }

    public void setUnitTitle(ExpandableGroup group) {
        unitName.setText(group.getTitle());
        if (group instanceof UnitOfSchool) {
            icon.setImageResource(((UnitOfSchool) group).getIconResId());
        }
    }
}
