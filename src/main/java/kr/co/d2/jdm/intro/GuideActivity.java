/*
 * Runs the first-launch picture guide: a ViewPager swipes through the drawables in resIds, and a
 * CirPageIndicator is bound to that pager and to the start button. isNetworkEnable decides two
 * things. It decides where the button leads, either MainWebActivity with the banner passed along
 * or WifiListActivity in network-disable mode. It also decides which image the last page shows.
 * The flag and mBannerData come from the launching intent, so the caller decides whether the guide
 * runs online or offline.
 */
package kr.co.d2.jdm.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import kr.co.d2.jdm.R;
import com.d2.tripnbuy.library.base.Jitong;
import kr.co.d2.jdm.main.MainWebActivity;
import com.d2.tripnbuy.library.http.response.data.BannerData;
import com.d2.tripnbuy.library.util.Util;
import kr.co.d2.jdm.widget.CirPageIndicator;
import com.d2.tripnbuy.library.wifi.WifiListActivity;

public class GuideActivity extends Activity {

    /**
     * One page per entry, in this order; getCount and instantiateItem both index this array, so
     * adding a drawable here adds a page.
     */
    private int[] resIds = new int[]{R.drawable.intro_01, R.drawable.intro_02, R.drawable.intro_03, R.drawable.intro_04, R.drawable.intro_05};
    private ViewPager viewpager;
    public LayoutInflater mInflater;
    public AwesomePagerAdapter viewpagerAdapter;
    private boolean isNetworkEnable = true;
    private CirPageIndicator indicator = null;
    private ImageButton button = null;
    private BannerData mBannerData = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity_layout);

        // 현재 네트워크 상태 체크
        isNetworkEnable = Util.isNetworkState(getApplicationContext());

        // The "network" extra overwrites the live check made just above, and it defaults to true.
        // The Util.isNetworkState result therefore survives only if getIntent() returns null.
        Intent intent = getIntent();
        if (intent != null) {
            mBannerData = intent.getParcelableExtra("banner");
            isNetworkEnable = intent.getBooleanExtra("network", true);
        }

        mInflater = LayoutInflater.from(this);

        button = (ImageButton)findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if( isNetworkEnable ) {
                    move2Activity(MainWebActivity.class);
                }
                else {
                    move2Activity(WifiListActivity.class);
                }
            }
        });

        viewpagerAdapter = new AwesomePagerAdapter();
        viewpager = (ViewPager)findViewById(R.id.pager);
        viewpager.setAdapter(viewpagerAdapter);

        indicator = (CirPageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(viewpager);
        // The indicator gets the same flag that the click listener reads, so both act on the same
        // network state.
        indicator.setButton(button, isNetworkEnable);

    }

    /**
     * Finishes this activity after starting the target, so Back does not return to the guide. Only
     * the main screen gets the banner. The Wi-Fi route instead switches the application object
     * into network-disable mode before leaving.
     */
    private void move2Activity(Class targetClass) {

        Intent intent = new Intent(this, targetClass);

        if( targetClass.equals(WifiListActivity.class) ) {
            Jitong tripNBuy = (Jitong) GuideActivity.this.getApplication();
            tripNBuy.setNetworkDisableMode( true );
        }
        else {
            intent.putExtra("banner", mBannerData);
        }

        startActivity(intent);
        finish();
    }

    /**
     * Builds each page on demand from resIds. Each page's View is returned as its own key object,
     * which is why isViewFromObject compares by identity.
     */
    private class AwesomePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return resIds.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }

        @Override
        public Object instantiateItem(View pager, int position) {
            int resId = resIds[position];
            View v = mInflater.inflate(R.layout.guide_item_layout, null);
            ImageView bgImage = (ImageView)v.findViewById(R.id.guide);

            // When offline, the last page (index 4 with five drawables) shows intro_05_wifi
            // instead of intro_05.
            if( position == resIds.length-1 && !isNetworkEnable ) {
                resId = R.drawable.intro_05_wifi;
            }

            bgImage.setImageDrawable(Util.getCurrentLangDrawable(GuideActivity.this, resId));
            ((ViewPager)pager).addView(v, 0);
            return v;
        }

        @Override
        public void destroyItem(View pager, int position, Object view) {
            ((ViewPager)pager).removeView((View)view);
        }

        @Override
        public void finishUpdate(View arg0) { }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) { }

        /**
         * Returning null means the pager keeps no adapter state across recreation.
         */
        @Override
        public Parcelable saveState() { return null; }

        @Override
        public void startUpdate(View arg0) { }

    }
}
