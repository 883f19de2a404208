package belrofen.impossibletrainingss.Player.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.belrofen.impossibletrainingss.R;
import com.squareup.picasso.Picasso;

/**
 * Shows the picture at the intent extra "imagePath" full size. The close image finishes the screen.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The close image is the only view given this listener, so its id is the only one handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Both views come from activity_profile, so the layout must be set before these lookups or
        // they find nothing.
        ImageView imgFullProfile = findViewById(R.id.imgFullProfile);
        ImageView imgCloseProfile = findViewById(R.id.imgCloseProfile);
        imgCloseProfile.setOnClickListener(this);

        // No resize, so the picture is shown at full size; the placeholder shows until the
        // download finishes or if it fails.
        Picasso.get().load(getIntent().getStringExtra("imagePath"))
                .placeholder(R.drawable.profile_placeholder_new)
                .into(imgFullProfile);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgCloseProfile:
                finish();
                break;
        }
    }
}
