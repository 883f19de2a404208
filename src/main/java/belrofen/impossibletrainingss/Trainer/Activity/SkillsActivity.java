/*
 * Shows the skills or methods of one training section, fetched from the server into a
 * RecyclerView. onCreate reads the section id, the viewed user's id, the toolbar title and a user
 * name from the launching Intent. onResume then requests the list, but only while connected and
 * while the held list is still empty. Whether the viewed user id equals the logged-in user's id
 * decides two things: whether that id is appended to the request URL, and whether the count and
 * hours lines are shown. An error reply whose message is "expired" is handed to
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Models.SkillsMethodsDataModel;
import belrofen.impossibletrainingss.Models.SkillsMethodsResModel;
import belrofen.impossibletrainingss.Trainer.adapters.SkillsMethodsRVAdapter;
import belrofen.impossibletrainingss.Utils.CheckInternetConnectivity;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Helper;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;

import java.util.ArrayList;
import java.util.Objects;

public class SkillsActivity extends AppCompatActivity implements View.OnClickListener {
    private SessionManagement sessionManagement;
    private Progress progressDialog;
    private TextView txtTbTitleSkills,txtCountSM,txtTimeSM;
    private RecyclerView rvSkillsMethods;
    /**
     * Starts empty and stays empty until a non-empty server list replaces it; onResume reads its
     * size to decide whether a fetch is still needed.
     */
    private ArrayList<SkillsMethodsDataModel> skillsOrMethodsDataList;
    private String idOfTrainingSection;
    private String tbTitle;
    private String userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skills);
        progressDialog=new Progress(this);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        sessionManagement=new SessionManagement(this);
        skillsOrMethodsDataList=new ArrayList<>();
        // Must run before the Intent block below, which writes into the text views that initUI
        // looks up.
        initUI();
        if (getIntent()!=null) {
            idOfTrainingSection = getIntent().getStringExtra("idOfTrainingSection");
            userId = getIntent().getStringExtra("userId");
            txtTbTitleSkills.setText(getIntent().getStringExtra("toolbarTitle"));
            tbTitle=getIntent().getStringExtra("UserName");
            // Viewing one's own sections: the count and time lines are hidden, and the passed user
            // name is placed in txtCountSM, aligned to the start.
            if(sessionManagement.getUserid().equals(userId)){

                txtCountSM.setVisibility(View.GONE);
                txtTimeSM.setVisibility(View.GONE);
                txtCountSM.setText(tbTitle);
                txtCountSM.setGravity(Gravity.START);
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(CheckInternetConnectivity.isConnectedToNetwork(this)){
            // After one non-empty load, returning to this screen does not refetch. A failed or
            // empty load leaves the list empty, so the next resume tries again.
            if(skillsOrMethodsDataList.size()==0) {
                getSkillsOrMethods();
            }
        }else {
            Toast.makeText(this, "Please check your internet connectivity.", Toast.LENGTH_SHORT).show();
        }
    }

    void initUI(){
         ImageView imgClose=findViewById(R.id.imgCloseSkills);
         txtTbTitleSkills=findViewById(R.id.txtTbTitleSkills);
         txtCountSM=findViewById(R.id.txtCountSM);
         txtTimeSM=findViewById(R.id.txtTimeSM);

        imgClose.setOnClickListener(this);
        rvSkillsMethods=findViewById(R.id.rvSkillsMethods);
        // The layout manager is set here so the adapter set later in onResponse can lay out rows.
        rvSkillsMethods.setLayoutManager(new LinearLayoutManager(this));
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgCloseSkills:
                finish();
                break;
        }
    }
    private void getSkillsOrMethods() {
        if(progressDialog!=null){
            progressDialog.show();
        }

        // For example, section "7" viewed by user "10" for user "42" gives base + "/7/42". When
        // the ids match, the URL ends at "/7".
        String myUrl=Constants.GET_LIST_OF_SKILLSANDMethods+"/"+idOfTrainingSection;
        if(!sessionManagement.getUserid().equals(userId)){
            myUrl+="/"+userId;
        }
        Log.e("MYURL",myUrl);
        // The Authorization header is the stored token type and access token joined by a single
        // space.
        AndroidNetworking.get(myUrl)
                .addHeaders("Authorization",sessionManagement.getUserTokenType()+" "+sessionManagement.getUserAccessToken())
                .setTag("getListOfSkillsandMethods").setPriority(Priority.MEDIUM).build()
                .getAsString(new StringRequestListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so it also closes when the body
                        // fails to parse and the exception is swallowed below.
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        try{
                            SkillsMethodsResModel model = new Gson().fromJson(response,SkillsMethodsResModel.class);
                            if(model!=null){
                                if(model.isError()){
                                    // Only the "expired" message triggers a logout. Any other
                                    // error reply leaves the screen as it is, with no message.
                                    if (model.getMessage().equals("expired")) {
                                        Helper.logoutAdapterAPI(SkillsActivity.this);
                                    }
                                }else {
                                    if(sessionManagement.getUserid().equals(userId)){
                                        txtCountSM.setVisibility(View.GONE);
                                        txtTimeSM.setVisibility(View.GONE);
                                    }else {
                                        // String.valueOf turns a missing count into the text
                                        // "null", so this test skips both a missing count and an
                                        // empty one.
                                        if (!String.valueOf(model.getCount()).equals("null") && !String.valueOf(model.getCount()).isEmpty()){
                                            txtCountSM.setText(model.getCount());
                                            txtTimeSM.setText(model.getTime()+" hours trained");
                                            txtCountSM.setGravity(Gravity.CENTER);
                                            txtTimeSM.setGravity(Gravity.CENTER);
                                            txtCountSM.setVisibility(View.VISIBLE);
                                            txtTimeSM.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // A list with no items keeps whatever adapter is already set.
                                    // A missing data list throws here, and the catch below
                                    // swallows it.
                                    if (model.getData().size() > 0) {
                                        skillsOrMethodsDataList.clear();
                                        // The field now refers to the server's list, and the new
                                        // adapter receives that same list. This also makes the
                                        // size test in onResume non-zero.
                                        skillsOrMethodsDataList = model.getData();
                                        SkillsMethodsRVAdapter skillsMethodsRVAdapter = new SkillsMethodsRVAdapter(SkillsActivity.this, skillsOrMethodsDataList,userId,tbTitle);
                                        rvSkillsMethods.setAdapter(skillsMethodsRVAdapter);
                                    }
                                }
                            }
                        }catch (Exception e){
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network failure only the dialog is closed. The list stays empty, so
                        // the next onResume retries.
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                    }
                });

    }
}
