/*
 * Lets a user set a new password in one of two modes, chosen by the "FROM_EDIT_PROFILE" extra. "1"
 * means changing it from the profile with the old password: a multipart upload to PASSWORD_CHANGE
 * with the Authorization header. Any other value means the reset flow, where an OTP is posted to
 * PASSWORD_SET. The first input field holds the old password or the OTP depending on the mode, and
 * isValidate must pass before either request is sent. The resend link posts the "USER_NAME" extra
 * to PASSWORD_RESET. An "expired" error message from any of these calls logs the user out through
 * Helper.logoutAdapterAPI.
 */
package belrofen.impossibletrainingss.Trainer.Activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.google.gson.Gson;
import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Models.ResetPasswordModel;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Helper;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;

import java.util.Objects;

import org.json.JSONObject;

public class ResetPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * edtUserEmailFP holds the old password in change mode and the OTP in reset mode. The other
     * two fields hold the new password and its confirmation.
     */
    private EditText edtUserEmailFP, edtUserPassword, edtUserConfirmPass;
    /**
     * Show/hide icon pairs for the two new-password fields. A click hides the tapped icon and
     * shows its partner, so one icon of each pair is visible at a time.
     */
    private ImageView showPassword, hidePassword, hideCnfrmPassword, showCnfrmPassword;
    private Progress progressDialog;
    /**
     * Compared case-insensitively with "1" both here and in onClick and isValidate.
     */
    private String fromProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password_activity);
        // Callers must supply this extra, because the equalsIgnoreCase calls below dereference it.
        fromProfile = getIntent().getStringExtra("FROM_EDIT_PROFILE");
        progressDialog = new Progress(this);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        edtUserEmailFP = findViewById(R.id.edtUserEmailFP);
        ImageView imgCloseForgrtPass = findViewById(R.id.imgCloseForgrtPass);
        edtUserPassword = findViewById(R.id.edtUserPassword);
        edtUserConfirmPass = findViewById(R.id.edtUserConfirmPass);
        showPassword = findViewById(R.id.showPassword);
        hidePassword = findViewById(R.id.hidePassword);
        showCnfrmPassword = findViewById(R.id.showCnfrmPassword);
        hideCnfrmPassword = findViewById(R.id.hideCnfrmPassword);
        Button btnProceedFP = findViewById(R.id.btnProceedFP);
        TextView tvResend = findViewById(R.id.resend);
        // The branches differ only in the hint. Both set the same resend text and the same masked
        // input type.
        if (fromProfile.equalsIgnoreCase("1")){
            edtUserEmailFP.setHint("Old password");
            tvResend.setText(getIntent().getStringExtra("RESEND_PASSWORD"));
            // TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_PASSWORD makes the field mask its
            // characters.
            edtUserEmailFP.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);

        }
        else{
            edtUserEmailFP.setHint("OTP");
            tvResend.setText(getIntent().getStringExtra("RESEND_PASSWORD"));
            edtUserEmailFP.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);

        }
        btnProceedFP.setOnClickListener(this);
        showPassword.setOnClickListener(this);
        hidePassword.setOnClickListener(this);
        showCnfrmPassword.setOnClickListener(this);
        hideCnfrmPassword.setOnClickListener(this);
        imgCloseForgrtPass.setOnClickListener(this);
        tvResend.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Checks run in order: network first, then field validation, then the mode picks the
            // request. Nothing is sent if any check fails.
            case R.id.btnProceedFP:
                if (Helper.isConnected(getApplicationContext())){
                    if(isValidate()){
                        if(fromProfile.equalsIgnoreCase("1")){
                            callResetPasswordMethod();
                        }
                        else{
                            callResetPasswordWithOTPMethod();
                        }
                    }
                }else{
                    Toast.makeText(this, "Network error", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.showPassword:
                showPassword.setVisibility(View.GONE);
                hidePassword.setVisibility(View.VISIBLE);
                // Removing the transformation method shows the typed characters in plain text.
                edtUserPassword.setTransformationMethod(null);
                break;
            case R.id.hidePassword:
                // Setting the password input type again installs masking, which undoes the null
                // transformation set by the show icon.
                edtUserPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
                showPassword.setVisibility(View.VISIBLE);
                hidePassword.setVisibility(View.GONE);
                break;
            case R.id.showCnfrmPassword:
                showCnfrmPassword.setVisibility(View.GONE);
                hideCnfrmPassword.setVisibility(View.VISIBLE);
                edtUserConfirmPass.setTransformationMethod(null);
                break;
            case R.id.hideCnfrmPassword:
                edtUserConfirmPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
                showCnfrmPassword.setVisibility(View.VISIBLE);
                hideCnfrmPassword.setVisibility(View.GONE);
                break;
            case R.id.imgCloseForgrtPass:
                finish();
                break;
            case R.id.resend:
                if(Helper.isConnected(getApplicationContext())){
                    callResendPasswordMethod();
                }else{
                    Toast.makeText(this, "Network error", Toast.LENGTH_SHORT).show();
                }
                break;
                default:break;
        }
    }

    /**
     * Sends no Authorization header, only the username from the intent, so it also works in the
     * OTP flow.
     */
    private void callResendPasswordMethod() {
        progressDialog.show();
        AndroidNetworking.post(Constants.PASSWORD_RESET)
                .addBodyParameter("username", getIntent().getStringExtra("USER_NAME"))
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        ResetPasswordModel resetPasswordModel = new Gson().fromJson(response.toString(), ResetPasswordModel.class);
                        // On success the screen stays open so the user can enter the new OTP. Only
                        // the server's message is shown.
                        if (resetPasswordModel.isError() == false){
                          Toast.makeText(ResetPasswordActivity.this, resetPasswordModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        else{
                          // An expired session logs the user out, and the server's message is
                          // still shown as a toast afterwards.
                          if (resetPasswordModel.getMessage().equals("expired")) {
                              Helper.logoutAdapterAPI(ResetPasswordActivity.this);
                          }
                          Toast.makeText(ResetPasswordActivity.this, resetPasswordModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * All three values are trimmed, so leading or trailing spaces never become part of the OTP or
     * the new password.
     */
    private void callResetPasswordWithOTPMethod() {
        progressDialog.show();
        AndroidNetworking.post(Constants.PASSWORD_SET)
                .addBodyParameter("otp", edtUserEmailFP.getText().toString().trim())
                .addBodyParameter("password",  edtUserPassword.getText().toString().trim())
                .addBodyParameter("password_confirmation", edtUserConfirmPass.getText().toString().trim())
                .setTag("signupUser")
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    // The progress callback is empty, so only the blocking dialog shows that the
                    // request is running.
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {

                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        ResetPasswordModel resetPasswordModel = new Gson().fromJson(response.toString(), ResetPasswordModel.class);
                        // A successful OTP reset closes the screen. A failure leaves it open with
                        // the entered values, so the user can correct them.
                        if (resetPasswordModel.isError() == false){
                            Toast.makeText(ResetPasswordActivity.this, resetPasswordModel.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        else{
                            if (resetPasswordModel.getMessage().equals("expired")) {
                                Helper.logoutAdapterAPI(ResetPasswordActivity.this);
                            }
                            Toast.makeText(ResetPasswordActivity.this, resetPasswordModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        // Gson returns null for a null body, so the check below skips the toast
                        // when no body came back, or when an error page is not JSON.
                        ResetPasswordModel resetPasswordModel = null;
                        try {
                            resetPasswordModel = new Gson().fromJson(anError.getErrorBody(), ResetPasswordModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // no error body on connection failures
                        if (resetPasswordModel != null) {
                            Toast.makeText(ResetPasswordActivity.this, resetPasswordModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Checks run in order: the first field, then the new password, then the match. The first
     * failure shows its toast and returns false. Example: new "abc" and confirm "abc " pass,
     * because both are trimmed. New "abc" with an empty confirm fails the match check. No length
     * or strength rule is applied.
     */
    private boolean isValidate() {
        if (edtUserEmailFP.getText().toString().trim().isEmpty()) {
            if (fromProfile.equalsIgnoreCase("1")){
                Toast.makeText(this, "Please enter your old password.", Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(this, "Please enter your OTP.", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
            else if (edtUserPassword.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "Please enter new Password.", Toast.LENGTH_SHORT).show();
                return false;
            }
                else if (!(edtUserConfirmPass.getText().toString().trim().equals(edtUserPassword.getText().toString().trim()))) {
                    Toast.makeText(this, "Your password and confirm password must be equal.", Toast.LENGTH_SHORT).show();
                    return false;
                }
                    else return true;
    }

    /**
     * A fresh SessionManagement reads the token type and access token used to build the
     * Authorization header.
     */
    private void callResetPasswordMethod() {
        progressDialog.show();
        SessionManagement mPref = new SessionManagement(getApplicationContext());
        // Uses a multipart upload, unlike the form-body posts the other two requests make.
        AndroidNetworking.upload(Constants.PASSWORD_CHANGE)
                .addHeaders("Authorization", mPref.getUserTokenType()+" "+mPref.getUserAccessToken())
                .addMultipartParameter("old_password", edtUserEmailFP.getText().toString().trim())
                .addMultipartParameter("password", edtUserPassword.getText().toString().trim())
                .addMultipartParameter("password_confirmation", edtUserConfirmPass.getText().toString().trim())
                .setTag("signupUser")
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {

                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        ResetPasswordModel resetPasswordModel = new Gson().fromJson(response.toString(), ResetPasswordModel.class);
                        if (resetPasswordModel.isError() == false){
                            // Success shows a fixed text instead of the server's message, then
                            // closes the screen.
                            Toast.makeText(ResetPasswordActivity.this, "Successfully updated.", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        else{
                            if (resetPasswordModel.getMessage().equals("expired")) {
                                Helper.logoutAdapterAPI(ResetPasswordActivity.this);
                            }
                            Toast.makeText(ResetPasswordActivity.this, resetPasswordModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        ResetPasswordModel resetPasswordModel = null;
                        try {
                            resetPasswordModel = new Gson().fromJson(anError.getErrorBody(), ResetPasswordModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // no error body on connection failures, or one that is not JSON
                        if (resetPasswordModel != null) {
                            Toast.makeText(ResetPasswordActivity.this, resetPasswordModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
