/*
 * Signs a user in and routes by the role the server returns: role 4 opens TrainerHomeActivity,
 * role 5 with account_type "1" opens PlayerHomeActivity, and any other role-5 account is first
 * sent into an in-app purchase. The parsed LoginModel is kept in a field because the purchase path
 * later needs its tokens and profile. Purchase results reach the BillingProcessor handler methods
 * through onActivityResult; once the product is owned, callUpdatyeStatusAPI reports it to the
 * server and, if the reply's error field is "false", stores the session and opens the player home.
 */
package belrofen.impossibletrainingss.Trainer.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Models.LoginModel;
import belrofen.impossibletrainingss.Player.Activity.PlayerHomeActivity;
import belrofen.impossibletrainingss.Utils.CheckInternetConnectivity;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Helper;
import belrofen.impossibletrainingss.Utils.HideKeyboard;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own listener for clicks, for BillingProcessor purchase events and for
 * BillingClient purchase updates.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, BillingProcessor.IBillingHandler,
        PurchasesUpdatedListener {
    private EditText edtPasswordLA;
    private EditText edtUserNameLA;
    private RelativeLayout rlMainContainerLA;
    private Button btnGoToSignupLA;
    /**
     * Set when sign-up is opened; onResume uses it to re-enable the sign-up button that the same
     * tap disabled, so a second tap cannot open another sign-up screen before the user comes back.
     */
    private boolean isSignUpClicked;
    private Progress progressDialog;
    private ImageView showPassword, hidePassword;
    /**
     * Null until a login response parses in this instance; callUpdatyeStatusAPI reads its tokens
     * and profile, so the purchase path relies on a successful login having happened first.
     */
    private LoginModel loginModel;
    private FirebaseAnalytics firebaseAnalytics;

    private BillingProcessor billingProcessor;
    private BillingClient billingClient;
    /**
     * Captured and trimmed from the fields on each login tap, then read by isValid and
     * loginMethod; the fields are not read again after that.
     */
    String username = "", password = "";
    /**
     * Counts failed status-update calls for the life of the activity; trace from 0: failures one
     * and two raise it to 1 and 2 and retry, the third raises it to 3 and stops, so one purchase
     * gives at most three calls.
     */
    private int count = 0;
    /**
     * Product id used to launch the purchase, to check ownership, to look up transaction details
     * and as the productId sent to the server.
     */
    private final String PURCHASE_ID  = "ipt";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        isSignUpClicked = false;

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        FirebaseInstanceId.getInstance().getToken();

        // Created with the key from Constants.IN_APP_PURCHASE and this activity as handler;
        // initialize() starts the connection, after which onBillingInitialized is called.
        billingProcessor = BillingProcessor.newBillingProcessor(this, Constants.IN_APP_PURCHASE, this);
        billingProcessor.initialize();

        // A second billing client from the Play Billing library; its purchase updates go to
        // onPurchasesUpdated, and it is only connected on the role-5 purchase branch.
        billingClient = BillingClient.newBuilder(getApplicationContext()).enablePendingPurchases().setListener(this).build();

        initUI();

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isSignUpClicked)
            btnGoToSignupLA.setEnabled(true);


    }


    void initUI() {

        edtUserNameLA = findViewById(R.id.edtUserNameLA);
        showPassword = findViewById(R.id.showPassword);
        hidePassword = findViewById(R.id.hidePassword);
        edtPasswordLA = findViewById(R.id.edtPasswordLA);
        TextView contactUs = findViewById(R.id.contactUs);
        Button btnLoginLA = findViewById(R.id.btnLoginLA);
        btnGoToSignupLA = findViewById(R.id.btnGoToSignupLA);
        TextView txtForgotPasswrdLA = findViewById(R.id.txtForgotPasswrdLA);
        rlMainContainerLA = findViewById(R.id.rlMianContainerLA);

        // Not cancelable by back or outside touch; the login and billing callbacks are the places
        // that dismiss it.
        progressDialog = new Progress(LoginActivity.this);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        btnLoginLA.setOnClickListener(this);
        txtForgotPasswrdLA.setOnClickListener(this);
        btnGoToSignupLA.setOnClickListener(this);
        hidePassword.setOnClickListener(this);
        showPassword.setOnClickListener(this);
        contactUs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGoToSignupLA:
                startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                isSignUpClicked = true;
                btnGoToSignupLA.setEnabled(false);
                break;
            case R.id.btnLoginLA:
                // Both values are trimmed, so leading or trailing spaces typed in the password are
                // not sent.
                username = edtUserNameLA.getText().toString().trim();
                password = edtPasswordLA.getText().toString().trim();
                // Validation runs before the connectivity check, so an empty field is reported
                // first even when offline.
                if (isValid()) {
                    if (CheckInternetConnectivity.isConnectedToNetwork(LoginActivity.this)) {
                        HideKeyboard.hideSoftKeyboard(LoginActivity.this);
                        loginMethod();
                    } else
                        showMessage("Please check internet connectivity");

                }
                break;
            case R.id.txtForgotPasswrdLA:
                HideKeyboard.hideSoftKeyboard(LoginActivity.this);
                startActivity(new Intent(LoginActivity.this, ForgotPassordActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.hidePassword:
                // Hiding restores masking through the password input type, while showing (next
                // case) clears the transformation method instead.
                edtPasswordLA.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                showPassword.setVisibility(View.VISIBLE);
                hidePassword.setVisibility(View.GONE);
                break;

            case R.id.showPassword:
                showPassword.setVisibility(View.GONE);
                hidePassword.setVisibility(View.VISIBLE);
                edtPasswordLA.setTransformationMethod(null);
                break;

            case R.id.contactUs:

                // Opens the in-app web screen with a page address and a title; FROM_WHERE carries
                // the label "Contact Us".
                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                intent.putExtra("URL", "https://company.example/contact-us");
                intent.putExtra("FROM_WHERE", "Contact Us");
                startActivity(intent);

                break;
        }
    }

    /**
     * The name is checked first, so with both fields empty only "Invalid user name" shows; true
     * needs at least one character in each after trimming.
     */
    boolean isValid() {
        if (username.length() == 0) {
            showMessage("Invalid user name");
        } else if (password.length() == 0) {
            showMessage("Password cannot be empty");
        } else
            return true;
        return false;
    }

    void showMessage(String message) {
        // Concatenating with "" turns a null message into the text "null" instead of throwing.
        Snackbar.make(rlMainContainerLA, "" + message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Sends the credentials and the current Firebase messaging token as form fields; the tag
     * "LoginUser" lets the request be found or cancelled by tag through AndroidNetworking.
     */
    void loginMethod() {

        Log.e("username", username);


        AndroidNetworking.post(Constants.LOGIN_ENDPOINT)
                .addBodyParameter("username", username)
                .addBodyParameter("password", password)
                .addBodyParameter("fbt", FirebaseInstanceId.getInstance().getToken())
                .addHeaders("Content-Type", "application/x-www-form-urlencoded")
                .setTag("LoginUser")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {

                            Gson gson = new Gson();
                            // Gson returns null for an empty body, which skips all routing; an
                            // exception while parsing or in the getters below, such as a missing
                            // data object, lands in the catch that hides the dialog.
                            loginModel = gson.fromJson(response, LoginModel.class);
                            if (loginModel != null) {


                                Bundle bundle = new Bundle();
                                // Analytics gets a select_content event with the user id and name,
                                // collection switched on and the user id set, all before routing.
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(loginModel.getData().getId()));
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, username);
                                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                                firebaseAnalytics.setAnalyticsCollectionEnabled(true);

                                firebaseAnalytics.setUserId(String.valueOf(loginModel.getData().getId()));
                                // The dialog is shown again after success and stays up while the
                                // next screen opens or the purchase runs; it goes when this screen
                                // stays: another role, or a purchase that fails to start.
                                progressDialog.show();

                                showMessage("Login Successful");
                                // Role is compared as a number here but stored in the session as a
                                // string.
                                if (loginModel.getRole() == 4) {
                                    SessionManagement sessionManagement = new SessionManagement(LoginActivity.this);

                                    // The fields prefixed with "" are turned into strings, and a
                                    // null among them is stored as the text "null".
                                    sessionManagement.createLoginSession("" + loginModel.getRole(),
                                            loginModel.getAccess_token(),
                                            loginModel.getToken_type(),
                                            "" + loginModel.getData().getId(), loginModel.getData().getFirst_name(),
                                            loginModel.getData().getLast_name(), loginModel.getData().getEmail(),
                                            loginModel.getData().getPhone(), loginModel.getData().getBio(),
                                            loginModel.getData().getProfile_pic(),
                                            "" + loginModel.getData().getPt(),
                                            "" + loginModel.getData().getAccount_type(),
                                            "" + loginModel.getData().getNotification(),
                                            "" + loginModel.getData().getCity(),
                                            "" + loginModel.getData().getState(),
                                            "" + loginModel.getData().getZipcode(),
                                            "" + loginModel.getData().getAddress());

                                    startActivity(new Intent(LoginActivity.this, TrainerHomeActivity.class));
                                    // finish() keeps back from the home screen from returning to
                                    // login.
                                    finish();
                                } else if (loginModel.getRole() == 5) {
                                    // account_type "1" lets a player straight in; it is the same
                                    // value that callUpdatyeStatusAPI posts once a purchase
                                    // succeeds.
                                    if (loginModel.getData().getAccount_type().equals("1")) {

                                        SessionManagement sessionManagement = new SessionManagement(LoginActivity.this);
                                        sessionManagement.createLoginSession(loginModel.getRole() + "",
                                                loginModel.getAccess_token(),
                                                loginModel.getToken_type(),
                                                loginModel.getData().getId() + "", loginModel.getData().getFirst_name(),
                                                loginModel.getData().getLast_name(), loginModel.getData().getEmail(),
                                                loginModel.getData().getPhone(), loginModel.getData().getBio(),
                                                loginModel.getData().getProfile_pic(),
                                                "" + loginModel.getData().getPt(),
                                                "" + loginModel.getData().getAccount_type(),
                                                "" + loginModel.getData().getNotification(),
                                                "" + loginModel.getData().getCity(),
                                                "" + loginModel.getData().getState(),
                                                "" + loginModel.getData().getZipcode(),
                                                "" + loginModel.getData().getAddress());
                                        startActivity(new Intent(LoginActivity.this, PlayerHomeActivity.class));
                                        finish();

                                    } else {

                                        // The connection is started with empty callbacks; the
                                        // purchase itself goes through BillingProcessor just
                                        // below.
                                        billingClient.startConnection(new BillingClientStateListener() {
                                            @Override
                                            public void onBillingSetupFinished(BillingResult billingResult) {

                                            }

                                            @Override
                                            public void onBillingServiceDisconnected() {

                                            }

                                        });

                                        // purchase() returns false when the flow cannot be
                                        // launched, and the dialog is hidden here; when it
                                        // launches, the result comes back through onActivityResult
                                        // to the handler methods.
                                        if (!billingProcessor.purchase(LoginActivity.this, PURCHASE_ID))
                                            progressDialog.dismiss();
                                    }
                                } else
                                    progressDialog.dismiss();


                            }
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // The error body is read as JSON with a message field; a missing or
                        // non-JSON body ends in the catch with no Snackbar, and a JSON body
                        // without message shows an empty one.
                        Log.e("LoginRes", "" + error.getErrorBody());
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(error.getErrorBody());
                            showMessage(jsonObject.optString("message"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {

        // Called after a successful purchase; updatePurchase checks ownership again through
        // isPurchased before reporting it.
        Toast.makeText(this, "Thanks for your Purchased!", Toast.LENGTH_SHORT).show();
        updatePurchase();


    }

    @Override
    public void onPurchaseHistoryRestored() {
        // A restored purchase history takes the same path as a new purchase, so an owned product
        // found on restore also triggers the status update.
        updatePurchase();
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        // A cancelled or failed purchase leaves the player on this screen.
        progressDialog.dismiss();
        // A cancelled or failed purchase ends here, so the player stays on the login screen.
        Toast.makeText(this, "Unable to process billing", Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing when the product is not owned; offline, it shows a toast and the server is not
     * told, and this method schedules no later attempt.
     */
    private void updatePurchase() {

        boolean isPurchased = billingProcessor.isPurchased(PURCHASE_ID);
        if (isPurchased) {
            if (Helper.isConnected(LoginActivity.this)) {
                Toast.makeText(this, "THANK YOU!", Toast.LENGTH_SHORT).show();
                callUpdatyeStatusAPI();
            } else {
                Toast.makeText(this, "Network error", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {

    }


    private void callUpdatyeStatusAPI() {
        // Without transaction details there is no order to report, so it returns before showing
        // the dialog.
        TransactionDetails details = billingProcessor.getPurchaseTransactionDetails(PURCHASE_ID);
        if (details == null) {
            Toast.makeText(this, "Unable to process billing", Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();

        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject dataJsonObject = new JSONObject();
            // Body shape: {account_type: "1", data: {orderId, productId, purchaseTime,
            // purchaseToken, deviceType}}; purchaseTime falls back to the current time when the
            // details lack one.
            jsonObject.put("account_type", "1");
            dataJsonObject.put("orderId", details.orderId);
            dataJsonObject.put("productId", PURCHASE_ID);
            dataJsonObject.put("purchaseTime", details.purchaseTime != null ? details.purchaseTime : Calendar.getInstance().getTime());
            dataJsonObject.put("purchaseToken", details.purchaseToken);
            dataJsonObject.put("deviceType", "android");
            jsonObject.put("data", dataJsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Authorization is the token type, a space, then the access token from the login response,
        // e.g. type "T" and token "abc" give "T abc".
        AndroidNetworking.post(Constants.CHANGE_PLAYER_STATUS)
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authorization", loginModel.getToken_type() + " " + loginModel.getAccess_token())
                .addHeaders("Content-Type", "application/x-www-form-urlencoded")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The Snackbar shows the error field's own text; only the string
                            // "false" counts as success, and a missing field gives "" and stops
                            // there.
                            showMessage(jsonObject.optString("error"));

                            if (jsonObject.optString("error").equals("false")) {

                                // The session is built from the stored login response, so the
                                // account_type it saves is the one from login, not the "1" just
                                // posted.
                                SessionManagement sessionManagement = new SessionManagement(LoginActivity.this);
                                sessionManagement.createLoginSession(loginModel.getRole() + "",
                                        loginModel.getAccess_token(),
                                        loginModel.getToken_type(),
                                        loginModel.getData().getId() + "", loginModel.getData().getFirst_name(),
                                        loginModel.getData().getLast_name(), loginModel.getData().getEmail(),
                                        loginModel.getData().getPhone(), loginModel.getData().getBio(),
                                        loginModel.getData().getProfile_pic(),
                                        "" + loginModel.getData().getPt(),
                                        "" + loginModel.getData().getAccount_type(),
                                        "" + loginModel.getData().getNotification(),
                                        "" + loginModel.getData().getCity(),
                                        "" + loginModel.getData().getState(),
                                        "" + loginModel.getData().getZipcode(),
                                        "" + loginModel.getData().getAddress());
                                startActivity(new Intent(LoginActivity.this, PlayerHomeActivity.class));
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // A retry happens only when the error body parses as JSON; otherwise the
                        // catch ends the sequence after one failure.
                        count++;
                        Log.e("LoginRes", "" + error.getErrorBody());
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(error.getErrorBody());
                            showMessage(jsonObject.optString("message"));
                            if (count < 3) {
                                callUpdatyeStatusAPI();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // handleActivityResult returns true when the result belongs to the purchase flow it
        // launched; any other result goes to the default handling.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

}
