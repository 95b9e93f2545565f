/*
 * RecyclerView adapter showing example sentences: each row holds an English sentence and its
 * Chinese translation, taken from a SentenceInfo in the list passed to setSentences.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsatia.wordbookrecite.model.SentenceInfo;

import java.util.List;

/**
 * 例句及译文适配器
 */

public class SentenceAdapter extends RecyclerView.Adapter {

    /**
     * Null until setSentences is called, and while null the adapter shows no rows.
     */
    private List<SentenceInfo> sentences;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder makes every holder.
        bindHolder((SentenceViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return sentences == null ? 0 : sentences.size();
    }

    /**
     * Keeps a reference to the given list, not a copy, and redraws every row; passing null empties
     * the view.
     */
    public void setSentences(List<SentenceInfo> sentences) {
        this.sentences = sentences;
        notifyDataSetChanged();
    }

    public SentenceViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sens_trans, parent, false);
        return new SentenceViewHolder(view);
    }

    /**
     * Sets both text views from the SentenceInfo at this position, replacing any text a recycled
     * holder still shows.
     */
    public void bindHolder(SentenceViewHolder holder, int position) {
        SentenceInfo sentence = sentences.get(position);
        holder.setEnglish(sentence.getEnglishSen());
        holder.setChinese(sentence.getChineseSen());
    }

    public class SentenceViewHolder extends RecyclerView.ViewHolder {

        private final TextView englishView;
        private final TextView chineseView;

        /**
         * Finds both text views once for each inflated row, so binding does no lookups.
         */
        public SentenceViewHolder(View itemView) {
            super(itemView);
            englishView = (TextView) itemView.findViewById(R.id.item_sens_english);
            chineseView = (TextView) itemView.findViewById(R.id.item_sens_chinese);
        }

        public void setEnglish(String english) {
            englishView.setText(english);
        }

        public void setChinese(String chinese) {
            chineseView.setText(chinese);
        }
    }
}
