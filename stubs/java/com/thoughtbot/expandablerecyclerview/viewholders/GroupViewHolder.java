// Stand-in for thoughtbot's expandable RecyclerView: the holder of a group row; the adapter
// (CheckableChildRecyclerViewAdapter) expands or collapses the group when the row is tapped.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GroupViewHolder extends RecyclerView.ViewHolder {
    public GroupViewHolder(View itemView) {
        super(itemView);
    }
}
