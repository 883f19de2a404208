/*
 * Shows a two-tab messaging screen. A ViewPager backed by MyPagerAdapter supplies the private and
 * group message fragments, the TabLayout builds its tabs and titles from that adapter, and the
 * close icon finishes the activity.
 */
package belrofen.impossibletrainingss.Trainer.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Trainer.fragments.GroupMessageFragment;
import belrofen.impossibletrainingss.Trainer.fragments.PrivateMessageFragment;

public class MessagingActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaging);

        initUi();
    }

    private void initUi() {
        ImageView imgClose=findViewById(R.id.imgCloseMessaging);

        TabLayout tabLayout=findViewById(R.id.tabLayoutMessaging);
        ViewPager viewPager=findViewById(R.id.viewPagerMessaging);

        imgClose.setOnClickListener(this);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // setupWithViewPager creates one tab per adapter page, titled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View view) {
        // Only the close icon is registered with this listener, so any other id falls through the
        // switch without action.
        switch (view.getId()){
            case R.id.imgCloseMessaging:
                finish();
                break;
        }
    }

    /**
     * Maps page 0 to PrivateMessageFragment and page 1 to GroupMessageFragment. getCount returns
     * 2, so the pager asks only for those two positions, and getItem's null and getPageTitle's
     * empty title are not reached for them.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new PrivateMessageFragment();
                    break;
                case 1:
                    fragment = new GroupMessageFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            if (position == 1) {
                title = "Group Message";
            } else if (position == 0) {
                title = "Private Message";
            }
            return title;
        }
    }
}
