package belrofen.impossibletrainingss.Trainer.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Utils.SessionManagement;

/**
 * Read-only view of the signed-in trainer's bio, email and phone from the saved session.
 */
public class BioTrainerFragment extends Fragment {

    private TextView txtBioBTF;
    private TextView txtEmailBTF;
    private TextView txtPhoneBTF;

    public BioTrainerFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bio_trainer, container, false);
        // Kept in fields because onResume fills them, after this view exists.
        txtBioBTF = view.findViewById(R.id.txtBioBTF);
        txtEmailBTF = view.findViewById(R.id.txtEmailBTF);
        txtPhoneBTF = view.findViewById(R.id.txtPhoneBTF);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read in onResume, so changes made in the edit profile screen show up on return.
        SessionManagement sessionManagement = new SessionManagement(getActivity());
        txtBioBTF.setText(valueOrDashes(sessionManagement.getUserBio()));
        txtEmailBTF.setText(valueOrDashes(sessionManagement.getUserEmail()));
        txtPhoneBTF.setText(valueOrDashes(sessionManagement.getUserPhone()));
    }

    // A missing value, or one stored as the text "null", shows dashes as the player dialogs do.
    private String valueOrDashes(String value) {
        // String.valueOf runs first, so a null is caught before trim is reached; a value of spaces
        // only, such as "   ", also shows dashes.
        if (String.valueOf(value).equals("null") || value.trim().isEmpty()) {
            return "------";
        }
        return value;
    }
}
