/*
 * Shows DatingContentModel options as tiles, each carrying resource ids for its text, its normal
 * image and its selected image. isSelect chooses between the selected and normal background, image
 * and text style. getView inflates a new tile when there is no convertView and otherwise rebinds
 * the recycled one, both through initView. The shared blank mView is returned when the data is
 * empty or the inflater or context is missing.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.pojo.DatingContentModel;

import java.io.Serializable;
import java.util.List;

public class DatingContentAdapter extends BaseAdapter implements Serializable {
	
	protected LayoutInflater mInflater   = null;	
	/**
	 * getCount and getItem read this list without a null check, so it must be non-null.
	 */
	protected List<DatingContentModel> mDatingContentList = null;
	
	protected Context mContext = null;
	protected View mView = null;
	
	public DatingContentAdapter(Context context, List<DatingContentModel> datingContentList) {
		this.mContext = context;
		this.mDatingContentList = datingContentList;
		mInflater = LayoutInflater.from(mContext);
		mView = new View(context);
	}
	
	@Override
	public DatingContentModel getItem(int position) {
		return mDatingContentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public int getCount() {
		return mDatingContentList.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder pattern is used; initView finds the child views again on every bind.
		return convertView == null 
				? initItemView(position)
				: updateItemView(convertView, position);
	}
	

	private View initItemView(final int position) {
		View tempView;
		// Falls back to the shared blank view when the inflater or context is missing or the list
		// is empty.
		if (mInflater != null
				&& mContext != null
				&& (mDatingContentList != null && mDatingContentList.size() > 0)) {
			
			tempView = mInflater.inflate(R.layout.module_dating_content_item, null);
			if (tempView == null) {
				tempView = mView;
			} else {
				initView(tempView, mDatingContentList.get(position));
			}
		} else {
			tempView = mView;
		}
		
		return tempView;
	}

	private View updateItemView(View convertView, final int position) {
		
		// A recycled view is rebound in place; an empty or null list swaps it for the shared blank
		// view.
		if (convertView != null && (mDatingContentList != null && mDatingContentList.size() > 0)) {
			initView(convertView, mDatingContentList.get(position));
		} else {
			convertView = mView;
		}
		return convertView;
	}
	
	protected void initView(View view, final DatingContentModel model) {
		if (view != null && model != null) {
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.dating_content_item_layout);
			// resText is a string resource id, resolved to text through the context.
			String txtRes = mContext.getString(model.resText);
			
			ImageView imageView = (ImageView) view.findViewById(R.id.dating_content_item_img);
			// Binding depends on finding the image view; without it the tile's background, image
			// and text are left unchanged.
			if (imageView != null) {
				TextView txtMenuView = (TextView) view.findViewById(R.id.dating_content_item_text);
				// Each branch sets the background, the image and the text appearance, so a
				// recycled tile never keeps the previous option's selected look.
				if(model.isSelect){
				    layout.setBackgroundResource(R.drawable.round_rect_datecontent_selected_bg);
				    imageView.setImageResource(model.resSelectImg);
                    txtMenuView.setTextAppearance(mContext, R.style.TextAppear_Theme_txtDatingAble);
				}else{
				    layout.setBackgroundResource(R.drawable.round_rect_datecontent_bg);
				    imageView.setImageResource(model.resImg);
                    txtMenuView.setTextAppearance(mContext, R.style.TextAppear_Theme_txtDatingDisable);
				}
				txtMenuView.setText(txtRes);
			}
			
		}
		
	}
	
	public void updateAdapter(List<DatingContentModel> datingContentList) {
		// Replaces the list reference and redraws; later changes to that list show only after
		// another refresh.
		this.mDatingContentList = datingContentList;
		notifyDataSetChanged();
	}
}
