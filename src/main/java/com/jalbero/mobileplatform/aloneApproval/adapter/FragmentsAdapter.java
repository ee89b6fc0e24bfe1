/*
 * Pages a fixed list of fragments in a ViewPager and reports each page selection to the hosting
 * activity. The constructor registers itself as the pager's page-change listener and copies the
 * given fragments into its own list. When a page is selected, its position is passed to
 * onTabChanged on the host if the host is one of the listed activity types; for any other host the
 * selection is not forwarded.
 */
package com.jalbero.mobileplatform.aloneApproval.adapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalbero.mobileplatform.aloneApproval.AloneApprovalActivity;
import com.jalbero.mobileplatform.aloneApproval.DecodeDetailActivity;
import com.jalbero.mobileplatform.aloneApproval.EntrustApprovalActivity;
import com.jalbero.mobileplatform.approval.ApprovalMainActivity;
import com.jalbero.mobileplatform.outsendmanage.OutSendFileDetailActivity;
import com.jalbero.mobileplatform.outsendmanage.OutSendManageActivity;
import com.jalbero.mobileplatform.outsendmanage.OutSendRecordManageActivity;

import java.util.ArrayList;

public class FragmentsAdapter extends FragmentStatePagerAdapter
		implements ViewPager.OnPageChangeListener {

	private AppCompatActivity activity;
	private ViewPager mViewPager;
	private ArrayList<Fragment> mTabFragmets = new ArrayList<>();

	public FragmentsAdapter(AppCompatActivity activity,
			ViewPager viewPager, ArrayList<Fragment> mTabFragmets) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
		this.mViewPager = viewPager;
		this.mViewPager.setOnPageChangeListener(this);
		// Keeps up to three pages on each side of the current page alive, so switching between
		// nearby tabs does not rebuild their fragments.
		this.mViewPager.setOffscreenPageLimit(3);
		this.mTabFragmets.clear();
		// Copies the caller's list, so later changes to the caller's list do not change what the
		// pager shows.
		this.mTabFragmets.addAll(mTabFragmets);
		
	}

	@Override
	public Fragment getItem(int position) {
		return mTabFragmets.get(position);
	}

	@Override
	public int getCount() {
		return mTabFragmets.size();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// 通知所属页面切换标签
		if (activity instanceof AloneApprovalActivity) {
			((AloneApprovalActivity) activity).onTabChanged(position);
		}
		if (activity instanceof DecodeDetailActivity) {
			((DecodeDetailActivity) activity).onTabChanged(position);
		}
		if (activity instanceof EntrustApprovalActivity) {
			((EntrustApprovalActivity) activity).onTabChanged(position);
		}
		if (activity instanceof ApprovalMainActivity) {
			((ApprovalMainActivity) activity).onTabChanged(position);
		}
		if (activity instanceof OutSendManageActivity) {
			((OutSendManageActivity) activity).onTabChanged(position);
		}
		if (activity instanceof OutSendRecordManageActivity) {
			((OutSendRecordManageActivity) activity).onTabChanged(position);
		}
		if (activity instanceof OutSendFileDetailActivity) {
			((OutSendFileDetailActivity) activity).onTabChanged(position);
		}
	}

}
