/*
 * Binds a list of units and their chapters to an expandable checklist. Units inflate
 * list_item_genre and chapter rows inflate list_item_multicheck_artist. Each chapter bind gives
 * the holder its names, this adapter for refreshes and the current navigate listener. The check
 * state always comes from ChapterRecord rather than from the library's own selection.
 */
package com.fenritec.school.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenritec.school.R;
import com.fenritec.school.utils.ChapterRecord;
import com.thoughtbot.expandablecheckrecyclerview.CheckableChildRecyclerViewAdapter;
import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * An Adapter for a list of {@link MultiCheckExpandableGroup}s. Knows when to bind data to
 * {@link CheckChapterViewHolder}s or {@link CUnitViewHolder}s and does so appropriately.
 */
public class MainShoolAdapter extends
        CheckableChildRecyclerViewAdapter<CUnitViewHolder, CheckChapterViewHolder> {

    private CheckChapterViewHolder.OnChapterNavigateListener navigateListener;

    public MainShoolAdapter(List<UnitOfSchool> Units) {
        super(Units);
    }

    /**
     * Holders pick the listener up at bind time, so rows already shown keep the old one until they
     * are rebound.
     */
    public void setOnChapterNavigateListener(CheckChapterViewHolder.OnChapterNavigateListener listener) {
        this.navigateListener = listener;
    }

    @Override
    public CheckChapterViewHolder onCreateCheckChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_multicheck_artist, parent, false);

        return new CheckChapterViewHolder(view);
    }

    @Override
    public void onBindCheckChildViewHolder(CheckChapterViewHolder holder, final int flatPosition,
            final CheckedExpandableGroup group, int childIndex) {
        // Every item in a group must be a ChapterOfRecycleView, or this cast throws
        // ClassCastException.
        final ChapterOfRecycleView Chapter = (ChapterOfRecycleView) group.getItems().get(childIndex);
        holder.setChapterName(Chapter.getChapterName(), Chapter.getUnitName(), Chapter.getDownloadStatus());
        holder.setMainAdapter(this);
        // A null listener puts the row in checkbox mode; a non-null one makes taps navigate
        // instead.
        holder.setNavigateListener(navigateListener);
        // Matching is by chapter name alone, so chapters with equal names in different units show
        // the same check state.
        boolean isChecked = ChapterRecord.INSTANCE.getChapters().contains(Chapter.getChapterName());
        holder.getCheckable().setChecked(isChecked);
    }

    @Override
    public CUnitViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_genre, parent, false);

        return new CUnitViewHolder(view);
    }

    @Override
    public void onBindGroupViewHolder(CUnitViewHolder holder, int flatPosition,
            ExpandableGroup group) {
        holder.setUnitTitle(group);
    }
}
