/*
 * Shows the stored speed tests in a RecyclerView, one row for each HistoryItem in the list it was
 * given. onCreateViewHolder inflates R.layout.item_history. The ViewHolder looks up the five text
 * views once. onBindViewHolder fills them from the item at that position and sends a tap on the
 * row to the OnItemClickListener.
 */
package com.gardaren.scannerwifiib;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the speed-test history, as given; a tap goes to the listener.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    /**
     * Gets the row's current adapter position and the view that was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * The activity supplies the layout inflater and the context supplies the format strings. They
     * are kept apart even though an Activity is also a Context.
     */
    private final Activity activity;
    private final Context context;
    /**
     * The caller's list is kept as given, not copied, so a change to it shows up only once the
     * caller notifies this adapter.
     */
    private final List<HistoryItem> history;
    private final OnItemClickListener listener;

    public HistoryAdapter(Activity activity, Context context, List<HistoryItem> history, OnItemClickListener listener) {
        this.activity = activity;
        this.context = context;
        this.history = history;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves the row unattached, because the RecyclerView adds
        // it to the parent itself.
        return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        HistoryItem item = history.get(position);
        holder.dateText.setText(item.date);
        holder.ssidText.setText(item.ssid);
        // Each speed value is a float passed to a format string, such as R.string.history_ping for
        // ping in ms.
        holder.pingText.setText(context.getString(R.string.history_ping, item.ping));
        holder.downloadText.setText(context.getString(R.string.history_download, item.download));
        holder.uploadText.setText(context.getString(R.string.history_upload, item.upload));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time rather than taken from the bound position,
                // because rows can move after binding. It is RecyclerView.NO_POSITION (-1) while
                // the row is being removed.
                listener.onItemClick(holder.getAdapterPosition(), view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return history.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView dateText, ssidText, pingText, downloadText, uploadText;

        ViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.history_date);
            ssidText = itemView.findViewById(R.id.history_ssid);
            pingText = itemView.findViewById(R.id.history_ping);
            downloadText = itemView.findViewById(R.id.history_download);
            uploadText = itemView.findViewById(R.id.history_upload);
        }
    }
}
