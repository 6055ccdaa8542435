/*
 * Shows a fixed list of eight grade labels in a RecyclerView and marks the chosen one in red.
 * Binding reads the saved choice under the "grade" key, but a tap stores its label under
 * "tempGrade", so a rebind highlights the saved grade rather than a pending tap. The shared field
 * used tracks the holder currently painted red, so the next tap can turn it back to black.
 */
package com.fenritec.main.buy;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenritec.common.utils.SPUtils;
import com.fenritec.main.R;

import java.util.ArrayList;

public class GradeAdapter extends RecyclerView.Adapter<GradeAdapter.GradeHolder> {
    static ArrayList<String> gradeNames = new ArrayList<String>(){
        {
            add("小一.上册.必会字词");
            add("小一.下册.必会字词");
            add("小二.上册.必会字词");
            add("小二.下册.必会字词");
            add("小三.上册.必会字词");
            add("小三.下册.必会字词");
            add("小四.上册.必会字词");
            add("小四.下册.必会字词");
        }
    };
    /**
     * Holder last painted red; both binding and taps read and replace it, and it stays null until
     * one of them marks a row.
     */
    GradeHolder used;

    @NonNull
    @Override
    public GradeHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.grade_choose, null);
        return new GradeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GradeHolder holder, int position) {
        holder.setText(gradeNames.get(position));
        // A recycled holder may still be red from its former row.
        holder.setColor(Color.BLACK);
        // When the stored grade reads as "blank", no grade has been chosen yet, so the first row
        // is shown as selected by default.
        if (position == 0 && "blank".equals(SPUtils.getInstance().getString("grade", "blank"))) {
            used = holder;
            holder.setColor(Color.RED);
        }
        if (gradeNames.get(position).equals(SPUtils.getInstance().getString("grade"))) {
            holder.setColor(Color.RED);
            used = holder;
        }
    }

    @Override
    public int getItemCount() {
        return gradeNames.size();
    }

    public class GradeHolder extends RecyclerView.ViewHolder {
        TextView text;
        public GradeHolder(View view) {
            super(view);
            text =view.findViewById(R.id.grade_name);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setClick();
                }
            });
        }

        void setText(String text) {
            this.text.setText(text);
        }

        void setColor(int color) {
            text.setTextColor(color);
        }

        /**
         * Moves the red mark from the previous holder to this one and records this label as the
         * pending choice.
         */
        void setClick() {
            if (used != null) {
                used.setColor(Color.BLACK);
            }
            SPUtils.getInstance().put("tempGrade", (String) text.getText());
            used =  this;
            setColor(Color.RED);
        }
    }
}
