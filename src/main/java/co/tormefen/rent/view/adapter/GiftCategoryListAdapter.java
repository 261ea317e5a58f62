/*
 * Displays gift categories as a selectable list in which one position is highlighted. The
 * highlighted row gets a pink icon and a white background, and every other row gets the plain icon
 * and a stroked rectangle background. updateList sets the list and the highlighted index together
 * and triggers a redraw, so callers change the selection by passing the list again with a new
 * index. getView maps each category code to a plain and pink icon pair in a switch.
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
import co.tormefen.rent.pojo.GiftCategoryModel;

import java.util.List;

public class GiftCategoryListAdapter extends BaseAdapter {
	ViewHolder itemClass;
	Context mContext;
	private List<GiftCategoryModel> dataList;
	/**
	 * Compared with row positions, not category codes; only updateList sets it.
	 */
	private int mCurrentClickItem;
	
	public GiftCategoryListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return (dataList != null ? dataList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (dataList == null || dataList.size() <= position || position < 0 ? null : dataList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (dataList == null || position < 0 || dataList.size() <= position) {
			return convertView;
		}

		GiftCategoryModel categoryModel = dataList.get(position);
		if (categoryModel == null) {
			return convertView;
		}

		// Reuse depends on every recycled view having come from this branch with its ViewHolder
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gift_category_list_item, null);
			itemClass = new ViewHolder();
			itemClass.iconImgView = (ImageView) convertView.findViewById(R.id.gift_category_list_item_icon_img);
			itemClass.labelTv = (TextView) convertView.findViewById(R.id.gift_category_list_item_label_tv);
			itemClass.parentLayout = (LinearLayout) convertView.findViewById(R.id.gift_category_list_item_parentlayout);
			convertView.setTag(itemClass);
		} else {
			itemClass = (ViewHolder) convertView.getTag();
		}
		
		itemClass.labelTv.setText(categoryModel.name);

		// Each known code picks the pink or plain drawable depending on whether this row is the
		// highlighted position. For example, code 13 on the highlighted row gets
		// gift_cat_perfume_pink. Codes other than -1 and 10 through 19 leave the icon as it was.
		switch (categoryModel.code) {
		case -1:
			if(mCurrentClickItem == position){
				itemClass.iconImgView.setImageResource(R.drawable.gift_cat_add_pink);
			}else{
				itemClass.iconImgView.setImageResource(R.drawable.gift_cat_add);
			}
			break;
		case 10:
			if(mCurrentClickItem == position){
				itemClass.iconImgView.setImageResource(R.drawable.gift_cat_hot_pink);
			}else{
				itemClass.iconImgView.setImageResource(R.drawable.gift_cat_hot);
			}
			break;
		case 11:
			if(mCurrentClickItem == position){
				itemClass.iconImgView.setImageResource(R.drawable.gift_cat_jewery_pink);
			}else{
				itemClass.iconImgView.setImageResource(R.drawable.gift_cat_jewery);
			}
			break;
		case 12:
			if(mCurrentClickItem == position){
				itemClass.iconImgView.setImageResource(R.drawable.gift_cat_makeup_pink);
			}else{
				itemClass.iconImgView.setImageResource(R.drawable.gift_cat_makeup);
			}
			break;
		case 13:
			if(mCurrentClickItem == position){
				itemClass.iconImgView.setImageResource(R.drawable.gift_cat_perfume_pink);
			}else{
				itemClass.iconImgView.setImageResource(R.drawable.gift_cat_perfume);
			}
			break;
		case 14:
			if(mCurrentClickItem == position){
				itemClass.iconImgView.setImageResource(R.drawable.gift_cat_bag_pink);
			}else{
				itemClass.iconImgView.setImageResource(R.drawable.gift_cat_bag);
			}
			break;
		case 15:
			if(mCurrentClickItem == position){
				itemClass.iconImgView.setImageResource(R.drawable.gift_cat_flower_pink);
			}else{
				itemClass.iconImgView.setImageResource(R.drawable.gift_cat_flower);
			}
			break;
		case 16:
			if(mCurrentClickItem == position){
				itemClass.iconImgView.setImageResource(R.drawable.gift_cat_toy_pink);
			}else{
				itemClass.iconImgView.setImageResource(R.drawable.gift_cat_toy);
			}
			break;
		case 17:
			if(mCurrentClickItem == position){
				itemClass.iconImgView.setImageResource(R.drawable.gift_cat_watch_pink);
			}else{
				itemClass.iconImgView.setImageResource(R.drawable.gift_cat_watch);
			}
			break;
		case 18:
			if(mCurrentClickItem == position){
				itemClass.iconImgView.setImageResource(R.drawable.gift_cat_dress_pink);
			}else{
				itemClass.iconImgView.setImageResource(R.drawable.gift_cat_dress);
			}
			break;
		case 19:
			if(mCurrentClickItem == position){
				itemClass.iconImgView.setImageResource(R.drawable.gift_cat_digital_pink);
			}else{
				itemClass.iconImgView.setImageResource(R.drawable.gift_cat_digital);
			}
			break;
		default:
			break;
		}

		// The background is set on every bind in both branches, so a recycled row takes the
		// highlight state of its new position.
		if (mCurrentClickItem == position) {
			itemClass.parentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
		} else {
			itemClass.parentLayout.setBackgroundResource(R.drawable.rect_stroke_dtwo);
		}
		
		return convertView;
	}

	/**
	 * An index outside the list's range highlights no row, since no position will equal it.
	 */
	public void updateList(List<GiftCategoryModel> list, int currentClickItem) {
		dataList = list;
		mCurrentClickItem = currentClickItem;
		notifyDataSetChanged();
	}

	/**
	 * Returns the index last passed to updateList, or 0 before the first call.
	 */
	public int getCurrentClickItem(){
		return mCurrentClickItem;
	}
	class ViewHolder {
		ImageView iconImgView;
		TextView labelTv;
		LinearLayout parentLayout;
	}
}
