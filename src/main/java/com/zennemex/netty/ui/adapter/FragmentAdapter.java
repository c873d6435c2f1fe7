/*
 * Pages through a caller-supplied list of ready-made fragments, so getItem returns the existing
 * instances and never creates new ones. The list is held by reference. Because getItemPosition
 * returns POSITION_NONE, every page is rebuilt after notifyDataSetChanged.
 */
package com.zennemex.netty.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.zennemex.netty.ui.fragment.BaseQrContentFragment;

import java.util.List;

/**
 * @Description: Fragment适配器
 */
public class FragmentAdapter extends FragmentStatePagerAdapter {


    private List<BaseQrContentFragment> fragments;


    public FragmentAdapter(FragmentManager fm, List<BaseQrContentFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * 返回POSITION_NONE，刷新数据时所有页面都会重新创建
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
