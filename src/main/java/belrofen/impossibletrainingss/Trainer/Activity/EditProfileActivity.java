package belrofen.impossibletrainingss.Trainer.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.google.gson.Gson;
import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Models.UserModel;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Helper;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;
import belrofen.impossibletrainingss.Utils.SharedPreference;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Edits the signed-in user's first and last name, phone and bio, and stores them in the session
 * once the server accepts them, so the profile screens show them on return. It also opens the
 * change password screen.
 */
public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edtFirstNameEP, edtLastNameEP, edtPhoneEP, edtBioEP;
    private Progress progressDialog;
    private SessionManagement sessionManagement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        progressDialog = new Progress(this);
        // The dialog's own window background is replaced with a clear one, so only its content is
        // drawn; requireNonNull fails at once if the dialog has no window.
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither back nor a touch outside closes the dialog, so it stays up until a request
        // callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Created before initUi, which reads the session to fill the fields.
        sessionManagement = new SessionManagement(EditProfileActivity.this);
        initUi();
    }

    private void initUi() {
        ImageView imgCloseEditProfile = findViewById(R.id.imgCloseEditProfile);
        edtFirstNameEP = findViewById(R.id.edtFirstNameEP);
        edtLastNameEP = findViewById(R.id.edtLastNameEP);
        edtPhoneEP = findViewById(R.id.edtPhoneEP);
        edtBioEP = findViewById(R.id.edtBioEP);
        LinearLayout llBioEP = findViewById(R.id.llBioEP);
        TextView txtChangePasswordEP = findViewById(R.id.txtChangePasswordEP);
        Button btnSaveEP = findViewById(R.id.btnSaveEP);

        // The fields are filled once, here; values the session gains later reach this screen only
        // when it is opened again.
        edtFirstNameEP.setText(sessionValue(sessionManagement.getUserFirstName()));
        edtLastNameEP.setText(sessionValue(sessionManagement.getUserLastName()));
        edtPhoneEP.setText(sessionValue(sessionManagement.getUserPhone()));
        edtBioEP.setText(sessionValue(sessionManagement.getUserBio()));

        // TrainerHomeFragment stores IS_TRAINER "1" before opening this screen. The bio is shown
        // only on the trainer's profile (Bio tab), so only a trainer edits it; otherwise the
        // stored bio is sent back unchanged.
        if (SharedPreference.getInstance(EditProfileActivity.this).getString("IS_TRAINER", "").equals("1")) {
            llBioEP.setVisibility(View.VISIBLE);
        } else {
            llBioEP.setVisibility(View.GONE);
        }

        imgCloseEditProfile.setOnClickListener(this);
        txtChangePasswordEP.setOnClickListener(this);
        btnSaveEP.setOnClickListener(this);
    }

    // The session may hold a missing value as null or as the text "null"; both give an empty field.
    private String sessionValue(String value) {
        // String.valueOf turns a null into "null", so this one check covers both a null and the
        // stored text "null".
        if (String.valueOf(value).equals("null")) {
            return "";
        }
        return value;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgCloseEditProfile:
                finish();
                break;
            case R.id.txtChangePasswordEP:
                // ResetPasswordActivity in mode "1" asks for the old password. Its resend link
                // sends a reset code to USER_NAME; the session keeps no login name, so the email
                // is used, which the server also accepts as user name.
                Intent intent = new Intent(EditProfileActivity.this, ResetPasswordActivity.class);
                intent.putExtra("FROM_EDIT_PROFILE", "1");
                intent.putExtra("USER_NAME", sessionManagement.getUserEmail());
                intent.putExtra("RESEND_PASSWORD", "Forgot password? Send OTP");
                startActivity(intent);
                break;
            case R.id.btnSaveEP:
                // The connection is checked before the fields, so offline a tap shows "Network
                // error" even when a name is empty.
                if (Helper.isConnected(getApplicationContext())) {
                    if (isValidate()) {
                        callEditProfileMethod();
                    }
                } else {
                    Toast.makeText(this, "Network error", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the names are required; phone and bio may be sent empty.
     */
    private boolean isValidate() {
        if (edtFirstNameEP.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please enter your first name.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtLastNameEP.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please enter your last name.", Toast.LENGTH_SHORT).show();
            return false;
        } else return true;
    }

    /**
     * Sends the fields as multipart parts, authorized with the stored token type and token. On
     * success the same values are stored in the session and the screen closes.
     */
    private void callEditProfileMethod() {
        progressDialog.show();
        // The trimmed values are captured once, so the session later stores exactly what was sent,
        // even if the fields change during the request.
        final String firstName = edtFirstNameEP.getText().toString().trim();
        final String lastName = edtLastNameEP.getText().toString().trim();
        final String phone = edtPhoneEP.getText().toString().trim();
        final String bio = edtBioEP.getText().toString().trim();
        // The header is the token type and the token joined by one space.
        AndroidNetworking.upload(Constants.EDIT_PROFILE)
                .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                .addMultipartParameter("first_name", firstName)
                .addMultipartParameter("last_name", lastName)
                .addMultipartParameter("phone", phone)
                .addMultipartParameter("bio", bio)
                .setTag("editProfile")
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
                        UserModel userModel = new Gson().fromJson(response.toString(), UserModel.class);
                        // The session changes only when the server reports no error, so a refused
                        // edit leaves the stored profile as it was.
                        if (!userModel.isError()) {
                            sessionManagement.setFirstName(firstName);
                            sessionManagement.setLastName(lastName);
                            sessionManagement.setPhone(phone);
                            sessionManagement.setBio(bio);
                            Toast.makeText(EditProfileActivity.this, userModel.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // The server signals a stale session with the message "expired"; the
                            // message is still shown after logoutAdapterAPI is called.
                            if (userModel.getMessage().equals("expired")) {
                                Helper.logoutAdapterAPI(EditProfileActivity.this);
                            }
                            Toast.makeText(EditProfileActivity.this, userModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        // Gson gives null for a missing body (connection failure); an error page
                        // that is not JSON is taken the same way.
                        UserModel userModel = null;
                        try {
                            userModel = new Gson().fromJson(anError.getErrorBody(), UserModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (userModel != null) {
                            Toast.makeText(EditProfileActivity.this, userModel.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(EditProfileActivity.this, "Network error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
