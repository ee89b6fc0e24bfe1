/*
 * Edits a free-text note. The text arrives in the "hintContent" extra and is shown in
 * hint_content. It goes back under the same key with RESULT_OK when submit runs from the toolbar's
 * right button or from btn_submit. A TextWatcher caps the note by encoded byte length rather than
 * by character count, and the left toolbar button finishes without a result.
 */
package com.jalbero.mobileplatform.approval;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;

/**
 * 输入备注内容
 *
 */
public class InputHintContentActivity extends BaseActivity {

    private EditText hintContentEdit;
    private TextView btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_input_hint_content);
        init();
        initToolbar();
    }

    private void initToolbar() {
        setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.noteTitle), null);
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.sure), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Returns the text exactly as typed, including an empty string when the field is blank.
     */
    private void submit() {
        Intent intent = new Intent();
        intent.putExtra("hintContent", hintContentEdit.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void init() {
        btnSubmit = (TextView) findViewById(R.id.btn_submit);

        hintContentEdit = (EditText) findViewById(R.id.hint_content);
        hintContentEdit.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            private CharSequence previousText;// 记录修改前的内容

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.previousText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = hintContentEdit.getSelectionStart();
                selectionEnd = hintContentEdit.getSelectionEnd();
                // previousText is the sequence passed to beforeTextChanged, encoded with the
                // platform default charset. Under UTF-8 a Chinese character takes 3 bytes, so the
                // 198-byte limit allows about 66 such characters but 198 ASCII ones.
                byte[] bytes = previousText.toString().getBytes();
                int max_bytes = 198;
                if (bytes.length > max_bytes) {
                    // Deletes from one position before the cursor start up to the cursor end. With
                    // the cursor at 10 and nothing selected, delete(9, 10) removes the character
                    // just before the cursor. The setText below runs this watcher again, so the
                    // byte check repeats on the shorter text.
                    s.delete(selectionStart - 1, selectionEnd);
                    // The cursor position is saved before setText moves the cursor and is restored
                    // afterwards.
                    int tempSelection = selectionStart;
                    hintContentEdit.setText(s);
                    hintContentEdit.setSelection(tempSelection);
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });

        Intent it = getIntent();
        if (it != null) {
            String hintContent = it.getStringExtra("hintContent");
            hintContentEdit.setText(hintContent);
        }
    }

}
