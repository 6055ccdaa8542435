/*
 * Shows one row per string in a caller-supplied list, inflating a CTangshiHolder for each row and
 * handing each holder its string wrapped in a one-element list; the row count is the list size.
 */
package com.fenritec.main.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenritec.common.utils.ZDLog;

import java.util.ArrayList;
import java.util.List;

public class CTangshiAdapter extends RecyclerView.Adapter<CTangshiHolder> {
    /**
     * Holds the caller's list itself, not a copy, so changes to it appear only after the owner
     * notifies the adapter.
     */
    List<String> items;

    public CTangshiAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public CTangshiHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new CTangshiHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(CTangshiHolder holder, int position) {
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
