/*
 * Hosts one pager page per content-type fragment from a fixed list that the adapter and the
 * generate button share, and keeps the tab strip and the pager in step in both directions. The
 * generate button calls buildQrContent on the fragment at the pager's current index, so list
 * order, page order and tab order must match. The presenter is attached in onCreate and detached
 * in onDestroy.
 */
package com.zennemex.netty.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.zennemex.netty.R;
import com.zennemex.netty.ui.adapter.FragmentAdapter;
import com.zennemex.netty.ui.contract.PlaceholderContract;
import com.zennemex.netty.ui.fragment.BaseQrContentFragment;
import com.zennemex.netty.ui.fragment.ContactQrCodeAreaFragment;
import com.zennemex.netty.ui.fragment.PhoneQrCodeAreaFragment;
import com.zennemex.netty.ui.fragment.SmsQrCodeAreaFragment;
import com.zennemex.netty.ui.fragment.TextQrCodeAreaFragment;
import com.zennemex.netty.ui.fragment.UrlQrCodeAreaFragment;
import com.zennemex.netty.ui.fragment.WifiQrCodeAreaFragment;
import com.zennemex.netty.ui.presenter.EmptyPresenter;
import com.zennemex.netty.view.SlideTab;

import java.util.Arrays;
import java.util.List;

/**
 * 生成二维码: one page per content type (titles in the tab), the generate button asks the shown page.
 */
public class CreateActivity extends FragmentActivity implements PlaceholderContract.PlaceholderView {

    private final EmptyPresenter presenter = new EmptyPresenter();
    /**
     * A fragment's index in this list is its page index, which is also the index the generate
     * button uses to look it up.
     */
    private final List<BaseQrContentFragment> fragments = Arrays.asList(TextQrCodeAreaFragment.newInstance(),
            UrlQrCodeAreaFragment.newInstance(), PhoneQrCodeAreaFragment.newInstance(),
            SmsQrCodeAreaFragment.newInstance(), WifiQrCodeAreaFragment.newInstance(),
            ContactQrCodeAreaFragment.newInstance());
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create);
        presenter.attachView(this);
        final SlideTab tab = findViewById(R.id.slideTab);
        pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        // A tab click moves the pager, and a page change highlights the tab, so swipes and clicks
        // stay in sync.
        tab.setOnTabClickListener(index -> pager.setCurrentItem(index));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tab.setSelectedIndex(position);
            }
        });
        // Example: on the third page (index 2), the phone fragment builds the content.
        findViewById(R.id.btn_generate).setOnClickListener(v -> fragments.get(pager.getCurrentItem()).buildQrContent());
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
