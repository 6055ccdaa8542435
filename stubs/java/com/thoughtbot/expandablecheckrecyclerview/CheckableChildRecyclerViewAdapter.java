// Stand-in for thoughtbot's expandable check RecyclerView (not served by any registry): the rows are
// the groups, each followed by its children while it is expanded; tapping a group row expands or
// collapses it. Subclasses create and bind the group and child holders.
package com.thoughtbot.expandablecheckrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

public abstract class CheckableChildRecyclerViewAdapter<GVH extends GroupViewHolder, CCVH extends CheckableChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int GROUP = 1;
    private static final int CHILD = 2;
    private final List<? extends CheckedExpandableGroup> groups;
    private final boolean[] expanded;

    public CheckableChildRecyclerViewAdapter(List<? extends CheckedExpandableGroup> groups) {
        this.groups = groups;
        this.expanded = new boolean[groups.size()];
    }

    public abstract CCVH onCreateCheckChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCheckChildViewHolder(CCVH holder, int flatPosition, CheckedExpandableGroup group, int childIndex);

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    /** {group index, child index}; the child index is -1 for the group's own row. */
    private int[] locate(int flatPosition) {
        int position = flatPosition;
        for (int g = 0; ; g++) {
            if (position == 0) return new int[]{g, -1};
            int children = expanded[g] ? groups.get(g).getItems().size() : 0;
            if (position <= children) return new int[]{g, position - 1};
            position -= children + 1;
        }
    }

    @Override
    public int getItemCount() {
        int count = groups.size();
        for (int g = 0; g < groups.size(); g++) {
            if (expanded[g]) count += groups.get(g).getItems().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? GROUP : CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == GROUP ? onCreateGroupViewHolder(parent, viewType) : onCreateCheckChildViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        CheckedExpandableGroup group = groups.get(at[0]);
        // Unlike thoughtbot's library, this stub keeps no checked state for children and sets no
        // click handling on child rows; only group rows react, toggling their expansion and
        // redrawing the whole list.
        if (at[1] >= 0) {
            onBindCheckChildViewHolder((CCVH) holder, position, group, at[1]);
            return;
        }
        onBindGroupViewHolder((GVH) holder, position, group);
        holder.itemView.setOnClickListener(v -> {
            expanded[at[0]] = !expanded[at[0]];
            notifyDataSetChanged();
        });
    }
}
