/*
 * Shows the other word books as a vertical list, each row giving the book's cover, name, word
 * count and up to two tags. The host activity pushes data in through updateBooks. The fragment's
 * books list is the one list that the adapter binds from and that the click listener reads, so a
 * position means the same book to both. The adapter is wrapped in a LoadMoreAdapter, and changes
 * are announced on that wrapper. A row tap opens WordBookDetailActivity with
 * MORE_BOOK_REQUEST_CODE, so the host learns of an activation through onActivityResult.
 */
package com.alsatia.ui.words;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatia.model.morebook.WordBookList;
import com.alsatia.ui.BaseFragment;
import com.alsatia.ui.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader;
import unnamed.LoadMoreAdapter;

public class MoreWordBooksFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private MoreBooksAdapter adapter;
    private LoadMoreAdapter wrapperAdapter;
    /**
     * Starts empty so the adapter can be built before any reply arrives; updateBooks may replace
     * it with a copy before initViews runs.
     */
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
        adapter = new MoreBooksAdapter(books);
        // The wrapper is what the RecyclerView holds, so updateBooks notifies it rather than the
        // inner adapter.
        wrapperAdapter = new LoadMoreAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(wrapperAdapter);

        adapter.setOnItemClickListener(new MoreBooksItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position comes from the row's tag, set in onBindViewHolder, and indexes the same
                // list the row was bound from.
                WordBookDetailActivity.start(getActivity(), books.get(position),WordBookListActivity.MORE_BOOK_REQUEST_CODE);
            }
        });
    }

    public void loadData() {

    }

    /**
     * Called from the list activity's network callback. A reply that comes before initViews is
     * kept for the adapter initViews builds.
     */
    public void updateBooks(List<WordBookList> books) {
        if (adapter == null) {
            this.books = new ArrayList<>(books);
            return;
        }
        // setData changes the fragment's books list in place, so the list the adapter was built
        // with stays shared.
        adapter.setData(books);
        wrapperAdapter.notifyDataSetChanged();
    }

    public interface MoreBooksItemClickListener {
        void onItemClick(View view, int position);
    }


    public class MoreBooksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        private MoreBooksItemClickListener clickListener;

        MoreBooksAdapter( List<WordBookList> books) {
            // Rebinds the fragment's field to the passed list, so from here on the fragment and
            // the adapter hold one list object.
            MoreWordBooksFragment.this.books = books;
        }

        void setData(List<WordBookList> data) {
            // An empty reply leaves the current rows in place, and a non-empty one replaces them
            // all: 3 books followed by an empty reply keeps 3 rows, while 3 followed by 2 gives 2.
            if (data.size() > 0) {
                books.clear();
            }

            books.addAll(data);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_word_books_view, parent, false);
            // One listener, the adapter itself, serves every row and tells rows apart by the tag
            // set at bind time.
            view.setOnClickListener(this);
            return new MoreBookViewHolder(view);
        }

        @SuppressLint("StringFormatMatches")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (books.size() > 0) {
                MoreBookViewHolder bookViewHolder = (MoreBookViewHolder) holder;
                bookViewHolder.nameText.setText(books.get(position).getWordBookName());
                bookViewHolder.wordCountText.setText(String.format(getResources().getString(R.string.word_count), books.get(position).getTotalWords()));
                ImageLoader.getInstance().load(getActivity(), books.get(position).getImgUrl(), bookViewHolder.cover, R.drawable.image_default,R.drawable.image_default);
                // Each tag view is shown only when its index exists: one tag shows the first view
                // and hides the second, and no tags hides both. The explicit GONE matters because
                // a recycled row may still show a tag from an earlier book.
                if (books.get(position).getTags().length >= 1) {
                    bookViewHolder.tag1Text.setText(books.get(position).getTags()[0]);
                    bookViewHolder.tag1Text.setVisibility(View.VISIBLE);
                } else {
                    bookViewHolder.tag1Text.setVisibility(View.GONE);
                }
                if (books.get(position).getTags().length >= 2) {
                    bookViewHolder.tag2Text.setText(books.get(position).getTags()[1]);
                    bookViewHolder.tag2Text.setVisibility(View.VISIBLE);
                } else {
                    bookViewHolder.tag2Text.setVisibility(View.GONE);
                }
                // Stores the adapter position as an Integer, which onClick unboxes to find the
                // book.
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
                clickListener.onItemClick(view, position);
            }
        }


        void setOnItemClickListener(MoreBooksItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        private class MoreBookViewHolder extends RecyclerView.ViewHolder {

            ImageView cover;
            TextView nameText;
            TextView tag1Text;
            TextView tag2Text;
            TextView wordCountText;

            MoreBookViewHolder(View itemView) {
                super(itemView);


                cover = itemView.findViewById(R.id.iv_book);
                nameText = itemView.findViewById(R.id.tv_book_name);
                wordCountText = itemView.findViewById(R.id.tv_word_count);
                tag1Text = itemView.findViewById(R.id.tv_tag1);
                tag2Text = itemView.findViewById(R.id.tv_tag2);
            }
        }

    }
}
