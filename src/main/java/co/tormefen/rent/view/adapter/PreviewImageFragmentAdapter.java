/*
 * Supplies one ZoomImageFragment per photo to a ViewPager, pairing each photo with the entry at
 * the same position in an optional second list and passing both name suffixes and the click
 * listener. updateAdapter replaces all four inputs together before it redraws the pages, while
 * setPicSuffix changes only the suffix.
 */
package co.tormefen.rent.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import co.tormefen.rent.controller.fragment.ZoomImageFragment;
import co.tormefen.rent.pojo.PhotoModel;

import java.io.Serializable;
import java.util.List;

public class PreviewImageFragmentAdapter extends FragmentStatePagerAdapter implements Serializable{
	List<PhotoModel> dataList;
	OnImageClickListener onImageClickListener;
	String picSuffix = null;
	List<PhotoModel> tempList;
	String tempSuffix;

	public PreviewImageFragmentAdapter(FragmentManager fm,OnImageClickListener onImageClickListener) {
		super(fm);
		this.onImageClickListener = onImageClickListener;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions outside the list get null rather than an exception.
		if(dataList != null && dataList.size() > position && position >= 0){
			PhotoModel photoModel = dataList.get(position);
			// The second list may be shorter or absent; positions it lacks pass null.
			PhotoModel tempModel = (tempList != null && tempList.size() > position) ? tempList.get(position) : null;
			return ZoomImageFragment.newInstance(photoModel,onImageClickListener,picSuffix, tempModel, tempSuffix);
		}
		
		return null;
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	public void updateAdapter(List<PhotoModel> dataList,String picSuffix,List<PhotoModel> tmpList,String tmpSuffix) {
		this.picSuffix = picSuffix;
		this.dataList = dataList;
		this.tempList = tmpList;
		this.tempSuffix = tmpSuffix;
		notifyDataSetChanged();
	}
	
	/**
	 * Affects only fragments created afterwards, since no change is notified.
	 */
	public void setPicSuffix(String picSuffix){
		this.picSuffix = picSuffix;
	}
	
	public interface OnImageClickListener{
		public void onImageClickListener();
	}
}
