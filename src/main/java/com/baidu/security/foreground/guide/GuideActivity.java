/*
 * Shows a four-page first-run guide in a swipeable pager, with four indicator images beneath it.
 * onCreate inflates the pages into pageViews, which GuidePagerAdapter reads, and wires three
 * listeners on the last page: the checkbox writes the experience setting, the link image opens the
 * about screen, and the next button leaves the guide. GuidePageListener calls showIndicator on
 * each page change so the highlighted dot follows the pager.
 */
package com.baidu.security.foreground.guide;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.baidu.security.R;
import com.baidu.security.common.CustomViewPager;
import com.baidu.security.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次使用引导页
 */
public class GuideActivity extends Activity {
    private LayoutInflater inflater;

    /**
     * Page views in pager order, shared with GuidePagerAdapter, which takes its count and items
     * from this list; it must be filled before the adapter is set.
     */
    List pageViews = new ArrayList();

    /**
     * Indicator images, index-aligned with pageViews.
     */
    private List indicators = new ArrayList();

    AppPrefs settings;

    private CustomViewPager pager;

    private GuidePagerAdapter adapter;

    /**
     * Highlights the indicator at currentIndicat and resets the others, e.g. 2 gives the third dot
     * guide_bottom and the rest guide_normal. The loop bound is fixed at 4, so indicators must
     * hold at least four entries or get throws, and an index outside 0..3 leaves every dot normal.
     */
    final void showIndicator(int currentIndicat) {
        final int number = 4;
        for (int i = 0; i < number; i++) {
            if (i == currentIndicat) {
                ((ImageView) indicators.get(i))
                        .setBackgroundResource(R.drawable.guide_bottom);
            } else {
                ((ImageView) indicators.get(i))
                        .setBackgroundResource(R.drawable.guide_normal);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.guide);
        settings = new AppPrefs(this);

        inflater = getLayoutInflater();
        pager = (CustomViewPager) findViewById(R.id.guide_pager);
        ImageView indicatorOne = (ImageView) findViewById(R.id.guide_number0);
        ImageView indicatorTwo = (ImageView) findViewById(R.id.guide_number1);
        ImageView indicatorThree = (ImageView) findViewById(R.id.guide_number2);
        ImageView indicatorFour = (ImageView) findViewById(R.id.guide_number3);
        indicators.add(indicatorOne);
        indicators.add(indicatorTwo);
        indicators.add(indicatorThree);
        indicators.add(indicatorFour);
        // 关联数据和View
        View guideFeeView = inflater.inflate(R.layout.guide_fee, null);
        View guideVirusView = inflater.inflate(R.layout.guide_virus, null);
        View guideInterceptView = inflater.inflate(R.layout.guide_intercept,
                null);
        View guideTasteView = inflater.inflate(R.layout.guide_taste, null);

        View tasteView = guideTasteView.findViewById(R.id.to_next);
        tasteView.setOnClickListener(new GuideTasteListener(this));
        pageViews.add(guideFeeView);
        pageViews.add(guideVirusView);
        pageViews.add(guideInterceptView);
        pageViews.add(guideTasteView);
        // 设置勾选框
        CheckBox mGuideCheckBox = (CheckBox) guideTasteView
                .findViewById(R.id.guide_checkbox);
        // The box starts checked, and setChecked runs before the listener is attached, so this
        // starting state is not written to preferences.
        mGuideCheckBox.setChecked(true);
        mGuideCheckBox.setOnCheckedChangeListener(new GuideCheckListener(this));

        ImageView link = (ImageView) guideTasteView
                .findViewById(R.id.tv_link);
        link.setOnClickListener(new GuideLinkListener(this));

        // Created only after pageViews holds all four pages, because getCount and instantiateItem
        // read that list.
        adapter = new GuidePagerAdapter(this, (byte) 0);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new GuidePageListener(this));
        showIndicator(0);
    }
}
