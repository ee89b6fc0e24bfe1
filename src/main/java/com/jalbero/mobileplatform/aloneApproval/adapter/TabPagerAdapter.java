/*
 * Supplies a fixed set of fragments to a ViewPager and passes page selections on to the hosting
 * activity. The constructor copies the given fragments into its own list, registers itself as the
 * pager's page-change listener and sets the offscreen page limit. After that, getItem and getCount
 * read that copy by index. When a page is selected, onPageSelected checks the activity against
 * seven activity types and calls onTabChanged with the new position on each one that matches.
 */
package com.jalbero.mobileplatform.aloneApproval.adapter;

import android.annotation.SuppressLint;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import androidx.appcompat.app.AppCompatActivity;

import com.jalbero.mobileplatform.aloneApproval.AloneApprovalActivity;
import com.jalbero.mobileplatform.aloneApproval.DecodeDetailActivity;
import com.jalbero.mobileplatform.aloneApproval.EntrustApprovalActivity;
import com.jalbero.mobileplatform.approval.ApprovalMainActivity;
import com.jalbero.mobileplatform.outsendmanage.OutSendFileDetailActivity;
import com.jalbero.mobileplatform.outsendmanage.OutSendManageActivity;
import com.jalbero.mobileplatform.outsendmanage.OutSendRecordManageActivity;

import java.util.ArrayList;

/**
 * 自定义适配器，适配Fragment并通知所属Activity切换页签
 * 
 */
public class TabPagerAdapter extends FragmentPagerAdapter implements
		OnPageChangeListener {
	/**
	 * The host's support fragment manager backs the superclass, and the host's onTabChanged
	 * receives page selections.
	 */
	private AppCompatActivity activity;
	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;

	public TabPagerAdapter(AppCompatActivity activity, ViewPager viewPager,
			ArrayList<Fragment> fragments) {
		super(activity.getSupportFragmentManager());
		// A fresh list means later changes to the caller's list do not change the pages this
		// adapter reports.
		this.fragments = new ArrayList<>();
		this.activity = activity;
		this.viewPager = viewPager;
		// setOnPageChangeListener replaces any listener set on this pager earlier, so selections
		// reach the activity only through this adapter.
		this.viewPager.setOnPageChangeListener(this);
		// Keeps up to three pages alive on each side of the current one, so with four fragments
		// none of them is destroyed while swiping.
		this.viewPager.setOffscreenPageLimit(3);
		this.fragments.clear();
		this.fragments.addAll(fragments);
	}
		
	@Override
	public Fragment getItem(int position) {
		// position runs from 0 to getCount() minus 1 and indexes the copied list.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * Scroll state and scroll progress are ignored; only completed page selections are passed on.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@SuppressLint("InflateParams")
	@Override
	public void onPageSelected(int position) {
		// These are separate if statements rather than else-if, so every check runs; an activity
		// of none of these types gets no notification.
		if (activity instanceof AloneApprovalActivity) {
			((AloneApprovalActivity)activity).onTabChanged(position);
		} if (activity instanceof DecodeDetailActivity) {
			((DecodeDetailActivity)activity).onTabChanged(position);
		} if (activity instanceof EntrustApprovalActivity) {
			((EntrustApprovalActivity)activity).onTabChanged(position);
		} if (activity instanceof ApprovalMainActivity) {
			((ApprovalMainActivity)activity).onTabChanged(position);
		}if(activity instanceof OutSendManageActivity){
			((OutSendManageActivity)activity).onTabChanged(position);
		}if(activity instanceof OutSendRecordManageActivity){
			((OutSendRecordManageActivity)activity).onTabChanged(position);
		} if (activity instanceof OutSendFileDetailActivity){
			((OutSendFileDetailActivity)activity).onTabChanged(position);
		}
	}
}
