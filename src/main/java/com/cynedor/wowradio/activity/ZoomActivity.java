/*
 * Full-screen pager over the up to three images of a question item, opened through start with the
 * item and a starting index passed as intent extras. initViews turns each non-empty image URL into
 * a page fragment, then wires the title, the back, previous and next controls, and the adapter.
 * Page moves go through setPage, which refreshes the arrows and the "n / total" label. The
 * page-change listener copies the pager's position back into currentPosition, so the arrows step
 * from the page actually shown.
 */
package com.cynedor.wowradio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.ResQnaList;
import com.cynedor.wowradio.ui.custom.XwViewPager;

import java.util.ArrayList;

import fragment.ZoomPageFragment;

import app.util.AppUtils;

public class ZoomActivity extends BaseActivity {
    ZoomPagerAdapter adapter = null;
    XwViewPager pager;
    TextView photoGuide;

    ImageView prevButton;
    ImageView nextButton;
    /**
     * Index of the shown page. It is set from the intent at start and afterwards only by the
     * page-change listener.
     */
    private int currentPosition = 0;

    /**
     * Pages in display order. The adapter serves these same fragment instances.
     */
    private ArrayList<ZoomPageFragment> items = new ArrayList<>();

    public ZoomActivity() {
    }

    /**
     * Clamps to the last page. With 3 pages at position 2, the target 3 becomes 2 and the pager
     * stays put.
     */
    private void showNext() {
        int nextPage = currentPosition + 1;
        if (nextPage >= items.size())
            nextPage = items.size() - 1;

        setPage(nextPage);
    }

    /**
     * Clamps at the first page, so from position 0 the target -1 becomes 0.
     */
    private void showPrevious() {
        int prevPage = currentPosition - 1;
        if (prevPage <= 0)
            prevPage = 0;

        setPage(prevPage);
    }

    /**
     * Hides the previous arrow on the first page and the next arrow on the last. For index 1 of 3
     * pages, both arrows show and the label reads "2 / 3".
     */
    private void updateButtons(int pageIndex) {
        if (pageIndex == 0)
            prevButton.setVisibility(View.GONE);
        else
            prevButton.setVisibility(View.VISIBLE);

        if (pageIndex >= items.size() - 1)
            nextButton.setVisibility(View.GONE);
        else
            nextButton.setVisibility(View.VISIBLE);

        photoGuide.setText((pageIndex + 1) + " / " + items.size());
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivNext:
                    showNext();
                    break;
                case R.id.ivPrev:
                    showPrevious();
                    break;
                case R.id.v_llBack:
                    closeActivity();
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            updateButtons(currentPosition);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom2);

        initViews();
    }

    /**
     * The extra keys written here are the ones initViews reads back, so changing only one side
     * loses the item or the start index.
     */
    public static void start(Activity context, ResQnaList.Item item, int startIndex) {
        Intent intent = new Intent(context, ZoomActivity.class);
        intent.putExtra("EXTRA_QNA_ITEM_ZOOM", item);
        intent.putExtra("EXTRA_QNA_SELECT_POSITION_ZOOM", startIndex);
        context.startActivity(intent);

        AppUtils.applyEnterRightTransition(context);
    }

    /**
     * Refreshes the arrows for the target page before moving the pager. currentPosition is then
     * updated by the page-change listener.
     */
    private void setPage(int pageIndex) {
        updateButtons(pageIndex);
        pager.setCurrentItem(pageIndex);
    }

    void initViews() {
        ResQnaList.Item item = (ResQnaList.Item) getIntent().getParcelableExtra("EXTRA_QNA_ITEM_ZOOM");
        // Without an item there is nothing to show, so the activity closes before any view is
        // bound.
        if (item == null) {
            closeActivity();
            return;
        }

        // Only non-empty URLs become pages. An item with URLs in slots 1 and 3 yields two pages,
        // indexed 0 and 1.
        if (AppUtils.isNonEmpty(item.imageUrl1)) {
            items.add(ZoomPageFragment.Companion.newInstance(item.imageUrl1));
        }
        if (AppUtils.isNonEmpty(item.imageUrl2)) {
            items.add(ZoomPageFragment.Companion.newInstance(item.imageUrl2));
        }
        if (AppUtils.isNonEmpty(item.imageUrl3)) {
            items.add(ZoomPageFragment.Companion.newInstance(item.imageUrl3));
        }

        // The start index is used as given and is not checked against the number of pages built
        // above.
        if (getIntent().hasExtra("EXTRA_QNA_SELECT_POSITION_ZOOM")) {
            currentPosition = getIntent().getIntExtra("EXTRA_QNA_SELECT_POSITION_ZOOM", 0);
        }

        TextView title = (TextView) findViewById(R.id.v_tvTitle);
        pager = (XwViewPager) findViewById(R.id.v_vpPager);

        prevButton = (ImageView) findViewById(R.id.ivPrev);
        nextButton = (ImageView) findViewById(R.id.ivNext);
        LinearLayout backMenu = (LinearLayout) findViewById(R.id.v_llBack);

        title.setText(item.title);

        prevButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        backMenu.setOnClickListener(clickListener);
        photoGuide = (TextView) findViewById(R.id.v_tvPhotoGuide);

        adapter = new ZoomPagerAdapter(getSupportFragmentManager(), 1);
        // The offscreen limit equals the page count, so every image page stays loaded while
        // swiping.
        pager.setOffscreenPageLimit(items.size());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(pageChangeListener);
        setPage(currentPosition);


    }

    /**
     * Serves the fragments held in items, so the page count equals the number of non-empty URLs
     * found.
     */
    class ZoomPagerAdapter extends FragmentStatePagerAdapter {

        public ZoomPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }
    }
}
