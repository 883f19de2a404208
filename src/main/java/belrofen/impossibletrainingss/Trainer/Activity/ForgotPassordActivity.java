/*
 * Asks the server to start a password reset for a typed user name and, on success, moves on to
 * ResetPasswordActivity. A tap on proceed checks connectivity, then that the field is not blank,
 * and only then does callResetPasswordMethod post the name. A modal Progress dialog covers the
 * screen from the post until either callback runs. Both the success and the error reply are read
 * through ResetPasswordModel, and its message is shown as a toast; an error reply whose body
 * cannot be parsed shows a fixed network message instead.
 */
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
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Models.ResetPasswordModel;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Helper;
import belrofen.impossibletrainingss.Utils.Progress;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Acts as its own click listener; initUI registers it on the close image and the proceed button,
 * and any other view id falls through to the default branch.
 */
public class ForgotPassordActivity extends AppCompatActivity implements  View.OnClickListener {

    /**
     * Read both when the request is sent and again in the success callback, so the name passed to
     * the next screen is the field's text at response time.
     */
    private EditText edtUserEmailFP;
    private Progress progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_passord);
        initUI();
    }

    private void initUI()
    {
        // Made non-cancelable by back and by outside touch, so the user cannot hide it while the
        // request is in flight; only the two network callbacks dismiss it.
        progressDialog = new Progress(ForgotPassordActivity.this);
        // requireNonNull makes a dialog without a window fail here at once rather than on a later
        // call.
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        ImageView imgCloseForgorPass = findViewById(R.id.imgCloseForgrtPass);
        Button btnProceedFP  = findViewById(R.id.btnProceedFP);
        edtUserEmailFP  = findViewById(R.id.edtUserEmailFP);

        imgCloseForgorPass.setOnClickListener(this);
        btnProceedFP.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.imgCloseForgrtPass:
                finish();
                break;
            case R.id.btnProceedFP:
                // Connectivity is checked before validation, so offline the user sees the network
                // toast even when the field is empty.
                if (Helper.isConnected(getApplicationContext())){
                    if (isValidate())
                        callResetPasswordMethod();
                }else {
                    Toast.makeText(this, "Network error", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void callResetPasswordMethod()
    {
        progressDialog.show();

        // The trimmed user name goes as a form body field; HIGH asks the networking library to run
        // this request ahead of lower-priority ones.
        AndroidNetworking.post(Constants.PASSWORD_RESET)
                .addBodyParameter("username",edtUserEmailFP.getText().toString().trim())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed first so every branch below runs with the dialog already gone.
                        progressDialog.dismiss();
                        ResetPasswordModel resetPasswordModel =  new Gson().fromJson(response.toString(), ResetPasswordModel.class);
                        // isError false means the server accepted the name; finish() after
                        // starting the next screen keeps back from returning here.
                        if (!resetPasswordModel.isError()){
                            Toast.makeText(ForgotPassordActivity.this, resetPasswordModel.getMessage(), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getApplicationContext(),ResetPasswordActivity.class);
                            // The next screen receives the same trimmed name, a FROM_EDIT_PROFILE
                            // flag of "0" and the label for its resend action.
                            intent.putExtra("FROM_EDIT_PROFILE","0");
                             intent.putExtra("USER_NAME",edtUserEmailFP.getText().toString().trim());
                            intent.putExtra("RESEND_PASSWORD","Resend OTP");
                            startActivity(intent);
                            finish();
                        }else {
                            // An "expired" message triggers Helper.logoutAdapterAPI first; the
                            // toast with the message is still shown afterwards.
                            if (resetPasswordModel.getMessage().equals("expired"))
                                Helper.logoutAdapterAPI(ForgotPassordActivity.this);
                            Toast.makeText(ForgotPassordActivity.this, resetPasswordModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        progressDialog.dismiss();
                        // The error body is parsed as the same model; a connection failure has no
                        // body, and an error page is not JSON: both leave the network message.
                        String message = "Network error";
                        if (error.getErrorBody() != null) {
                            try {
                                message = new Gson().fromJson(error.getErrorBody(), ResetPasswordModel.class).getMessage();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Toast.makeText(ForgotPassordActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Returns false and shows a toast when the trimmed text is empty; input such as "   " trims to
     * empty and fails too.
     */
    private boolean isValidate()
    {
        if (edtUserEmailFP.getText().toString().trim().isEmpty())
        {
            Toast.makeText(ForgotPassordActivity.this, "Please enter your user name." , Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
