/*
 * Lets the user pick one reward word book from a three-column grid and claim it. initViews builds
 * the adapter before initData fetches the list, so the response has an adapter to fill. Tapping a
 * cell checks that book and unchecks the others, and the confirm button posts the chosen book's
 * type. A successful claim shows a toast and closes the screen through onBackPressed, while the
 * hardware back key is consumed.
 */
package com.alsatia.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.alsatia.model.ErrorResponse;
import com.alsatia.model.NewGetWordBookListObject;
import com.alsatia.ui.view.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AuthRetryCallback;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.LoadMoreAdapter;
import unnamed.Logger;

public class NewGetWordBookActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, NewGetWordBookActivity.class);
        context.startActivity(intent);
    }

    private RecyclerView recyclerView;
    private BookAdapter adapter;
    private LoadMoreAdapter wrapperAdapter;
    private Button confirmButton;
    private ViewGroup container;
    private CustomToast toastHelper;
    /**
     * Handed to BookAdapter at creation. showWordBooks later points this field at the response
     * list while the adapter keeps its own list filled with the same objects, so checked flags set
     * here show in the grid.
     */
    private List<NewGetWordBookListObject.WordBook> wordBooks = new ArrayList<NewGetWordBookListObject.WordBook>();
    /**
     * -1 means nothing selected; the confirm button does nothing until a cell is tapped.
     */
    private int selectedPosition = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_get_word_book;
    }

    @Override
    public void initData() {

        String URL = "https://api.example/wordBooks/findRewardBooks";
        // Failures are only logged, leaving the grid as it was.
        HttpClient.getInstance().get(URL, null, new AuthRetryCallback<NewGetWordBookListObject>() {

            @Override
            public void onSuccess(NewGetWordBookListObject object) {
                showWordBooks(object.getWordBookList());
            }

            @Override
            public void onFailure(String errorMessage) {
                Logger.debug("Pobj:error", errorMessage);
            }
        }, NewGetWordBookListObject.class);

    }

    /**
     * Adapter contents are replaced, then the wrapper is notified because it is the adapter
     * attached to the RecyclerView.
     */
    private void showWordBooks(List<NewGetWordBookListObject.WordBook> list) {
        wordBooks = list;
        adapter.setData(wordBooks);
        wrapperAdapter.notifyDataSetChanged();
    }

    @Override
    public void initViews() {
        toastHelper = new CustomToast(this);
        container = findViewById(R.id.container);
        recyclerView = findViewById(R.id.recycler_view);
        confirmButton = findViewById(R.id.tv_get_key);

        adapter = new BookAdapter(wordBooks);
        wrapperAdapter = new LoadMoreAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(wrapperAdapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Example: tapping position 2 while position 0 is selected checks book 2, unchecks
                // every book whose id differs from book 2's, and sets selectedPosition to 2.
                // Tapping the same position again skips the loop.
                wordBooks.get(position).setChecked(true);

                if (selectedPosition != position) {
                    for (NewGetWordBookListObject.WordBook item : wordBooks) {
                        if (item.getId() != wordBooks.get(position).getId()) {
                            item.setChecked(false);
                        }
                    }
                }
                selectedPosition = position;

                // Recolours the confirm button once a book is selected.
                confirmButton.setTextColor(getResources().getColor(R.color.color_ff8800));
                wrapperAdapter.notifyDataSetChanged();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition >= 0) {
                    claimReward(wordBooks.get(selectedPosition).getWordBookType());
                }
            }
        });
    }

    public void claimReward(int bookType) {
        String URL = "https://api.example/wordBooks/reward";

        // The request body is a JSON object carrying the book type under WordBookType.
        JSONObject object = new JSONObject();

        try {
            object.put("WordBookType", bookType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.getInstance().post(URL, object.toString(), new AuthRetryCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleClaimSuccess(data);
            }

            public void handleClaimSuccess(String data) {
                CustomToast.showShort(NewGetWordBookActivity.this, "领取成功");
                // Calls onBackPressed directly, which still closes the screen although onKeyDown
                // swallows the hardware back key.
                NewGetWordBookActivity.this.onBackPressed();
            }

            @Override
            public void onFailure(ErrorResponse error) {
                // Runs the base callback's failure handling first, then shows the server message
                // in a custom toast layout.
                super.onFailure(error);
                toastHelper.showWithLayout(NewGetWordBookActivity.this, error.getMessage(), R.layout.toast_key_error);
            }
        }, String.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key means the user cannot leave this screen with it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class BookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        private OnItemClickListener listener;
        private List<NewGetWordBookListObject.WordBook> books;

        BookAdapter(List<NewGetWordBookListObject.WordBook> books) {
            this.books = books;
        }

        /**
         * Clears only when the new list has items, so an empty result appends nothing and the
         * earlier books stay shown.
         */
        void setData(List<NewGetWordBookListObject.WordBook> list) {
            if (list.size() > 0) {
                books.clear();
            }
            this.books.addAll(list);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_get_word_books_view,
                    parent, false);
            view.setOnClickListener(this);
            return new BookViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (books.size() > 0) {
                BookViewHolder viewHolder = (BookViewHolder) holder;
                ImageLoader.getInstance().load(NewGetWordBookActivity.this, books.get(position).getWordBookPicUrl(), viewHolder.cover,
                        R.drawable.image_default, R.drawable.image_default);
                if (books.get(position).isChecked()) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
                // The position is stored as the view's tag for onClick to read back, since the
                // adapter is the click listener of every cell.
                viewHolder.itemView.setTag(position);
            }
        }

        @Override
        public int getItemCount() {
            return books.size();
        }

        @Override
        public void onClick(View v) {

            if (listener != null) {
                int position = (int) v.getTag();
                listener.onItemClick(v, position);
            }
        }

        void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        private class BookViewHolder extends RecyclerView.ViewHolder {
            ImageView cover;
            CheckBox checkBox;

            BookViewHolder(View itemView) {
                super(itemView);
                cover = itemView.findViewById(R.id.iv_book);
                checkBox = itemView.findViewById(R.id.rb_radio);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
