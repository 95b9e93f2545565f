/*
 * Shows a list of English definitions in a RecyclerView. setItems swaps in a list and redraws.
 * onCreateViewHolder inflates item_english_define through inflateHolder. onBindViewHolder writes
 * each item's getEnglishM text into that row's TextView. Until setItems is called the list is null
 * and the adapter reports zero rows.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsatia.wordbookrecite.model.EnglishInfo;

import java.util.List;

public class EnglishDefineAdapter extends RecyclerView.Adapter {
    private List<EnglishInfo> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateHolder returns an EnglishViewHolder for every viewType.
        bindHolder((EnglishViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * The list is stored by reference; later changes to it appear only after another notify call.
     */
    public void setItems(List<EnglishInfo> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public EnglishViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_english_define, parent, false);
        return new EnglishViewHolder(view);
    }

    public void bindHolder(EnglishViewHolder holder, int position) {
        holder.setDefineText(items.get(position).getEnglishM());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind runs before setItems.
        return items == null ? 0 : items.size();
    }

    public class EnglishViewHolder extends RecyclerView.ViewHolder {

        private final TextView defineTextView;

        public EnglishViewHolder(View view) {
            super(view);
            defineTextView = (TextView) view.findViewById(R.id.english_define_tv);
        }

        public void setDefineText(String text) {
            defineTextView.setText(text);
        }
    }
}
