/*
 * Binds each string of a caller-supplied list to its own CXuexiehanziHolder row. The holder
 * receives the string inside a freshly built one-element list, and the row count always equals the
 * list size.
 */
package com.fenritec.main.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenritec.common.utils.ZDLog;

import java.util.ArrayList;
import java.util.List;

public class CXuexiehanziAdapter extends RecyclerView.Adapter<CXuexiehanziHolder> {
    /**
     * Shared with the caller by reference; edits made to it elsewhere show only after the adapter
     * is notified.
     */
    List<String> items;

    public CXuexiehanziAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public CXuexiehanziHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new CXuexiehanziHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(CXuexiehanziHolder holder, int position) {
        // A new list is made on every bind, so no two rows are handed the same list object.
        ArrayList<String> praticehanzi = new ArrayList<String>();

        praticehanzi.add(items.get(position));

        holder.bind(praticehanzi);
    }

    @Override
    public int getItemCount() {
        ZDLog.d("CWordListAdapter","CWordListAdapter ="+items.size());

        return items.size();
    }
}
