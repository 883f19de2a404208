/*
 * Shows the email and phone values held in SessionManagement on the about screen. Nothing is
 * fetched over the network.
 */
package belrofen.impossibletrainingss.Player.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Utils.SessionManagement;

public class PlayerAboutFragment extends Fragment {

    public PlayerAboutFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.player_about_fragment, container, false);

        // A new SessionManagement is made each time the view is built, so the text reflects the
        // stored values at that moment. A change while the view is shown appears only after the
        // view is recreated.
        SessionManagement sessionManagement = new SessionManagement(getActivity());

        TextView emailView = view.findViewById(R.id.tv_email_data);
        TextView phoneView = view.findViewById(R.id.tv_phone_number_data);

        emailView.setText(sessionManagement.getUserEmail());
        phoneView.setText(sessionManagement.getUserPhone());

        return view;
    }
}
