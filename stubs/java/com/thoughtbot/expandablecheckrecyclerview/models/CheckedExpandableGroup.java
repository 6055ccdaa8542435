// Stand-in for thoughtbot's expandable check RecyclerView (not served by any registry): a group
// whose children can be checked.
package com.thoughtbot.expandablecheckrecyclerview.models;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public abstract class CheckedExpandableGroup extends ExpandableGroup {
    public CheckedExpandableGroup(String title, List items) {
        super(title, items);
    }
}
