/*
 * Shows a three-page swipe guide with a row of dots and a button that appears only on the last
 * page. init inflates the pages into the shared list that the inner adapter reads by position, and
 * registers the activity as the page listener, so onPageSelected keeps the dots and the button in
 * step with the current page. Tapping the button goes to the login screen if the stored account or
 * password is empty, and to the index screen otherwise. Both exits clear the task and finish this
 * activity, so back never returns to the guide.
 */
package com.weldarix.xinsiji.modules.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.modules.my.login.login.HWLoginActivity;
import com.weldarix.xinsiji.utils.DoubleClickUtil;

import java.util.ArrayList;
import java.util.List;

public class HWNavigationActivity  extends HWBaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private NavigationAdapter adapter;
    /**
     * Pages in display order. The adapter's count and positions come straight from this list, so
     * its order must match the case numbers in onPageSelected.
     */
    private List<View> lists = new ArrayList<>();
    private RelativeLayout goBtn;
    /**
     * Three dot images: the one for the current page gets the open drawable and the other two get
     * the closed one.
     */
    private ImageView poinOne;
    private ImageView poinTwo;
    private ImageView poinThree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_navigation_activity);
        init();
    }


    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }


    private void init(){
        this.viewPager = (ViewPager)findViewById(R.id.hw_navigation_viewpager);
        this.goBtn = (RelativeLayout)findViewById(R.id.hw_navigation_go_btn_rel);
        this.goBtn.setOnClickListener(this);
        // Hidden at start because the pager opens on page 0, matching case 0 of onPageSelected.
        this.goBtn.setVisibility(View.GONE);
        this.poinOne = (ImageView)findViewById(R.id.hw_navigation_pion_one);
        this.poinTwo = (ImageView)findViewById(R.id.hw_navigation_pion_two);
        this.poinThree = (ImageView)findViewById(R.id.hw_navigation_pion_three);

        // Sets the first page's dot state by hand, matching case 0, because the page listener is
        // not told about the initial page when the adapter is set.
        this.poinOne.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_open));
        this.poinTwo.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_close));
        this.poinThree.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_close));

        // Inflated with no parent, so each page is attached only when the adapter adds it to the
        // pager.
        View v1 = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hw_navigation_v1, null);
        View v2 = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hw_navigation_v2, null);
        View v3 = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hw_navigation_v3, null);
        // Clearing first keeps the list at exactly three pages if init runs more than once.
        this.lists.clear();
        lists.add(v1);
        lists.add(v2);
        lists.add(v3);

        adapter = new NavigationAdapter();
        this.viewPager.setOnPageChangeListener(this);
        this.viewPager.setAdapter(adapter);
    }



    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each case sets all three dots and the button, so nothing carries over from the previous
        // page. For example, swiping from page 1 to page 2 shows the button and moves the open dot
        // to the third image. A position outside 0 to 2 changes nothing.
        switch (position){
            case 0:
                this.goBtn.setVisibility(View.GONE);
                this.poinOne.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_open));
                this.poinTwo.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_close));
                this.poinThree.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_close));
                break;
            case 1:
                this.goBtn.setVisibility(View.GONE);
                this.poinOne.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_close));
                this.poinTwo.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_open));
                this.poinThree.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_close));
                break;
            case 2:
                this.goBtn.setVisibility(View.VISIBLE);
                this.poinOne.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_close));
                this.poinTwo.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_close));
                this.poinThree.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_open));
                break;
        }

    }

    @Override
    public void onClick(View v) {
        DoubleClickUtil.shakeClick(v, 1000);
        switch (v.getId()){
            case R.id.hw_navigation_go_btn_rel:
                // Either credential being empty sends the user to login. NEW_TASK with CLEAR_TASK
                // drops the existing task, so the started screen becomes its root.
                if(HWUserManager.getInstance().getAccount().equals("")
                        || HWUserManager.getInstance().getPassword().equals("")){
                    Intent intent = new Intent();
                    intent.setClass(this, HWLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    this.finish();
                }else{
                    Intent intent = new Intent();
                    intent.setClass(this, HWIndexActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    this.finish();
                }
                break;
        }
    }

    /**
     * Serves the views that were already inflated into lists instead of creating new ones for each
     * position.
     */
    class NavigationAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same View is added to the container and returned as the page key, which is what
            // isViewFromObject compares by identity.
            container.addView(lists.get(position));
            return lists.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view but keeps it in lists, so the same instance is added back when the
            // page comes into range again.
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
