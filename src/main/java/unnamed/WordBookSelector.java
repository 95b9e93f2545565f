/*
 * Opens the study screen for one word-book type. showSwitchDialog shows a loading dialog, makes
 * sure the auto-familiarity setting is stored, then calls loadWordBook, which fetches the user's
 * word books. The first book whose type matches has its name and id saved in WordBookPrefs, and
 * its currStatus decides which screen starts. The static dialog is set by showSwitchDialog and
 * used by loadWordBook's callbacks, so loadWordBook depends on showSwitchDialog having run first.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.alsatia.wordbookrecite.model.UserWordBooksList;
import com.alsatia.wordbookrecite.model.WordBookInfo;
import com.alsatia.wordbookrecite.ui.EnhanceMemroyActivity;
import com.alsatia.wordbookrecite.ui.SupplementMissingActivity;

/**
 * 词汇手册的入口选择
 */
public class WordBookSelector {

    private static LoadingDialog dialog;

    /**
     * For example, a status of 11 is below 21 and opens EnhanceMemroyActivity with that status; a
     * status of 21 or above opens SupplementMissingActivity without it.
     */
    private static void launchStudyActivity(Context context, int currStatus) {
        if (currStatus < ExtraKeys.wordBookTypeSupplement) {
            EnhanceMemroyActivity.startWithStatus(context, currStatus);
        } else {
            SupplementMissingActivity.start(context);
        }
    }

    public static void showSwitchDialog(final Context context, final int wordBookType) {
        dialog = new LoadingDialog(context);
        // A retry runs the same request again with the same type, reusing this dialog.
        dialog.setRetryListener(new LoadingDialog.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                loadWordBook(context, wordBookType);
            }
        }).show();

        // 是否自动进入评级
        if (WordBookPrefs.getBoolean(context, WordBookPrefs.autoFamiliarityKey, true)) {
            // A missing key reads as true and is then written as true; a stored false fails the
            // check and stays false.
            WordBookPrefs.putBoolean(context, WordBookPrefs.autoFamiliarityKey, true);
        }

        loadWordBook(context, wordBookType);
    }

    private static void loadWordBook(final Context context,
                                     final int wordBookType) {
        dialog.showProgress();
        HttpClient.getInstance().request(ApiUrls.findUserWordBooksUrl, null,
                new AuthRetryCallback<UserWordBooksList>() {
                    @Override
                    public void onSuccess(UserWordBooksList data) {
                        // Only the first matching book is used; if none matches, the dialog closes
                        // and no screen starts.
                        for (WordBookInfo wordBook : data.getUserWordBookList()) {
                            if(wordBook.getWordBookType() != wordBookType) continue;

                            WordBookPrefs.putString(context, WordBookPrefs.wordBookNameKey, wordBook.getWordBookName());
                            WordBookPrefs.putString(context, WordBookPrefs.userWordBookIdKey, wordBook.getUserWordBookID());

                            launchStudyActivity(context, wordBook.getCurrStatus());
                            dialog.dismiss();
                            return;
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed request leaves the dialog open in its error state, from which
                        // the retry listener can run the request again.
                        dialog.showError();
                    }
                }, UserWordBooksList.class);
    }
}
