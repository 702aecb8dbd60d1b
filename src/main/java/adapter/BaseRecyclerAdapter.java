/*
 * Funnels RecyclerView's callbacks into three abstract hooks, so a subclass deals only with a row
 * count, a holder factory and one bind method. Both onBindViewHolder overloads end in bindHolder,
 * so a subclass tells a full bind from a partial one only by whether payloads is empty.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * A list adapter of the newer screens (written for its callers: the class was not in the tree):
 * getDataCount() rows, built by createHolder and filled by bindHolder, which also gets the
 * payloads of a partial change (empty for a full bind).
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder> {

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    protected abstract int getDataCount();

    public abstract ViewHolder createHolder(ViewGroup parent, int viewType);

    public abstract void bindHolder(ViewHolder holder, int position, List<Object> payloads);

    @Override
    public int getItemCount() {
        // The row count comes entirely from the subclass.
        return getDataCount();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        bindHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The bind without payloads is a full bind; the empty list tells bindHolder to set every
        // view of the row.
        bindHolder(holder, position, Collections.emptyList());
    }
}
