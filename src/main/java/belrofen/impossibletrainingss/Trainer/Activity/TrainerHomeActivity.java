/*
 * Trainer home screen: a non-swipeable pager with two tabs, Profile at position 0 and Training at
 * position 1. On creation it fetches the logged-in user's details and copies them into
 * SessionManagement. Tab icons are red for the selected tab and grey for the other; they are
 * refreshed when a page is selected and on each resume. Pressing back on the Training tab does not
 * leave the screen: it stores "ON_BACK_PRESSED" = "1" in SharedPreference and returns to Profile.
 */
package belrofen.impossibletrainingss.Trainer.Activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Models.UserModel;
import belrofen.impossibletrainingss.Trainer.adapters.ViewPagerAdapterTrainerHome;
import belrofen.impossibletrainingss.Trainer.fragments.TrainerHomeFragment;
import belrofen.impossibletrainingss.Trainer.fragments.TranningFragmentOfTrainer;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Helper;
import belrofen.impossibletrainingss.Utils.NonSwipeableViewPager;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;
import belrofen.impossibletrainingss.Utils.SharedPreference;

import java.util.Objects;

public class TrainerHomeActivity extends AppCompatActivity {
    TabLayout tabLayoutTrainerHome;
    private NonSwipeableViewPager viewPagerTrainerHome;
    /**
     * Grey icons indexed by tab position, used when the tabs are first created.
     */
    private int[] tabIcons = {
            R.drawable.ic_profile_grey,
            R.drawable.ic_edit_grey};
    private SessionManagement sessionManagement;
    private Progress progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainer_home);
        sessionManagement=new SessionManagement(TrainerHomeActivity.this);
        // The logout button builds its own SessionManagement and calls logoutUser.
        findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SessionManagement sessionManagement=new SessionManagement(TrainerHomeActivity.this);
                sessionManagement.logoutUser();
            }
        });
        // initUi must run before callUserDetailApi, because initUi creates the progressDialog that
        // the API call shows at once. Reversing them would throw a NullPointerException.
        initUi();
        callUserDetailApi();
        // Opens on the Profile tab.
        viewPagerTrainerHome.setCurrentItem(0);

    }
    private void callUserDetailApi(){
        // No null check here; this relies on initUi having created the dialog.
        progressDialog.show();
        AndroidNetworking.get(Constants.FOR_USER_DETAIL)
                .addHeaders("Authorization",sessionManagement.getUserTokenType()+" "+sessionManagement.getUserAccessToken()).setTag("LoginUser")
                .setPriority(Priority.HIGH).build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("LoginRessss",response);
                        progressDialog.dismiss();
                        try {
                            UserModel model=new Gson().fromJson(response,UserModel.class);
                            if(model!=null){
                                if(model.isError()){
                                    // Only the "expired" message logs the user out; any other
                                    // error reply is ignored.
                                    if (model.getMessage().equals("expired")) {
                                        Helper.logoutAdapterAPI(TrainerHomeActivity.this);
                                    }
                                }else {
                                    SessionManagement sessionManagement=new SessionManagement(TrainerHomeActivity.this);
                                    // If the reply has no data object, this throws. The stack
                                    // trace is printed, and the session keeps its previous values.
                                    sessionManagement.setFirstName(model.getData().getFirst_name());
                                    sessionManagement.setLastName(model.getData().getLast_name());
                                    sessionManagement.setEmail(model.getData().getEmail());
                                    sessionManagement.setPhone(model.getData().getPhone());
                                    sessionManagement.setBio(model.getData().getBio());
                                    sessionManagement.setPic(model.getData().getProfile_pic());
                                    // pt and the notification setting are stored as text via
                                    // String.valueOf.
                                    sessionManagement.setPt(String.valueOf(model.getData().getPt()));
                                    sessionManagement.setNotificationStatus(String.valueOf(model.getData().getNotification()));
                                }
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // Appending an empty string turns a null error body into the text "null",
                        // so the log call always gets a string.
                        Log.e("LoginRes", anError.getErrorBody() + "");
                        progressDialog.dismiss();
                    }
                });

    }
    private void initUi(){
        progressDialog=new Progress(this);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        tabLayoutTrainerHome = findViewById(R.id.tabLayoutTrainerHome);
        viewPagerTrainerHome=findViewById(R.id.viewPagerTrainerHome);
        // With only two pages, a limit of one keeps both fragments alive while the tabs switch.
        viewPagerTrainerHome.setOffscreenPageLimit(1);
        // The adapter must be set before setupWithViewPager, which creates one tab per adapter
        // page with its title. setupTabIcons then needs those tabs to exist.
        setupViewPager(viewPagerTrainerHome);
        tabLayoutTrainerHome.setupWithViewPager(viewPagerTrainerHome);
        // Sets the normal text color first and the selected-tab text color second.
        tabLayoutTrainerHome.setTabTextColors(Color.parseColor("#000000"), Color.parseColor("#d50a30"));
        setupTabIcons();
        viewPagerTrainerHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Keeps the icons in step with the visible page, including when the page changes
                // in code, as in onBackPressed.
                setActivatedTabIcon(position);
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the selected icons on resume, from the pager's current page.
        setActivatedTabIcon(viewPagerTrainerHome.getCurrentItem());
    }
    private void setupTabIcons() {
        Objects.requireNonNull(tabLayoutTrainerHome.getTabAt(0)).setIcon(tabIcons[0]);
        Objects.requireNonNull(tabLayoutTrainerHome.getTabAt(1)).setIcon(tabIcons[1]);
    }
    /**
     * The order of addFrag fixes the positions: Profile at 0, Training at 1. setActivatedTabIcon
     * and onBackPressed depend on these positions.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapterTrainerHome adapter = new ViewPagerAdapterTrainerHome(getSupportFragmentManager());
        adapter.addFrag(new TrainerHomeFragment(), "Profile");
        adapter.addFrag(new TranningFragmentOfTrainer(), "Training");
        viewPager.setAdapter(adapter);
    }
    /**
     * Any position other than 0 or 1 leaves the icons unchanged.
     */
    private void setActivatedTabIcon(int position) {
        switch (position) {
            case 0:
                Objects.requireNonNull(tabLayoutTrainerHome.getTabAt(0)).setIcon(R.drawable.ic_profile_red);
                Objects.requireNonNull(tabLayoutTrainerHome.getTabAt(1)).setIcon(R.drawable.ic_edit_grey);
                break;
            case 1:
                Objects.requireNonNull(tabLayoutTrainerHome.getTabAt(0)).setIcon(R.drawable.ic_profile_grey);
                Objects.requireNonNull(tabLayoutTrainerHome.getTabAt(1)).setIcon(R.drawable.ic_edit_red);
                break;
        }
    }
    @Override
    public void onBackPressed() {
        if(viewPagerTrainerHome!=null){
            if(viewPagerTrainerHome.getCurrentItem()==1){
                // Records in shared preferences that back was pressed on the Training tab. The
                // screen then switches to Profile instead of closing.
                SharedPreference.getInstance(getApplicationContext()).putString("ON_BACK_PRESSED","1");
                viewPagerTrainerHome.setCurrentItem(0);
                setActivatedTabIcon(0);
            }else {
                super.onBackPressed();
            }
        }else {
            super.onBackPressed();
        }

    }
}
