/*
 * A dialog showing a word book's name and full description, closed by its close icon. The
 * constructor keeps both texts for initViews to set.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The whole description of a word book, under its name.
 */
public class BookDetailDialog extends BaseDialog {
    private final String bookName;
    private final String bookDetail;

    public BookDetailDialog(Context context, String bookName, String bookDetail) {
        super(context);
        this.bookName = bookName;
        this.bookDetail = bookDetail;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_book_detail;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tv_book_name)).setText(bookName);
        ((TextView) findViewById(R.id.tv_book_detail)).setText(bookDetail);
        // Dismissing is the only action here; nothing is reported back to the caller.
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
