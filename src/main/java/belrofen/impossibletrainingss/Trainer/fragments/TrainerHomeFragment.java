/*
 * Shows the trainer's home screen: a header with the profile picture and name from the session, a
 * two-tab pager, and links to settings, profile editing and logout. sessionManagement is created
 * in onViewCreated, which the fragment lifecycle runs before onResume, so the header code can read
 * it. The header is filled in onResume, so details changed on another screen appear when the user
 * comes back. Logout asks for confirmation, calls the logout endpoint with the session's auth
 * header, and clears the session only when the server reports no error.
 */
package belrofen.impossibletrainingss.Trainer.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.belrofen.impossibletrainingss.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import belrofen.impossibletrainingss.Player.Activity.ProfileActivity;
import belrofen.impossibletrainingss.Trainer.Activity.EditProfileActivity;
import belrofen.impossibletrainingss.Trainer.Activity.SettingsActivity;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;
import belrofen.impossibletrainingss.Utils.SharedPreference;

import java.util.Objects;

import org.json.JSONObject;

public class TrainerHomeFragment extends Fragment implements View.OnClickListener {

    private CircleImageView profile_imageHPT;
    private TextView txtUserNameHPT;
    /**
     * Created in onViewCreated and read by onResume, onClick and the logout callbacks.
     */
    private SessionManagement sessionManagement;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only inflates the layout; wiring waits for onViewCreated, once the view exists.
        return inflater.inflate(R.layout.trainer_home_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sessionManagement = new SessionManagement(getActivity());
        initUi(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // String.valueOf turns null into "null", so a missing picture and a stored text "null"
        // both get the placeholder. Either image is resized to 200 by 200 pixels.
        if (!String.valueOf(sessionManagement.getUserProfilePic()).equals("null")) {
            Picasso.get().load(sessionManagement.getUserProfilePic()).placeholder(R.drawable.profile_placeholder_new).resize(200, 200).into(profile_imageHPT);
        } else {
            Picasso.get().load(R.drawable.profile_placeholder_new).placeholder(R.drawable.profile_placeholder_new).resize(200, 200).into(profile_imageHPT);
        }
        // Example: first name "Sam" with a null last name gives "Sam"; a null first name with last
        // name "Lee" gives " Lee", which trim turns into "Lee".
        String userName = "";
        if (!String.valueOf(sessionManagement.getUserFirstName()).equals("null")) {
            userName = sessionManagement.getUserFirstName();
        }
        if (!String.valueOf(sessionManagement.getUserLastName()).equals("null")) {
            userName = userName + " " + sessionManagement.getUserLastName();
        }
        txtUserNameHPT.setText(userName.trim());
    }

    private void initUi(View view) {
        TextView txtHomeSettingsHPT = view.findViewById(R.id.txtHomeSettingsHPT);
        TextView txtLogoutTHF = view.findViewById(R.id.txtLogoutTHF);
        TextView txtEditProfileHPT = view.findViewById(R.id.txtEditProfileHPT);


        // All three links and the profile picture send their taps to this fragment's onClick.
        txtHomeSettingsHPT.setOnClickListener(this);
        txtLogoutTHF.setOnClickListener(this);
        txtEditProfileHPT.setOnClickListener(this);

        TabLayout tabLayoutTHF = view.findViewById(R.id.tabLayoutTHF);
        ViewPager viewPagerTHF = view.findViewById(R.id.viewPagerTHF);

        // The pages live in this fragment's child manager, so they go and come back with this
        // fragment's view.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        viewPagerTHF.setAdapter(adapter);
        tabLayoutTHF.setupWithViewPager(viewPagerTHF);

        profile_imageHPT = view.findViewById(R.id.profile_imageHPT);
        txtUserNameHPT = view.findViewById(R.id.txtUserNameHPT);

        profile_imageHPT.setOnClickListener(this);

        // The first colour is used for unselected tab titles and the second for the selected one.
        tabLayoutTHF.setTabTextColors(Color.parseColor("#000000"),Color.parseColor("#d50a30"));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtHomeSettingsHPT:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.txtLogoutTHF:
                openLogoutDialog();
                break;
            case R.id.txtEditProfileHPT:
                // Stores "IS_TRAINER" = "1" in shared preferences before starting the edit screen,
                // so the value is already saved when that screen starts.
                SharedPreference.getInstance(getActivity()).putString("IS_TRAINER", "1");
                startActivity(new Intent(getActivity(), EditProfileActivity.class));
                break;
            case R.id.profile_imageHPT:
                // Uses the same null check as onResume, so only a real picture path is passed on
                // as "imagePath".
                if (!String.valueOf(sessionManagement.getUserProfilePic()).equals("null")) {
                    startActivity(new Intent(getActivity(), ProfileActivity.class).putExtra("imagePath", sessionManagement.getUserProfilePic()));
                } else {
                    Toast.makeText(getActivity(), "You don't have any pic for full view.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Shows a confirmation dialog. Cancel only closes it, and Ok starts the logout request behind
     * a non-cancelable progress dialog.
     */
    private void openLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("I'MPossible Training");
        builder.setMessage("Are you sure you want to logout?");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final Progress progressDialog = new Progress(getActivity());
                Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                AndroidNetworking.get(Constants.LOGOUT_ENDPOINT)
                        .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                        .setTag("LogoutUser")
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                progressDialog.dismiss();
                                try {
                                    Log.e("LogoutRes", response);
                                    JSONObject jsonObject = new JSONObject(response);
                                    // The session is cleared only when "error" is false. An error
                                    // reply, or a body without that key (getBoolean throws and the
                                    // exception is swallowed), leaves the user signed in with no
                                    // message.
                                    if (!jsonObject.getBoolean("error")) {
                                        Toast.makeText(getActivity(), "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        sessionManagement.logoutUser();
                                    }
                                } catch (Exception ignore) {
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                progressDialog.dismiss();
                                try {
                                    // A failed request is only logged; the session is kept and the
                                    // user stays signed in.
                                    Log.e("LogoutRes_error", error.getErrorBody());
                                } catch (Exception ignore) {

                                }

                            }
                        });
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Supplies the two pager pages from the child fragment manager, which keeps each page fragment
     * once getItem has created it.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return new BioTrainerFragment();
                case 1:
                    return new MyClientsFragment();
                default:
                    return null;
            }

        }

        @Override
        public int getCount() {
            // Must match the cases in getItem; any position beyond them would get null.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles match getItem's order: position 0 is "Bio" and position 1 is "My Clients".
            if (position == 1) {
                return "My Clients";
            } else if (position == 0) {
                return "Bio";
            } else {
                return "";
            }
        }
    }
}
