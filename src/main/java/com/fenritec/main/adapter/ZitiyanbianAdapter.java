/*
 * Presents each string of a caller-supplied list as one ZitiyanbianHolder row. Binding wraps the
 * string at that position in a newly built one-element list for the holder, and the row count is
 * the list size.
 */
package com.fenritec.main.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenritec.common.utils.ZDLog;

import java.util.ArrayList;
import java.util.List;

public class ZitiyanbianAdapter extends RecyclerView.Adapter<ZitiyanbianHolder> {
    /**
     * The same list object the caller passed in; edits made elsewhere appear only after the
     * adapter is notified.
     */
    List<String> items;

    public ZitiyanbianAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public ZitiyanbianHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new ZitiyanbianHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(ZitiyanbianHolder holder, int position) {
        // Built anew on every bind, so a recycled holder never receives the list meant for another
        // row.
        ArrayList<String> m_zitiyanbian = new ArrayList<String>();

        m_zitiyanbian.add(items.get(position));

        holder.bind(m_zitiyanbian);
    }

    @Override
    public int getItemCount() {
        ZDLog.d("ZitiyanbianAdapter","ZitiyanbianHolder ="+items.size());
        return items.size();
    }
}
