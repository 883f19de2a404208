/*
 * A spinner dialog whose layout is built in code: a padded vertical LinearLayout holds an
 * indeterminate ProgressBar and a message TextView. The TextView stays hidden until setMessage
 * gets a non-empty value. Back presses and outside touches do not close it.
 */
package belrofen.impossibletrainingss.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A non-cancellable spinner dialog with an optional message below the spinner. Its content is
 * built in code, so it needs no layout.
 */
public class Progress extends Dialog {

    private TextView messageText;

    public Progress(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView; Android rejects the call once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // This converts 16 dp to pixels: at density 2.0 it gives 32, so the text padding becomes
        // 16 by 8 and its top margin 16.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        messageText = new TextView(context);
        messageText.setTextColor(Color.DKGRAY);
        messageText.setBackgroundColor(Color.WHITE);
        messageText.setPadding(padding / 2, padding / 4, padding / 2, padding / 4);
        messageText.setGravity(Gravity.CENTER);
        // GONE rather than INVISIBLE, so a dialog without a message takes no space below the
        // spinner.
        messageText.setVisibility(View.GONE);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = padding / 2;
        layout.addView(messageText, textParams);

        setContentView(layout);
    }

    /**
     * Shows the message below the spinner; an empty or null message hides it.
     */
    public void setMessage(CharSequence message) {
        messageText.setText(message);
        // Text and visibility are both updated, so an empty string clears old text and hides the
        // view.
        messageText.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
