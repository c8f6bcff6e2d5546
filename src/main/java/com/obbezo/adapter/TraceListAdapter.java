/*
 * Binds each Trace to one row showing its time and description; the list is kept by reference, so
 * rows follow changes to it once the adapter is notified.
 */
package com.obbezo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbezo.R;
import com.obbezo.bean.Trace;

import java.util.List;

/**
 * 回收进度时间线：每条记录一行（时间 + 描述）
 */
public class TraceListAdapter extends RecyclerView.Adapter<TraceListAdapter.TraceHolder> {

    /**
     * Created once from the context and reused for every row.
     */
    private LayoutInflater inflater;
    private List<Trace> traceList;

    public TraceListAdapter(Context context, List<Trace> traceList) {
        this.inflater = LayoutInflater.from(context);
        this.traceList = traceList;
    }

    @Override
    public TraceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, because RecyclerView attaches rows itself.
        return new TraceHolder(inflater.inflate(R.layout.item_trace, parent, false));
    }

    @Override
    public void onBindViewHolder(TraceHolder holder, int position) {
        Trace trace = traceList.get(position);
        holder.tvTime.setText(trace.getTime());
        holder.tvDescription.setText(trace.getDescription());
    }

    @Override
    public int getItemCount() {
        return traceList.size();
    }

    /**
     * Looks up both text views once per row view, so binding only sets text.
     */
    static class TraceHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvDescription;

        TraceHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_trace_time);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_trace_description);
        }
    }
}
