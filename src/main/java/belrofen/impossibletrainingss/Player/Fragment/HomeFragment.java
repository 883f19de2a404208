/*
 * Builds the home screen from values held in SessionManagement (full name, email, phone and
 * profile picture) and routes taps on it. Taps on the training-log and messaging rows ask the
 * hosting PlayerHomeActivity to swap fragments. A tap on the picture opens ProfileActivity with
 * the picture path, or shows a toast when there is none. initUI must run before onClick, because
 * it assigns the sessionManagement field that onClick reads.
 */
package belrofen.impossibletrainingss.Player.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrofen.impossibletrainingss.R;
import com.squareup.picasso.Picasso;

import belrofen.impossibletrainingss.Player.Activity.PlayerHomeActivity;
import belrofen.impossibletrainingss.Player.Activity.ProfileActivity;
import belrofen.impossibletrainingss.Utils.SessionManagement;

import java.util.Objects;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private SessionManagement sessionManagement;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        initUI(view);
        return view;
    }

    @SuppressLint("SetTextI18n")
    private void initUI(View view) {

        sessionManagement = new SessionManagement(getActivity());

        ImageView profileImageView = view.findViewById(R.id.profileImage);
        TextView userNameView = view.findViewById(R.id.userName);
        TextView emailView = view.findViewById(R.id.emailValue);
        TextView phoneView = view.findViewById(R.id.phoneValue);

        // First and last name are joined with one space. If a name part is null, string
        // concatenation turns it into the text "null".
        userNameView.setText(sessionManagement.getUserFirstName() + " " + sessionManagement.getUserLastName());

        // String.valueOf turns a null picture into the text "null". This one test therefore treats
        // a null value and a stored "null" string the same way, as no picture.
        if (!String.valueOf(sessionManagement.getUserProfilePic()).equals("null")) {
            // Picasso loads the picture asynchronously, shows the placeholder in the meantime and
            // scales the result to 200 by 200 pixels before placing it in the view.
            Picasso.get().load(sessionManagement.getUserProfilePic())
                    .placeholder(R.drawable.profile_placeholder_new)
                    .resize(200, 200)
                    .into(profileImageView);
        } else {
            // With no picture, the placeholder is set as the view's background rather than as its
            // image content.
            profileImageView.setBackground(getResources().getDrawable(R.drawable.profile_placeholder_new));
        }

        emailView.setText(sessionManagement.getUserEmail());
        phoneView.setText(sessionManagement.getUserPhone());

        RelativeLayout trainingLogLayout = view.findViewById(R.id.layout_training_log);
        RelativeLayout messagingLayout = view.findViewById(R.id.layout_messaging);

        // One listener, the fragment itself, serves all three views, and onClick tells them apart
        // by view id.
        trainingLogLayout.setOnClickListener(this);
        messagingLayout.setOnClickListener(this);
        profileImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_training_log:
                ((PlayerHomeActivity) Objects.requireNonNull(getActivity())).replaceTrainingFragment();
                break;
            case R.id.layout_messaging:
                ((PlayerHomeActivity) Objects.requireNonNull(getActivity())).replaceMyTrainerFromMessageFragment();
                break;
            case R.id.profileImage:
                // This is the same null-or-"null" test as in initUI, so ProfileActivity is opened
                // only when there is a picture path to pass as "imagePath".
                if (!String.valueOf(sessionManagement.getUserProfilePic()).equals("null")) {
                    startActivity(new Intent(getActivity(), ProfileActivity.class)
                            .putExtra("imagePath", sessionManagement.getUserProfilePic()));
                } else {
                    Toast.makeText(getActivity(), "You don't have any pic for full view.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
