// Stand-in for MagicShow's text-input dialog (not served): one EditText with 取消 and 确定 buttons, built in code.
package com.zero.magicshow.stickers;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextInputDialog extends Dialog {
    /** Called when the user taps 确定. */
    public interface OnConfirmListener {
        void onConfirm(TextInputDialog dialog);
    }

    private final EditText input;
    private OnConfirmListener listener;

    public TextInputDialog(Context context) {
        super(context);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        input = new EditText(context);
        input.setHint("请输入文字");
        root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            if (listener != null) listener.onConfirm(this);
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);
    }

    /** Sets the confirm listener. */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /** The typed text ("" when empty). */
    public String getText() {
        return input.getText() == null ? null : input.getText().toString();
    }
}
