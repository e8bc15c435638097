/*
 * Shows a title-less dialog with a text field and two buttons for entering a name. A name set
 * before the views are created pre-fills the field. Accept passes non-empty text to listener and
 * closes the dialog, while the close button only dismisses it without calling back.
 */
package app.project.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.galbedex.pixelstudio.R;

import app.callback.ResultCallback;

public class InputDialog extends Dialog implements View.OnClickListener {

    public ImageButton closeButton;
    public Button acceptButton;
    public EditText nameInput;
    public ResultCallback<String> listener;
    public String name;


    public InputDialog(Context context) {
        super(context);
        // Empty by default, so the field opens blank unless a caller sets a name first.
        name = "";
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.layout_dialog_input);

        this.closeButton = findViewById(R.id.imbtInputDialogClose);
        this.acceptButton = findViewById(R.id.btInputDialogAccept);
        this.nameInput = findViewById(R.id.edtInputDialogName);
        this.nameInput.setText(name);

        this.acceptButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbtInputDialogClose:
                this.dismiss();
                break;
            case R.id.btInputDialogAccept:
                // Empty text keeps the dialog open with no callback; only the exact empty string
                // is blocked, so whitespace-only text passes.
                if (nameInput.getText().toString().equals("")) {
                    return;
                }
                // With no listener set, the dialog still closes and the text is dropped.
                if (this.listener != null) {
                    listener.onResult(nameInput.getText().toString());
                }
                this.dismiss();
        }
    }

}
