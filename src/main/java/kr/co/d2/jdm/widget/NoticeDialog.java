/*
 * Builder collects the message, the button titles and listeners, and a title-bar flag; build wraps
 * them in a dialog for the given activity. The dialog keeps the Builder itself and reads it only
 * in onCreate, at first show. onCreate sets up the window title and then calls makeView, which
 * stacks the message above a row of buttons. Each button's click goes through ButtonClickListener,
 * which wraps the caller's listener.
 */
package kr.co.d2.jdm.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 알림 팝업 (메시지 + 확인 / 취소 버튼).
 * Not cancelable: it closes only through its buttons. A button closes the dialog, then runs the
 * listener given for it. The cancel button is shown only when it has a title.
 * Views are built in code: message android.R.id.message, OK android.R.id.button1, cancel
 * android.R.id.button2.
 */
public class NoticeDialog extends Dialog {

    /**
     * Builder changes made after build but before the first show still take effect, because fields
     * are read in onCreate.
     */
    private Builder mBuilder = null;

    private NoticeDialog(Activity activity, Builder builder) {
        super(activity);

        mBuilder = builder;

        // Both back presses and outside touches are blocked.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 타이틀바 사용 여부 (setContentView 전에 설정해야 함)
        if (mBuilder.isTitleBarEnable) {
            // The title is the application's label, as the package manager reports it.
            setTitle(getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()));
        } else {
            // Calling requestWindowFeature after content has been added throws an
            // AndroidRuntimeException.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(makeView());
    }

    private int dpToPx(float dp) {
        // Converts dp to pixels using the screen density and truncates; for example, 20 dp at
        // density 2.0 gives 40 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    private View makeView() {
        int padding = dpToPx(20);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is half the other sides: 20 dp gives 10 dp below the buttons.
        layout.setPadding(padding, padding, padding, padding / 2);

        TextView messageView = new TextView(getContext());
        messageView.setId(android.R.id.message);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setPadding(0, padding / 2, 0, padding);
        // A null message leaves the text view empty.
        messageView.setText(mBuilder.message);
        layout.addView(messageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttonLayout = new LinearLayout(getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(buttonLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // 취소 버튼 (왼쪽)
        if (mBuilder.cancelButtonTitle != null) {
            Button cancelButton = new Button(getContext());
            cancelButton.setId(android.R.id.button2);
            cancelButton.setText(mBuilder.cancelButtonTitle);
            cancelButton.setOnClickListener(new ButtonClickListener(mBuilder.cancelClickListener));
            // A zero width with weight 1 makes the buttons share the row equally; the OK button
            // alone fills the whole row.
            buttonLayout.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }

        // 확인 버튼 (오른쪽)
        Button okButton = new Button(getContext());
        okButton.setId(android.R.id.button1);
        // Without a title, the OK button shows the platform's localized "OK" string.
        okButton.setText(mBuilder.okButtonTitle != null ? mBuilder.okButtonTitle : getContext().getString(android.R.string.ok));
        okButton.setOnClickListener(new ButtonClickListener(mBuilder.okClickListener));
        buttonLayout.addView(okButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        return layout;
    }

    private class ButtonClickListener implements View.OnClickListener {
        private View.OnClickListener mListener = null;

        ButtonClickListener(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            // The dialog is dismissed before the caller's listener runs, so the listener can open
            // another dialog.
            dismiss();

            if (mListener != null) {
                mListener.onClick(v);
            }
        }
    }

    /**
     * Each setter returns this, so calls can be chained. The defaults are no title bar, no
     * message, an "OK" button and no cancel button.
     */
    public static class Builder {
        private boolean isTitleBarEnable = false;
        private String message = null;
        private String okButtonTitle = null;
        private String cancelButtonTitle = null;
        private View.OnClickListener okClickListener = null;
        private View.OnClickListener cancelClickListener = null;

        public Builder() {

        }

        public Builder titleBarEnable(boolean enable) {
            this.isTitleBarEnable = enable;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder okButtonTitle(String title) {
            this.okButtonTitle = title;
            return this;
        }

        public Builder setOkClickListener(View.OnClickListener listener) {
            this.okClickListener = listener;
            return this;
        }

        public Builder cancelButtonTitle(String title) {
            this.cancelButtonTitle = title;
            return this;
        }

        public Builder setCancelClickListener(View.OnClickListener listener) {
            this.cancelClickListener = listener;
            return this;
        }

        public NoticeDialog build(Activity activity) {
            // Every call creates a new dialog, and all of them share this same Builder.
            return new NoticeDialog(activity, this);
        }
    }
}
