/*
 * Lists rows that are each a list of strings and narrows them by search text through Android's
 * Filter. getFilter builds one Filter lazily and reuses it. performFiltering keeps each row where
 * any string contains the query, and publishResults swaps in the shown list and redraws. Binding
 * and counting read only the shown list, so positions refer to filtered rows.
 */
package com.fenritec.main.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.fenritec.common.utils.ZDLog;

import java.util.ArrayList;
import java.util.List;

public class CWordListAdapter extends RecyclerView.Adapter<CWordListViewHolder> implements Filterable {
    /**
     * Full data set; filtering always searches this, never the narrowed list.
     */
    List<List<String>> m_allitems;
    /**
     * Rows currently shown; starts as the same object as m_allitems and is replaced, not edited,
     * by each filter result.
     */
    List<List<String>> m_filteritems;

    public CWordListAdapter(List<List<String>> items) {
        m_allitems = items;
        m_filteritems = items;
    }

    @Override
    public CWordListViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new CWordListViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(CWordListViewHolder holder, int position) {
        holder.bind(m_filteritems.get(position));
    }

    @Override
    public int getItemCount() {
        ZDLog.d("CWordListAdapter","CWordListAdapter ="+m_filteritems.size());

        return m_filteritems.size();
    }


    private Filter m_filter;
    @Override
    public Filter getFilter() {
        // Created on the first call and kept, so later calls return the same Filter.
        if( m_filter==null)
        {
            m_filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {

                    String charString = charSequence.toString();
                    Log.d("11111", "onTextChanged:charString = " + charString);

                    List<List<String>> listresults ;
                    // An empty query restores the full list object itself rather than a copy.
                    if (charString.isEmpty()) {
                        listresults = m_allitems;
                    } else {

                        List<List<String>> filteredList = new ArrayList<>();
                        for( List<String> item : m_allitems)
                        {
                            for( String str:item)
                            {
                                               Log.d("11111", "onTextChanged:str = " + str+"charString="+charString);

                                // Case-sensitive substring match: with rows [["ab","cd"],["ef"]]
                                // and query "c", only the first row stays.
                                if( str.contains(charString))
                                {
                                    filteredList.add(item);
                                    // Stops at the first match so a row is added once even when
                                    // several of its strings match.
                                    break;
                                }
                            }
                        }
                        listresults = filteredList;

                        Log.d("11111", "onTextChanged:m_filteritems = " + listresults);
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = listresults;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Runs on the UI thread after filtering; a full refresh is used because rows
                    // may vanish or return anywhere in the list.
                    m_filteritems = (List<List<String>>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }
        return m_filter;
    }

}
