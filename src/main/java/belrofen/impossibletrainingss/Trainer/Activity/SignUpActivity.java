/*
 * Collects a new player's names, email, phone, user name and password, checks them on the device,
 * then posts them as form fields to the sign-up endpoint while a progress dialog is shown. A click
 * on the sign-up button runs the connection check, then isValidate, then callSignUpMethod, so no
 * request goes out unless every field passes. The server's reply decides whether the screen stays
 * open. The close image finishes the screen at any time.
 */
package belrofen.impossibletrainingss.Trainer.Activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Helper;
import belrofen.impossibletrainingss.Utils.Progress;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Registers a new player. On success the server's message is shown and the screen closes back to
 * login, where the new player signs in.
 */
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Looked up once in initUI and read later by isValidate and callSignUpMethod; the click
     * listeners are set only after all of them are bound.
     */
    private EditText edtFirstNameSU, edtLastNameSU, edtEmailSU, edtPhoneSU, edtUserNameSU, edtPasswordSU, edtConfirmPasswordSU;
    /**
     * Shown for the whole request and made non-cancelable in initUI, so neither back nor an
     * outside touch hides it before a callback dismisses it.
     */
    private Progress progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // initUI runs after setContentView because its findViewById calls need the inflated
        // layout.
        initUI();
    }

    private void initUI() {
        progressDialog = new Progress(SignUpActivity.this);
        // The transparent window background leaves only the dialog's own content visible;
        // requireNonNull throws at once if the dialog has no window.
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        ImageView imgCloseSignUp = findViewById(R.id.imgCloseSignUp);
        edtFirstNameSU = findViewById(R.id.edtFirstNameSU);
        edtLastNameSU = findViewById(R.id.edtLastNameSU);
        edtEmailSU = findViewById(R.id.edtEmailSU);
        edtPhoneSU = findViewById(R.id.edtPhoneSU);
        edtUserNameSU = findViewById(R.id.edtUserNameSU);
        edtPasswordSU = findViewById(R.id.edtPasswordSU);
        edtConfirmPasswordSU = findViewById(R.id.edtConfirmPasswordSU);
        Button btnSignUpSU = findViewById(R.id.btnSignUpSU);

        imgCloseSignUp.setOnClickListener(this);
        btnSignUpSU.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgCloseSignUp:
                finish();
                break;
            case R.id.btnSignUpSU:
                // Connectivity is checked before validation, so with no network the user sees
                // "Network error" even when every field is empty.
                if (Helper.isConnected(getApplicationContext())) {
                    if (isValidate())
                        callSignUpMethod();
                } else {
                    Toast.makeText(this, "Network error", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in screen order and stops at the first failure, with one message each.
     */
    private boolean isValidate() {
        // Every check trims first, so a field holding only spaces counts as empty; a first name of
        // "  " stops here with the first-name message.
        if (edtFirstNameSU.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please enter your first name.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtLastNameSU.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please enter your last name.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtEmailSU.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please enter your email.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtPhoneSU.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please enter your phone number.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtUserNameSU.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please enter your user name.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtPasswordSU.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please enter your password.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtConfirmPasswordSU.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please enter confirm password.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!(edtConfirmPasswordSU.getText().toString().trim().equals(edtPasswordSU.getText().toString().trim()))) {
            // Reached when the trimmed passwords differ; "abc " and "abc" pass because both trim
            // to "abc", and the trimmed values are also what gets sent.
            Toast.makeText(this, "Your password and confirm password must be equal.", Toast.LENGTH_SHORT).show();
            return false;
        } else return true;
    }

    /**
     * Each field is read and trimmed again from its view, so the request carries exactly what
     * isValidate checked. Both password and password_confirmation are sent, and by now they are
     * known to match.
     */
    private void callSignUpMethod() {
        progressDialog.show();
        AndroidNetworking.post(Constants.SIGN_UP)
                .addBodyParameter("first_name", edtFirstNameSU.getText().toString().trim())
                .addBodyParameter("last_name", edtLastNameSU.getText().toString().trim())
                .addBodyParameter("email", edtEmailSU.getText().toString().trim())
                .addBodyParameter("phone", edtPhoneSU.getText().toString().trim())
                .addBodyParameter("username", edtUserNameSU.getText().toString().trim())
                .addBodyParameter("password", edtPasswordSU.getText().toString().trim())
                .addBodyParameter("password_confirmation", edtConfirmPasswordSU.getText().toString().trim())
                .setTag("signupUser")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        // The message is shown before the error flag is read, so the user sees it
                        // on success and on failure alike; optString gives "" when the key is
                        // missing.
                        Toast.makeText(SignUpActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                        // The error flag, not the status code, decides whether the screen closes.
                        if (!response.optBoolean("error")) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        // A taken user name or a bad field comes back as an error body with the
                        // server's message; a connection failure has no body.
                        String message = "Network error";
                        if (anError.getErrorBody() != null) {
                            try {
                                // A JSON body without a "message" key gives "", which replaces the
                                // default; a body that fails to parse keeps "Network error".
                                message = new JSONObject(anError.getErrorBody()).optString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Toast.makeText(SignUpActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
