/*
 * Builds an alert dialog with one numeric text field prefilled with the count. OK passes the
 * field's text, unparsed, to the callback, and Cancel only closes the dialog.
 */
package com.zennemex.netty.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.zennemex.netty.R;

/**
 * 修改数量的对话框: shows the count in a number field and hands the edited text to the callback
 * on OK.
 */
public class EditDialog extends AlertDialog {

    public EditDialog(Context context, int count, EditCallback callback) {
        super(context);
        EditText edit = new EditText(context);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setText(String.valueOf(count));
        // Puts the cursor after the prefilled digits, so typing appends to them instead of
        // inserting before them.
        edit.setSelection(edit.length());
        setTitle(R.string.edit_count);
        setView(edit);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (dialog, which) -> callback.onEdit(edit.getText().toString()));
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> { });
    }

    public interface EditCallback {
        /**
         * Receives the raw text, which may be empty because the field is not checked.
         */
        void onEdit(String text);
    }
}
