/*
 * Edits and saves the note for one word. start passes the word id, phase and current note, and
 * saveNote posts the edited text with the word id and phase. On success the activity returns the
 * text under "note" with result code 200, which WordDetailActivity applies to its current word.
 * The back button closes without setting a result.
 */
package com.alsatia.wordbookrecite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alsatia.wordbookrecite.View.EditTextWithScrollView;
import com.alsatia.wordbookrecite.model.MessageData;
import com.alsatia.wordbookrecite.model.UpdateNoteData;

import unnamed.ApiUrls;
import unnamed.AuthRetryCallback;
import unnamed.HttpClient;
import unnamed.R;
import unnamed.SessionHelper;
import unnamed.StringUtil;
import unnamed.WordBookPrefs;

public class WordNoteActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String EXTRA_WORD_ID = "wordId";
    public static final String EXTRA_PHASE = "phase";
    public static final String EXTRA_NOTE = "note";

    private TextView titleText;
    private ImageButton backButton;
    private TextView saveButton;

    private EditTextWithScrollView noteEditor;

    private String userWordBookId;
    private String wordId;
    private int phase;

    /**
     * startActivityForResult with WordDetailActivity.REQUEST_CODE sends the saved note back to
     * that screen's onActivityResult.
     */
    public static void start(Activity context, String wordId, String note,int phase) {
        Intent intent = new Intent(context, WordNoteActivity.class);
        intent.putExtra(EXTRA_WORD_ID, wordId);
        intent.putExtra(EXTRA_PHASE,phase);
        intent.putExtra(EXTRA_NOTE, note);
        context.startActivityForResult(intent, WordDetailActivity.REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_note);

        // The phase defaults to 1 when the extra is missing.
        userWordBookId = WordBookPrefs.getString(this, "user_word_book_id", "");
        if(getIntent()!=null){
            wordId = getIntent().getStringExtra(EXTRA_WORD_ID);
            phase =  getIntent().getIntExtra(EXTRA_PHASE,1);
        }

        titleText = (TextView)findViewById(R.id.title_iframe_title_tv);
        titleText.setText("笔记");

        saveButton = (TextView)findViewById(R.id.title_iframe_right_tv);
        saveButton.setText("保存");
        saveButton.setOnClickListener(this);

        backButton = (ImageButton)findViewById(R.id.title_iframe_back_btn);
        backButton.setOnClickListener(this);

        noteEditor = (EditTextWithScrollView)findViewById(R.id.activity_word_note_content);
        // The editor is prefilled only when the passed note is non-empty.
        if(!StringUtil.isEmpty(getIntent().getStringExtra(EXTRA_NOTE))){
            noteEditor.setText(getIntent().getStringExtra(EXTRA_NOTE));
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.title_iframe_right_tv){
            saveNote();
        }else if(view.getId() == R.id.title_iframe_back_btn){
            finish();
        }
    }

    /**
     * The text is read again on success, so the returned note matches what is in the editor at
     * that moment. A failed post leaves the screen open with the text kept.
     */
    public void saveNote(){
        String noteUrl = String.format(ApiUrls.updateNoteUrl, userWordBookId);
        UpdateNoteData data = new UpdateNoteData();
        data.setSysWordID(wordId);
        data.setPhase(phase);
        data.setNote(noteEditor.getText().toString());
        HttpClient.getInstance().postJson(SessionHelper.getSession(), noteUrl, new Gson().toJson(data),
                new AuthRetryCallback<MessageData>() {
                    @Override
                    public void onSuccess(MessageData response) {
                        Log.i("WordTransActivit", "response = " + response.getMessage());

                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_NOTE,noteEditor.getText().toString());
                        setResult(200,intent);
                        finish();
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                }, MessageData.class);
    }
}
