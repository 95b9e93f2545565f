/*
 * RecyclerView adapter for the word list: each row shows the word, its Chinese meaning and a
 * familiarity icon picked from three drawables. A tap reports the row's position and WordInfo to
 * OnWordClickListener through the tag set at bind time.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatia.wordbookrecite.model.WordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词记忆练习适配器
 */

public class WordListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<WordInfo> words;
    private OnWordClickListener clickListener;
    /**
     * Only indices 0 to 2 are read. createHolder appends the three drawables each time it runs, so
     * the first three entries are in place before any row is bound.
     */
    private ArrayList<Integer> familiarIcons = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((WordViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return words == null ? 0 : words.size();
    }

    /**
     * Stores the list itself, not a copy; null shows no rows.
     */
    public void setWords(List<WordInfo> words) {
        this.words = words;
        notifyDataSetChanged();
    }

    public WordViewHolder createHolder(ViewGroup parent, int viewType) {
        familiarIcons.add(R.drawable.book_icon_xing1);
        familiarIcons.add(R.drawable.book_icon_xing2);
        familiarIcons.add(R.drawable.book_icon_xing3);
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_recite, parent, false);
        // Every row shares this adapter as its click listener.
        view.setOnClickListener(this);
        return new WordViewHolder(view);
    }

    public void bindHolder(WordViewHolder holder, int position) {
        WordInfo word = words.get(position);
        holder.setWord(word.getWordPrototype());
        holder.setChinese(word.getChineseM());
        // Familiarity is clamped to 0–2 before the icon is picked: -1 gives index 0, 1 gives index
        // 1, and 5 gives index 2.
        if(word.getFamiliar() < 0) {
            holder.setFamiliarIcon(familiarIcons.get(0));
        } else if (word.getFamiliar() > 2) {
            holder.setFamiliarIcon(familiarIcons.get(2));
        } else {
            holder.setFamiliarIcon(familiarIcons.get(word.getFamiliar()));
        }
        // onClick reads this tag back as the row position.
        holder.itemView.setTag(position);
    }

    public class WordViewHolder extends RecyclerView.ViewHolder {

        private final TextView wordView;
        private final TextView chineseView;
        private final ImageView familiarView;

        /**
         * Finds the three views once for each inflated row; the familiarity icon is an ImageView
         * whose background is replaced on each bind.
         */
        public WordViewHolder(View itemView) {
            super(itemView);
            wordView = (TextView) itemView.findViewById(R.id.tv_word_prototype);
            chineseView = (TextView) itemView.findViewById(R.id.tv_chinese);
            familiarView = (ImageView) itemView.findViewById(R.id.tv_familiar);
        }

        public void setWord(String word) {
            wordView.setText(word);
        }

        public void setChinese(String chinese) {
            chineseView.setText(chinese);
        }

        public void setFamiliarIcon(int familiarIconRes) {
            familiarView.setBackgroundResource(familiarIconRes);
        }
    }

    public interface OnWordClickListener {
        void onWordClick(View view, int position, WordInfo word);
    }

    public void setOnWordClickListener(OnWordClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The tag from bindHolder gives both the position and the WordInfo at that index in
            // the current list.
            clickListener.onWordClick(v, (int) v.getTag(), words.get((int) v.getTag()));
        }
    }
}
