package belrofen.impossibletrainingss.Trainer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Models.SelectUserModel;
import belrofen.impossibletrainingss.Trainer.Activity.MessagingActivity;
import belrofen.impossibletrainingss.Trainer.Activity.MyClientsTrainerActivity;
import belrofen.impossibletrainingss.Trainer.Activity.TrainingOverviewActivity;

import java.util.ArrayList;

/**
 * Training tab of the trainer home: the way in to the training overview, the messaging centre and
 * the list of clients.
 */
public class TranningFragmentOfTrainer extends Fragment implements View.OnClickListener {

    /**
     * Players picked in the training overview's player dialog. Made here so that
     * TrainingOverviewActivity can clear it before anything has filled it.
     */
    public static ArrayList<SelectUserModel> selectUserModels = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tranning_of_trainer, container, false);
        initUi(view);
        return view;
    }

    /**
     * Each text view opens one screen; its id must match a case in onClick, and a click on any
     * other id does nothing.
     */
    private void initUi(View view) {
        TextView txtTrainingOverviewTFT = view.findViewById(R.id.txtTrainingOverviewTFT);
        TextView txtMessagingTFT = view.findViewById(R.id.txtMessagingTFT);
        TextView txtMyClientsTFT = view.findViewById(R.id.txtMyClientsTFT);

        // The fragment is the single listener for all three views and tells them apart by view id.
        txtTrainingOverviewTFT.setOnClickListener(this);
        txtMessagingTFT.setOnClickListener(this);
        txtMyClientsTFT.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // None of these screens reads extras; TrainingOverviewActivity stores its own FROM flag.
        switch (view.getId()) {
            case R.id.txtTrainingOverviewTFT:
                startActivity(new Intent(getActivity(), TrainingOverviewActivity.class));
                break;
            case R.id.txtMessagingTFT:
                startActivity(new Intent(getActivity(), MessagingActivity.class));
                break;
            case R.id.txtMyClientsTFT:
                startActivity(new Intent(getActivity(), MyClientsTrainerActivity.class));
                break;
        }
    }
}
