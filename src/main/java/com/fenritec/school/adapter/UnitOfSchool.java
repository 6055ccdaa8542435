/*
 * Expandable group for one unit. The title and chapter list go to the library's multi-check group,
 * and an icon resource id is kept for the group view. Construction logs the title and the list.
 */
package com.fenritec.school.adapter;

import com.fenritec.common.utils.ZDLog;
import com.thoughtbot.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;

import java.util.List;

public class UnitOfSchool extends MultiCheckExpandableGroup {
    private int iconResId;
    private String mTag ="MultiCheckGenre";

    public UnitOfSchool(String title, List<ChapterOfRecycleView> Chapters, int iconResId) {
        super(title, Chapters);
        ZDLog.d(mTag,"UnitName ="+title+"List<Artist> ="+Chapters);
        this.iconResId = iconResId;
    }

    public int getIconResId() {
        return iconResId;
    }
}
