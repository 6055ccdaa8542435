package com.fenritec.main.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenritec.common.utils.ZDLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row binds three items taken from one shared list.
 */
public class CGuessAdapter extends RecyclerView.Adapter<CGuessHolder> {
    List<String> items;

    public CGuessAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public CGuessHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new CGuessHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(CGuessHolder holder, int position) {
        ArrayList<String> praticehanzi = new ArrayList<String>();
        // Three consecutive items: forward from position, or backward near the end of the list
        int cnt=items.size()-2;
        // Rows before the last two take position, +1 and +2. The last two go backward, so with
        // five items position 3 shows 3, 2, 1. Going backward wraps to the end, so with three
        // items position 1 shows 1, 0, 2; a list under three items repeats items.
        if(position<cnt) {
            for (int i = 0; i < 3; i++) {
                praticehanzi.add(items.get(position + i));
            }
        }
        else{
            for (int i = 0; i < 3; i++) {
                praticehanzi.add(items.get((position - i + items.size()) % items.size()));
            }
        }

        holder.bind(praticehanzi);
    }

    @Override
    public int getItemCount() {
        ZDLog.d("CWordListAdapter","CWordListAdapter ="+items.size());
        return items.size();
    }
}
