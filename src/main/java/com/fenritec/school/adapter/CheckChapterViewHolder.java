/*
 * Holds one chapter row in the expandable checklist and decides what a tap does. If a navigate
 * listener is set, a tap only reports chapter and unit names. Otherwise it toggles the check and
 * updates the ChapterRecord singleton so that checked chapters stay within one unit. When the unit
 * changes, the whole list is refreshed through the adapter the bind step handed over.
 */
package com.fenritec.school.adapter;

import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenritec.school.R;
import com.fenritec.school.utils.ChapterRecord;
import com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder;

/**
 * A ViewHolder to hold an child object of a {@link MultiCheckExpandableGroup}
 */
public class CheckChapterViewHolder extends CheckableChildViewHolder {
    private CheckedTextView childCheckedTextView;
    private String chapterName;
    private String unitName;
    private RecyclerView.Adapter adapter;
    private OnChapterNavigateListener navigateListener;

    public interface OnChapterNavigateListener {
        void onChapterClick(String chapterName, String unitName);
    }

    public CheckChapterViewHolder(View itemView) {
        super(itemView);
        childCheckedTextView = itemView.findViewById(R.id.list_item_multicheck_artist_name);
        // The name fields read here are the ones last passed to setChapterName, so they follow the
        // row this holder is currently bound to.
        childCheckedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigateListener != null) {
                    navigateListener.onChapterClick(chapterName, unitName);
                    return;
                }
                childCheckedTextView.toggle();
                // If the unit is already recorded, the chapter is just added or removed. Checking
                // a chapter in another unit first clears everything, then records the new unit and
                // chapter.
                if (ChapterRecord.INSTANCE.getUnit().contains(unitName)) {
                    if (childCheckedTextView.isChecked()) {
                        ChapterRecord.INSTANCE.putChapter(chapterName);
                    } else {
                        ChapterRecord.INSTANCE.removeChapter(chapterName);
                    }
                } else {
                    if (childCheckedTextView.isChecked()) {
                        ChapterRecord.INSTANCE.removeAll();
                        ChapterRecord.INSTANCE.putUnit(unitName);
                        ChapterRecord.INSTANCE.putChapter(chapterName);
                        // The refresh rebinds every row, so other units' chapters uncheck. The
                        // adapter is dropped afterwards; binding hands it back.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            adapter = null;
                        }
                    } else {
                        ChapterRecord.INSTANCE.removeChapter(chapterName);
                    }
                }
            }
        });
    }

    @Override
    public Checkable getCheckable() {
        return childCheckedTextView;
    }

    public void setChapterName(String name, String unitName, String downloadStatus) {
        this.chapterName = name;
        this.unitName = unitName;
        // A non-empty status is appended after a separator. For example, "Lesson 1" with "50%"
        // shows "Lesson 1  ·  50%", while null or "" shows just "Lesson 1".
        if (downloadStatus != null && downloadStatus.length() > 0) {
            childCheckedTextView.setText(name + "  ·  " + downloadStatus);
        } else {
            childCheckedTextView.setText(name);
        }
    }

    public void setMainAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void setNavigateListener(OnChapterNavigateListener listener) {
        this.navigateListener = listener;
    }
}
