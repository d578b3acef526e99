/*
 * Main screen with a three-page swipe view listing recently played stations, all stations and
 * favorites, plus a banner ad. Tapping a row opens PlayerActivity for that station's id; the menu
 * opens the player directly, opens the store page, or exits. Creation prepares the shared media
 * player and destruction resets it. Each resume checks the exit flag and the network, loads the
 * banner, and advances a stored counter that prepares an interstitial on every second online
 * resume, which PlayerActivity later shows.
 */
package net.zalriria.fncdr.rdo.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.zalriria.fncdr.utilities.RatingHelper;

public class MainActivity extends AppCompatActivity
{
    private SectionsPagerAdapter mSectionsPagerAdapter;

    ViewPager mViewPager;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppInfo.ExitApp = false;

        setContentView(R.layout.activity_main);

        setupActionBar();

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // When nothing has been played yet, the screen opens on the second page (all stations)
        // instead of an empty recent list.
        if (AppInfo.getRadioStationData().getRecentlyPlayed(this).isEmpty())
        {
            mViewPager.setCurrentItem(1);
        }
        AppInfo.getPlayerMgr().prepareMediaPlayer(this);

        mAdView = findViewById(R.id.adView);

        RatingHelper.app_launched(this);
    }

    private void setupActionBar()
    {
        try
        {
            ActionBar actionBar = getSupportActionBar();
            // Any failure here, such as a null action bar, is logged and the default look stays.
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(Constants.ACTION_BAR_BACKGROUND));
            actionBar.setBackgroundDrawable(colorDrawable);
        }
        catch (Exception ex)
        {
            Log.e("Main - SET ACTION BAR", ex.getMessage());
        }
    }

    @Override
    protected void onPause()
    {
        mAdView.pause();
        super.onPause();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // A true ExitApp closes this activity when it comes back to the front, instead of showing
        // it again.
        if (AppInfo.ExitApp) { finish(); }
        else
        {
            // When offline, the error screen is pushed and the banner is neither resumed nor
            // loaded.
            if (!isNetworkAvailable())
            {

                Intent intent = new Intent(this, ErrorActivity.class);

                startActivity(intent);
            }
            else
            {
                mAdView.resume();

                showAds();
            }
        }
    }
    private void showAds()
    {
        mAdView.loadAd(AppInfo.getAdRequest());

        //Start the counter for interstitial Ad
        String prefName = "net.zalriria.fncdr.rdo.pb.playCount";
        SharedPreferences prefs = getSharedPreferences(prefName, MODE_PRIVATE);
        // The counter lives in its own preferences file, so it survives restarts. Trace: a stored
        // 0 becomes 1 and is saved. On the next resume 1 becomes 2, which is above 1, so an
        // interstitial is prepared and 0 is saved.
        int playCount = prefs.getInt(prefName, 0) + 1;
        if (playCount > 1 )
        {
            playCount = 0;
            // Clearing first drops the old ad and its ready flag, so prepare always builds and
            // loads a new InterstitialAd.
            AppInfo.clearInterstitialAd();
            AppInfo.prepareInterstitialAd(this);
        }

        prefs.edit().putInt(prefName, playCount).apply();
    }
    private boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // With no active network the call returns null, which counts as offline.
        return ni != null && ni.isConnected();
    }
    @Override
    protected void onDestroy()
    {
        // The shared player is released when the main screen is destroyed;
        // PlayerActivity.onDestroy does not reset it.
        AppInfo.getPlayerMgr().resetMediaPlayer();
        mAdView.destroy();
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        int itemId = item.getItemId();
                if (itemId == R.id.action_player)
                {
                    Intent intent = new Intent(this, PlayerActivity.class);
                    startActivity(intent);
                }
                else if (itemId == R.id.action_review)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                }
                else if (itemId == R.id.action_exit)
                {
                    finish();
                }
            // Returns false for every item, including the ones handled above.
            return false;
    }
    /**
     * One page of the pager; the section number in its arguments picks the list: 1 recent, 2 all
     * stations, 3 favorites.
     */
    public static class DummySectionFragment extends Fragment implements AdapterView.OnItemClickListener
    {
        private int sectionNum;
        private ListView lvRadioStations;

        public static final String ARG_SECTION_NUMBER = "section_number";

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.fragment_main_dummy, container, false);

            sectionNum = getArguments().getInt(ARG_SECTION_NUMBER);

            lvRadioStations = rootView.findViewById(R.id.listView1);
            lvRadioStations.setOnItemClickListener(this);

            return rootView;
        }

        @Override
        public void onResume()
        {
            super.onResume();
            // The list is rebuilt on every resume, so favorites and recent plays changed in the
            // player appear on return. Any other section number leaves the list empty.
            List<HashMap<String, String>> aList = new ArrayList<>();
            switch (sectionNum)
            {
                case 1:
                    for (RadioStation rs : AppInfo.getRadioStationData().getRecentlyPlayed(getActivity()))
                    {
                        HashMap<String, String> hm = new HashMap<>();
                        hm.put("rsId", Integer.toString(rs.radioId));
                        hm.put("name", rs.rsName);
                        hm.put("desc", rs.rsDesc);
                        hm.put("logo", Integer.toString(rs.logoImage));
                        aList.add(hm);
                    }
                    break;
                case 2:
                    for (RadioStation rs : AppInfo.getRadioStationData().getAllRadioStations())
                    {
                        HashMap<String, String> hm = new HashMap<>();
                        hm.put("rsId", Integer.toString(rs.radioId));
                        hm.put("name", rs.rsName);
                        hm.put("desc", rs.rsDesc);
                        hm.put("logo", Integer.toString(rs.logoImage));
                        aList.add(hm);
                    }
                    break;
                case 3:
                    for (RadioStation rs : AppInfo.getRadioStationData().getFavorites(getActivity()))
                    {
                        HashMap<String, String> hm = new HashMap<>();
                        hm.put("rsId", Integer.toString(rs.radioId));
                        hm.put("name", rs.rsName);
                        hm.put("desc", rs.rsDesc);
                        hm.put("logo", Integer.toString(rs.logoImage));
                        aList.add(hm);
                    }
                    break;
            }
            // Keys and view ids pair by index. The station id string goes into tvRdoId, which
            // onItemClick reads back. The logo entry holds a drawable resource id as text for the
            // image view.
            String[] from = {"rsId", "logo", "name", "desc"};
            int[] to = {R.id.tvRdoId, R.id.ivlogo, R.id.tvRdoName, R.id.tvRdoDesc};

            @SuppressWarnings("deprecation")
            SimpleAdapter adapter = new SimpleAdapter(getActivity().getBaseContext(), aList, R.layout.radio_list, from, to);
            lvRadioStations.setAdapter(adapter);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            TextView txt = view.findViewById(R.id.tvRdoId);
            // The station id comes from the row's text rather than its position, so it does not
            // depend on list order.
            int rId = Integer.parseInt(txt.getText().toString());

            Intent intent = new Intent(getActivity(), PlayerActivity.class);
            intent.putExtra(ShoutCastPlayerMgr.RADIO_ID, rId);

            startActivity(intent);
        }
    }
    private class SectionsPagerAdapter extends FragmentPagerAdapter
    {
        SectionsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }
        @Override
        public Fragment getItem(int position)
        {
            // Each page gets a new fragment whose section number is position plus one, so pages 0,
            // 1 and 2 become sections 1, 2 and 3.
            Fragment fragment = new DummySectionFragment();
            Bundle args = new Bundle();
            args.putInt(DummySectionFragment.ARG_SECTION_NUMBER, position + 1);
            fragment.setArguments(args);
            return fragment;
        }
        @Override
        public int getCount()
        {
            return 3;
        }
        @Override
        public CharSequence getPageTitle(int position)
        {
            Locale l = Locale.getDefault();
            // Positions outside 0 to 2 return null.
            String title = null;
            switch (position)
            {
                case 0:
                    title = getString(R.string.title_section1).toUpperCase(l);
                    break;
                case 1:
                    title = getString(R.string.title_section2).toUpperCase(l);
                    break;
                case 2:
                    title = getString(R.string.title_section3).toUpperCase(l);
                    break;
            }
            return title;
        }
    }
}
