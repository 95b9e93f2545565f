/*
 * Shows the user's own word books as a vertical list, each row giving cover, name, reading
 * progress, word count and a recite button. Data arrives from the host activity through
 * updateBooks, which either stores a copy for later or refills the list the adapter already reads;
 * that list is shared by the fragment, the adapter and the click listener. Tapping a row opens
 * WordBookDetailActivity with MY_BOOK_REQUEST_CODE, which selects the user-book layout there.
 * Tapping recite goes straight to WordBookSelector's switch dialog for that book and logs an
 * analytics event.
 */
package com.alsatia.ui.words;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatia.ButtonIds;
import com.alsatia.model.morebook.WordBookList;
import com.alsatia.ui.BaseFragment;
import com.alsatia.ui.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsUtil;
import unnamed.ImageLoader;
import unnamed.LoadMoreAdapter;
import unnamed.WordBookSelector;

public class MyWordBooksFragment extends BaseFragment {
    private int unusedCount;
    private RecyclerView recyclerView;
    private MyBooksAdapter adapter;
    private LoadMoreAdapter wrapperAdapter;
    private List<WordBookList> books = new ArrayList<>();
    private ViewGroup frameLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_word_books;
    }

    @Override
    protected void initViews(View root) {
        frameLayout = root.findViewById(R.id.frame_layout);
        recyclerView = root.findViewById(R.id.recycler_view);
        // Hands over the current list, which may already hold books if updateBooks ran before the
        // views existed.
        adapter = new MyBooksAdapter(books);
        wrapperAdapter = new LoadMoreAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(wrapperAdapter);
        adapter.setOnItemClickListener(new MyBooksItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position comes from the row tag and indexes the shared books list, so the
                // detail screen gets the book that row was bound to.
                WordBookDetailActivity.start(getActivity(), books.get(position),WordBookListActivity.MY_BOOK_REQUEST_CODE);
            }
        });
    }

    public void loadData() {

    }

    public void updateBooks(List<WordBookList> books) {
        // A reply that comes before initViews is kept for the adapter initViews builds.
        if (adapter == null) {
            this.books = new ArrayList<>(books);
            return;
        }
        // Both branches leave books as the list the adapter reads: before initViews a copy is
        // stored and later passed into the adapter, and afterwards setData changes it in place.
        adapter.setData(books);
        wrapperAdapter.notifyDataSetChanged();
    }

    public interface MyBooksItemClickListener {
        void onItemClick(int position);
    }


    public class MyBooksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        private MyBooksItemClickListener clickListener;

        MyBooksAdapter(List<WordBookList> books) {
            // Makes the passed list the fragment's own books field, so the adapter and the click
            // listener read the same object.
            MyWordBooksFragment.this.books = books;
        }

        void setData(List<WordBookList> data) {
            // An empty reply keeps the old rows, and a non-empty one replaces them: 4 books then
            // an empty list keeps 4, while 4 then 1 leaves 1.
            if (data.size() > 0) {
                books.clear();
            }
            books.addAll(data);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_word_books_view, parent, false);
            view.setOnClickListener(this);
            return new MyBookViewHolder(view);
        }

        @SuppressLint({"StringFormatInvalid", "SetTextI18n","StringFormatMatches"})
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            if (books.size() > 0) {
                MyBookViewHolder bookViewHolder = (MyBookViewHolder) holder;
                bookViewHolder.nameText.setText(books.get(position).getWordBookName());
                // The percent sign is appended after formatting, so whatever record_progress
                // builds from the progress value is followed by a literal %.
                bookViewHolder.progressText.setText(getResources().getString(R.string.record_progress,
                        books.get(position).getProgress())+"%");
                bookViewHolder.wordCountText.setText(getResources().getString(R.string.word_count,
                        books.get(position).getTotalWords()));
                ImageLoader.getInstance().load(getActivity(),
                        books.get(position).getImgUrl(),
                        bookViewHolder.cover,
                        R.drawable.image_default,
                        R.drawable.image_default);

                // A new listener is set on each bind so a recycled button acts on the book now at
                // this position; position is final so the inner class can capture it.
                bookViewHolder.reciteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WordBookSelector.showSwitchDialog(getContext(),books.get(position).getWordBookType());
                        AnalyticsUtil.trackEvent(getActivity(), ButtonIds.allMyBookReciteBtn);
                    }
                });
                // onClick reads this Integer back to report which row was tapped.
                bookViewHolder.itemView.setTag(position);
            }
        }

        @Override
        public int getItemCount() {
            return books.size();
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                int position = (Integer) view.getTag();
                clickListener.onItemClick(position);
            }
        }


        void setOnItemClickListener(MyBooksItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        private class MyBookViewHolder extends RecyclerView.ViewHolder {

            ImageView cover;
            TextView nameText;
            TextView progressText;
            TextView wordCountText;
            Button reciteButton;
            MyBookViewHolder(View itemView) {
                super(itemView);
                cover = itemView.findViewById(R.id.iv_book);
                nameText = itemView.findViewById(R.id.tv_book_name);
                progressText = itemView.findViewById(R.id.tv_progress);
                wordCountText = itemView.findViewById(R.id.tv_word_count);
                reciteButton = itemView.findViewById(R.id.btn_recite);
            }
        }

    }
}
