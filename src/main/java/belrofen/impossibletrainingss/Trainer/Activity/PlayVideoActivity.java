package belrofen.impossibletrainingss.Trainer.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Utils.SharedPreference;

/**
 * Plays the stream at the intent extra "videoPath", titled with the item name the caller stored
 * under "VIDEO_NAME". The close image finishes the screen.
 */
public class PlayVideoActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the views below are looked up.
        setContentView(R.layout.activity_play_video);

        TextView txtVideoNamePV = findViewById(R.id.txtVideoNamePV);
        ImageView imgClosePlayVideo = findViewById(R.id.imgClosePlayVideo);
        VideoView videoViewPV = findViewById(R.id.videoViewPV);
        imgClosePlayVideo.setOnClickListener(this);

        // The name is read from shared preferences, not from the intent, so it is whatever was
        // stored last; the title is empty if nothing was stored.
        txtVideoNamePV.setText(SharedPreference.getInstance(this).getString("VIDEO_NAME", ""));

        // Play, pause and seek controls over the video.
        MediaController mediaController = new MediaController(this);
        videoViewPV.setMediaController(mediaController);
        videoViewPV.setVideoURI(Uri.parse(getIntent().getStringExtra("videoPath")));
        // Playback is asked for right after the URI is set; the view starts once the stream is
        // ready.
        videoViewPV.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The close image is the only view given this listener.
            case R.id.imgClosePlayVideo:
                finish();
                break;
        }
    }
}
