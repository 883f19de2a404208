/*
 * Shows a web page inside the app, taking the page URL from the intent's "URL" extra and the
 * header title from its "FROM_WHERE" extra. A progress dialog that the user cannot cancel is shown
 * before loading starts and is dismissed from the WebViewClient's onPageFinished. The back icon is
 * the only view registered with onClick, which finishes the activity.
 */
package belrofen.impossibletrainingss.Trainer.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Utils.Progress;

import java.util.Objects;

public class WebActivity extends AppCompatActivity implements View.OnClickListener {

    private Progress progressDialog;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_activity);

        progressDialog = new Progress(WebActivity.this);
        // Transparent window background so only the dialog's own content is drawn.
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        Intent intent = getIntent();

        TextView headerName = findViewById(R.id.headerName);

        WebView webView = findViewById(R.id.webView);

        ImageView backImage = findViewById(R.id.back);

        backImage.setOnClickListener(this);

        // The dialog is shown before the load starts, and onPageFinished below is what closes it.
        if (getIntent() != null) {
            progressDialog.show();
            headerName.setText(intent.getStringExtra("FROM_WHERE"));
            webView.loadUrl(intent.getStringExtra("URL"));

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs as each page load completes, including pages reached by following
                    // links; dismissing a dialog that is already hidden does nothing.
                    progressDialog.dismiss();
                }
            });

            // Enables JavaScript for pages in this view; the SetJavaScriptEnabled lint suppression
            // on onCreate covers this call.
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Any click finishes the activity, since the back icon is the only view using this
        // listener.
        finish();
    }
}
