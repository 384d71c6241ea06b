/*
 * Runs a five-page intro carousel on a ViewPager, with a row of five indicator dots and skip, next
 * and finish buttons. onCreate first fills the static title and subtitle arrays. It then wires the
 * adapter, whose PlaceholderFragment pages read those arrays by section number, so the arrays must
 * be set before any page is built. A page-change listener keeps currentPage and the dots in step,
 * and shows next or finish depending on whether the last page is selected. Finish also stores
 * "user_first_time" as "false" through AppUtils.saveString, while skip only closes the screen.
 */
package com.gardaren.scannerwifiib.activi;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardaren.scannerwifiib.R;
import com.gardaren.scannerwifiib.util.AppUtils;

public class OnboardingActivi extends AppCompatActivity
{

    /**
     * Static so that the static PlaceholderFragment can read them without an activity reference.
     * Each array holds five entries and is indexed by section number minus one.
     */
    public static String[] pageTitles;
    public static String[] pageSubtitles;
    /**
     * Sets the adapter's page count and marks the last page as pageCount - 1, which is 4 here. The
     * string arrays, indicator views and sectionBackgrounds each hold five entries, so they must
     * be resized together with this value.
     */
    public int pageCount = 5;
    ImageView indicatorImage0, indicatorImage1, indicatorImage2, indicatorImage3, indicatorImage4;
    ImageView[] indicatorImages;
    LinearLayout mainContent;
    int initialPage = 0;
    /**
     * Written by onPageSelected and incremented by the next button, so it follows both swipes and
     * taps.
     */
    int currentPage = 0;
    private ImageButton nextButton;
    private Button skipButton, finishButton;
    private SectionsPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboar);
        // page titles
        pageTitles = new String[]{this.getString(R.string.Title_Tabs_1), this.getString(R.string.Title_Tabs_2), this.getString(R.string.Title_Tabs_3), this.getString(R.string.Title_Tabs_4), this.getString(R.string.Title_Tabs_5)};
        pageSubtitles = new String[]{this.getString(R.string.Sub_Tabs_1), this.getString(R.string.Sub_Tabs_2), this.getString(R.string.Sub_Tabs_3), this.getString(R.string.Sub_Tabs_4), this.getString(R.string.Sub_Tabs_5)};
        AppUtils.setStatusBarColor(this, R.color.colorPrimaryDark);
        nextButton = findViewById(R.id.intro_btn_next);
        // On API levels up to LOLLIPOP, the chevron image is replaced with a copy tinted white
        // through AppUtils.tintDrawable.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
        {
            nextButton.setImageDrawable(AppUtils.tintDrawable(ContextCompat.getDrawable(this, R.drawable.aaic_chevron_right_black_24dp), Color.WHITE));
        }
        skipButton = findViewById(R.id.intro_btn_skip);
        finishButton = findViewById(R.id.intro_btn_finish);
        indicatorImage0 = findViewById(R.id.intro_indicator_0);
        indicatorImage1 = findViewById(R.id.intro_indicator_1);
        indicatorImage2 = findViewById(R.id.intro_indicator_2);
        indicatorImage3 = findViewById(R.id.intro_indicator_3);
        indicatorImage4 = findViewById(R.id.intro_indicator_4);
        mainContent = findViewById(R.id.main_content);
        // Array order must match page positions, because updateIndicators highlights
        // indicatorImages[i] for page i.
        indicatorImages = new ImageView[]{indicatorImage0, indicatorImage1, indicatorImage2, indicatorImage3, indicatorImage4};
        // Create the adapter that will return a fragment for each section
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Resets the pager background to white on every scroll callback, which fires
                // repeatedly while a page is moving.
                viewPager.setBackgroundColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onPageSelected(int i)
            {
                currentPage = i;
                updateIndicators(currentPage);
                // Example with pageCount 5: selecting page 4 hides next and shows finish, and any
                // page from 0 to 3 does the reverse.
                nextButton.setVisibility(i == pageCount - 1 ? View.GONE : View.VISIBLE);
                finishButton.setVisibility(i != pageCount - 1 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Advances the counter and then scrolls smoothly to that page. onPageSelected then
                // writes the same index back. Next is hidden on the last page, so this button
                // cannot move past index 4.
                currentPage++;
                viewPager.setCurrentItem(currentPage, true);
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes without calling saveString, so the stored "user_first_time" value is left
                // as it was.
                finish();
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // finish() only schedules the close and does not return from the method, so the
                // saveString call below still runs.
                finish();
                // remember the user looked at the intro once
                AppUtils.saveString(OnboardingActivi.this, "user_first_time", "false");
            }
        });
    }

    /**
     * Gives the selected drawable to the dot whose position equals index and the unselected
     * drawable to every other dot. An index outside 0–4 leaves all five dots unselected.
     */
    void updateIndicators(int index)
    {
        for (int i = 0; i < indicatorImages.length; i++)
        {
            indicatorImages[i].setBackgroundResource(i == index ? R.drawable.aaindicator_selected : R.drawable.aaindicator_unselected);
        }
    }


    /**
     * Non-static inner class so that getCount can read the activity's pageCount.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter
    {

        public SectionsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * Converts the zero-based pager position into a one-based section number, which the
         * fragment turns back into an index. For example, position 2 gives section 3, which reads
         * pageTitles[2].
         */
        @Override
        public Fragment getItem(int position)
        {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class below).
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount()
        {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Returns fixed labels for positions 0 to 4 and null for any other position.
            switch (position)
            {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
                case 3:
                    return "SECTION 4";
                case 4:
                    return "SECTION 5";
            }
            return null;
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment
    {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        ImageView sectionImage;
        /**
         * One image per section, looked up by section number minus one. The first entry is a
         * mipmap and the rest are drawables, and setBackgroundResource accepts either kind.
         */
        int[] sectionBackgrounds = {R.mipmap.iconwifiscanner, R.drawable.aaonbs2, R.drawable.aaonbs3, R.drawable.aaonbs4, R.drawable.aaonbs8};

        /**
         * The framework recreates fragments through this no-argument constructor, so it must stay
         * public and empty.
         */
        public PlaceholderFragment()
        {
        }

        /**
         * The section number is stored in the arguments Bundle instead of a field, so the
         * framework restores it when it rebuilds the fragment.
         */
        public static PlaceholderFragment newInstance(int sectionNumber)
        {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.fragment_onboar, container, false);

            TextView titleText = rootView.findViewById(R.id.section_label);

            // Every lookup subtracts one from the stored one-based section number. A number
            // outside 1–5 would index past the five-entry arrays.
            titleText.setText(pageTitles[getArguments().getInt(ARG_SECTION_NUMBER) - 1]);
            TextView subtitleText = rootView.findViewById(R.id.section_des);

            subtitleText.setText(pageSubtitles[getArguments().getInt(ARG_SECTION_NUMBER) - 1]);
            sectionImage = rootView.findViewById(R.id.section_img);
            sectionImage.setBackgroundResource(sectionBackgrounds[getArguments().getInt(ARG_SECTION_NUMBER) - 1]);
            return rootView;
        }
    }
}
