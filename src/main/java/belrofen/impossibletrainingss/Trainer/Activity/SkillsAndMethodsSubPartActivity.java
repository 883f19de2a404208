/*
 * Shows the sub-parts of one skill or method: sections whose items each carry a check flag. Before
 * the sections are handed to the adapter, the code counts each section's checked items. The
 * request is made once from onCreate, when connected. If the viewed user differs from the
 * logged-in user, the request goes to the method-list endpoint with both the skill id and the user
 * id, and the count and hours lines are shown. Otherwise it goes to the sub-skills endpoint with
 * only the skill id, and those lines are hidden. An error reply with message "expired" leads to
 * Helper.logoutAdapterAPI.
 */
package belrofen.impossibletrainingss.Trainer.Activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Models.SkillsAndMethodsSubDataModel;
import belrofen.impossibletrainingss.Models.SkillsAndMethodsSubResModel;
import belrofen.impossibletrainingss.Trainer.adapters.SkillsMethodsSubRVAdapter;
import belrofen.impossibletrainingss.Utils.CheckInternetConnectivity;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Helper;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;

import java.util.ArrayList;
import java.util.Objects;

public class SkillsAndMethodsSubPartActivity extends AppCompatActivity {
    private SessionManagement sessionManagement;
    private Progress progressDialog;
    private RecyclerView rvsubPartSkills;
    private String skillOrmethodId;
    private ArrayList<SkillsAndMethodsSubDataModel> dataList;
    private String userId,methodologySkillId;
    private TextView txtCountSAM,txtTbTextSubPartSkills,txtTimeSM,txtTimePerClickSM;
    private String tbTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skills_and_methods_sub_part);
        progressDialog = new Progress(this);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        sessionManagement = new SessionManagement(this);
        // initUI must come before the Intent block, because that block writes into
        // txtTbTextSubPartSkills and txtCountSAM.
        initUI();
        dataList = new ArrayList<>();
        if (getIntent() != null) {
            skillOrmethodId = getIntent().getStringExtra("skillOrmethodId");
            userId = getIntent().getStringExtra("userId");
            methodologySkillId=getIntent().getStringExtra("methodologySkillId");
            txtTbTextSubPartSkills.setText(getIntent().getStringExtra("toolbarTitle"));
            tbTitle=getIntent().getStringExtra("tbTitle");
            // For one's own data, the passed title takes the place of the count text, aligned to
            // the start.
            if(sessionManagement.getUserid().equals(userId)){
                txtCountSAM.setText(tbTitle);
                txtCountSAM.setGravity(Gravity.START);
            }
        }
        // The fetch happens only here, so this screen loads once per creation and does not reload
        // on resume.
        if(CheckInternetConnectivity.isConnectedToNetwork(this)){
            getSubSkillsAndMethods();
        }else {
            Toast.makeText(this, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    private void initUI() {
        findViewById(R.id.imgCloseSubpartsSkills).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txtTimePerClickSM = findViewById(R.id.txtTimePerClickSM);
        txtTimeSM=findViewById(R.id.txtTimeSM);
        txtTbTextSubPartSkills=findViewById(R.id.txtTbTextSubPartSkills);
        txtCountSAM=findViewById(R.id.txtCountSAM);
        rvsubPartSkills=findViewById(R.id.rvsubPartSkills);
        rvsubPartSkills.setLayoutManager(new LinearLayoutManager(this));
    }
    private void getSubSkillsAndMethods() {
        if(progressDialog!=null){
            progressDialog.show();
        }
        String myUrl;

        // For example, skill "5" viewed for another user "42" gives GET_METHOD_LIST + "/5/42".
        // Viewing one's own data gives the sub-skills base + "/5".
        if (!sessionManagement.getUserid().equals(userId)) {
            myUrl=Constants.GET_METHOD_LIST + "/" + skillOrmethodId + "/" + userId;
        }else {
            myUrl=Constants.GET_LIST_OF_SUB_SKILLSANDMethodsAllPlayers+"/"+skillOrmethodId;
        }
        Log.e("SUB_SKILLS_METH",myUrl);
        AndroidNetworking.get(myUrl)
                .addHeaders("Authorization",sessionManagement.getUserTokenType()+" "+sessionManagement.getUserAccessToken())
                .setTag("getListOfSubSkillsAndMethods").setPriority(Priority.MEDIUM).build()
                .getAsString(new StringRequestListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(String response) {
                        // Logs the raw body before parsing, so a body that fails to parse can
                        // still be read in the log.
                        Log.e("RessSubSkills",response);
                        // Dismissed before parsing, so the dialog closes even when the catch below
                        // swallows a failure.
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        try{
                            SkillsAndMethodsSubResModel model = new Gson().fromJson(response,SkillsAndMethodsSubResModel.class);
                            if(model!=null){
                                if(model.isError()){
                                    if (model.getMessage().equals("expired")) {
                                        Helper.logoutAdapterAPI(SkillsAndMethodsSubPartActivity.this);
                                    }
                                }else {
                                    // Own data: all three header lines are hidden.
                                    if(sessionManagement.getUserid().equals(userId)){
                                        txtCountSAM.setText(tbTitle);
                                        txtTimeSM.setVisibility(View.GONE);
                                        txtTimePerClickSM.setVisibility(View.GONE);
                                        txtCountSAM.setVisibility(View.GONE);
                                        txtCountSAM.setGravity(Gravity.START);
                                    }
                                    else {
                                        // Only a missing count is rejected here; an empty count
                                        // string is still shown.
                                        if (model.getCount() != null) {
                                            txtTimeSM.setVisibility(View.VISIBLE);
                                            txtTimePerClickSM.setVisibility(View.GONE);
                                            txtCountSAM.setVisibility(View.VISIBLE);
                                            txtCountSAM.setText(model.getCount());
                                            txtTimeSM.setText(model.getTime() + " hours trained");
                                            txtTimePerClickSM.setText("Check one box every 20 minutes trained");
                                            txtCountSAM.setGravity(Gravity.CENTER);
                                            txtTimeSM.setGravity(Gravity.CENTER);
                                            txtTimePerClickSM.setGravity(Gravity.CENTER);

                                        }
                                    }
                                    // A missing list and an empty list both end in the same
                                    // "Record not found" toast.
                                    if (model.getData()!=null) {
                                        if (model.getData().size()>0) {
                                            dataList.clear();

                                            // count the checked items of each section
                                            for (int i = 0; i <model.getData().size(); i++) {
                                                // Each section's checked items are counted afresh.
                                                // An item counts when its flag equals "1", ignoring
                                                // case; a null flag is skipped. For example, flags
                                                // "1", "0", null, "1" give 2.
                                                int count = 0;
                                                // A section whose items list is missing throws here,
                                                // and the exception is swallowed by the catch below,
                                                // so nothing is shown.
                                                for (int j = 0; j < model.getData().get(i).getItems().size(); j++) {

                                                    if (model.getData().get(i).getItems().get(j).
                                                            getTcheck() != null &&
                                                        model.getData().get(i).getItems().get(j).getTcheck().
                                                            equalsIgnoreCase("1")) {

                                                    // Adds one to the running count for this section.
                                                    count = ++count;
                                                }
                                                }


                                                // Writes the computed count back onto the section as
                                                // text, replacing any count the server sent, so the
                                                // adapter reads the locally computed value.
                                                model.getData().get(i).setCount(String.valueOf(count));
                                        }
                                     dataList=model.getData();
                                         // The viewed user id and methodologySkillId from the
                                         // Intent are passed on unchanged to the adapter.
                                         SkillsMethodsSubRVAdapter skillsMethodsSubRVAdapter=new SkillsMethodsSubRVAdapter(SkillsAndMethodsSubPartActivity.this, dataList, userId, methodologySkillId);
                                         rvsubPartSkills.setAdapter(skillsMethodsSubRVAdapter);
                                     }
                                        else {

                                            Toast.makeText(SkillsAndMethodsSubPartActivity.this, "Record not found", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    else {
                                        Toast.makeText(SkillsAndMethodsSubPartActivity.this, "Record not found", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }catch (Exception e){
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure only closes the dialog, and no message is shown.
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                    }
                });

    }
    }
