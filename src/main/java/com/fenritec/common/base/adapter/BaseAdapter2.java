package com.fenritec.common.base.adapter;

import androidx.recyclerview.widget.RecyclerView;

/** Same contract as {@link BaseAdapter}. */
public abstract class BaseAdapter2<T, VH extends RecyclerView.ViewHolder> extends BaseAdapter<T, VH> {
}
