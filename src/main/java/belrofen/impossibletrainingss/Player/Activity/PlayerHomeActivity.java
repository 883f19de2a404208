package belrofen.impossibletrainingss.Player.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Models.TrainingCheckListModel;
import belrofen.impossibletrainingss.Models.WokingLogModel;
import belrofen.impossibletrainingss.Player.Fragment.HomeFragment;
import belrofen.impossibletrainingss.Player.Fragment.MyTrainerFragment;
import belrofen.impossibletrainingss.Player.Fragment.MyTrainerFromMessageFragment;
import belrofen.impossibletrainingss.Player.Fragment.PlayerAboutFragment;
import belrofen.impossibletrainingss.Player.Fragment.SkillsFragment;
import belrofen.impossibletrainingss.Player.Fragment.SkillsItemFragment;
import belrofen.impossibletrainingss.Player.Fragment.TrainingFragment;
import belrofen.impossibletrainingss.Player.Fragment.WorkoutLogsFragment;
import belrofen.impossibletrainingss.Utils.SharedPreference;

/**
 * Player home. One container shows the player pages; the tabs Home, My Trainers and About choose
 * the first page, and every page opened from there goes on the back stack, so back and the header's
 * back image return one step. The fragments reach this screen through its static fields and
 * replace methods.
 */
public class PlayerHomeActivity extends AppCompatActivity implements View.OnClickListener {

    // Set in onCreate, before any fragment view is made: the fragments use them in onCreateView.
    public static ImageView backImg;
    public static TextView headerTitle;
    // Kept by TrainingFragment and WorkoutLogsFragment.
    public static TrainingCheckListModel trainingCheckListModel;
    /**
     * Both fields are static, so they outlive this activity and survive its recreation within the
     * process.
     */
    public static WokingLogModel wokingLogModel;

    TabLayout tabLayoutPlayerHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_home);
        // SkillsFragment takes the SharedPreference instance in a field initialiser, while it has
        // no activity yet, so the instance is made here first.
        SharedPreference.getInstance(this);
        // Must run before showTabFragment and updateHeader, which use backImg and headerTitle.
        initUi();
        // On recreation the fragment manager restores the container and the back stack itself.
        // Showing tab 0 again would pop that restored stack, so only the header is refreshed.
        if (savedInstanceState == null) {
            showTabFragment(0);
        } else {
            updateHeader();
        }
    }

    private void initUi() {
        backImg = findViewById(R.id.backImg);
        headerTitle = findViewById(R.id.headerTitle);
        tabLayoutPlayerHome = findViewById(R.id.tabLayoutPlayerHome);
        backImg.setOnClickListener(this);

        // Tabs are added before the listener. The first addTab selects its tab, and with a
        // listener already attached that would call showTabFragment a second time.
        tabLayoutPlayerHome.addTab(tabLayoutPlayerHome.newTab().setText("Home"));
        tabLayoutPlayerHome.addTab(tabLayoutPlayerHome.newTab().setText("My Trainers"));
        tabLayoutPlayerHome.addTab(tabLayoutPlayerHome.newTab().setText("About"));
        // First colour for unselected tabs, second for the selected one.
        tabLayoutPlayerHome.setTabTextColors(Color.parseColor("#000000"), Color.parseColor("#d50a30"));
        tabLayoutPlayerHome.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTabFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Back to the first page of this tab.
                backImg.setOnClickListener(PlayerHomeActivity.this);
                // Asynchronous; the back stack listener updates the header once the pop has run.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });

        // Runs after every push and pop, so the title and back image follow the page shown.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateHeader();
            }
        });
    }

    /**
     * Empties the back stack and shows the first page of a tab: 0 Home, 1 My Trainers, 2 About.
     */
    private void showTabFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = new MyTrainerFragment();
                break;
            case 2:
                fragment = new PlayerAboutFragment();
                break;
            default:
                fragment = new HomeFragment();
                break;
        }
        // The new first page starts from this screen's back listener, not one left by an earlier
        // page.
        backImg.setOnClickListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Runs at once, so the pop finishes before the new first page is added. A null name with
        // INCLUSIVE removes every entry.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Kept off the back stack, so back from a tab's first page finishes the activity.
        // commitNow runs at once and cannot be combined with addToBackStack. It does not fire the
        // back stack listener, so the header is updated by hand below.
        fragmentManager.beginTransaction()
                .replace(R.id.containerPlayerHome, fragment)
                .commitNow();
        updateHeader();
    }

    public void replaceTrainingFragment() {
        replaceFragment(new TrainingFragment());
    }

    public void replaceMyTrainerFromMessageFragment() {
        replaceFragment(new MyTrainerFromMessageFragment());
    }

    public void replaceWorkoutLogsFragment() {
        replaceFragment(new WorkoutLogsFragment());
    }

    public void replaceSkillsFragment() {
        // A new instance each time: SkillsFragment keeps its list in an instance field.
        replaceFragment(new SkillsFragment());
    }

    public void replaceSkillsItemFragment() {
        replaceFragment(new SkillsItemFragment());
    }

    /**
     * Shows the page in the container on the back stack. The back image gets this screen's
     * listener again first; a page that sets its own listener does so when its view is made.
     */
    private void replaceFragment(Fragment fragment) {
        backImg.setOnClickListener(this);
        // commit runs later, so the header follows through the back stack listener. Like any
        // commit, it throws if called after the state is saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.containerPlayerHome, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Titles the page now in the container and shows the back image only when there is a page to
     * go back to. SkillsFragment and SkillsItemFragment set their own title when their view is made.
     */
    private void updateHeader() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containerPlayerHome);
        // A page that is not listed keeps whatever title it has.
        if (fragment instanceof HomeFragment) {
            headerTitle.setText("Home");
        } else if (fragment instanceof TrainingFragment) {
            headerTitle.setText("Training");
        } else if (fragment instanceof WorkoutLogsFragment) {
            headerTitle.setText("Workout Logs");
        } else if (fragment instanceof MyTrainerFromMessageFragment) {
            headerTitle.setText("Messaging");
        } else if (fragment instanceof MyTrainerFragment) {
            headerTitle.setText("My Trainers");
        } else if (fragment instanceof PlayerAboutFragment) {
            headerTitle.setText("About");
        }
        // A tab's first page is never on the back stack, so a count of 0 means there is nothing to
        // go back to.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            backImg.setVisibility(View.VISIBLE);
        } else {
            backImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The page shown after the pop sets its own listener again if it has one.
        backImg.setOnClickListener(this);
        // With an empty back stack this finishes the activity.
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only the back image uses this listener.
        switch (view.getId()) {
            case R.id.backImg:
                onBackPressed();
                break;
        }
    }
}
