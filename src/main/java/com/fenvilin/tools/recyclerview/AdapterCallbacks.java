/*
 * Callbacks that BaseListAdapter delegates to for view types, layout ids, binding, stable ids and
 * DiffUtil identity and content checks.
 */
package com.fenvilin.tools.recyclerview;

public interface AdapterCallbacks<T> {

    int getViewType(int position);

    void bindViewHolder(SimpleViewHolder holder, int position, T item);

    int getLayoutId(int viewType);

    boolean areItemsTheSame(T oldItem, T newItem);

    boolean areContentsTheSame(T oldItem, T newItem);

    long getItemId(T item, int position);
}
