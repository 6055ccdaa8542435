/*
 * Feeds a caller-supplied list of strings to XingshengHolder rows, one row per string. Each bind
 * wraps the string at the row's position in a new one-element list for the holder, and the row
 * count equals the list size.
 */
package com.fenritec.main.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenritec.common.utils.ZDLog;

import java.util.ArrayList;
import java.util.List;

public class XingshengAdapter extends RecyclerView.Adapter<XingshengHolder> {
    /**
     * Kept by reference, so edits by its owner show only once the adapter is notified.
     */
    List<String> items;

    public XingshengAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public XingshengHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new XingshengHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(XingshengHolder holder, int position) {
        // Fresh per bind, so rows never share one list object.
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
