/*
 * Backs a gift-choice list where each row shows a gift's picture, name, optional brand, a lock
 * mark and a selected state. The list and the selected position are set together by updateList.
 * getView inflates a row once, keeps its child views in an ItemClass stored as the view's tag, and
 * sets every field again on each call so a recycled row shows no earlier state. The lock is
 * decided by reading the stored user from preferences on each bind and comparing levels. Tapping a
 * remote picture opens a preview screen for that picture's file name.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.controller.activity.ChoiceGiftActivity;
import co.tormefen.rent.controller.activity.PreviewPageImgActivity;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.GiftModel;
import co.tormefen.rent.pojo.UserModel;

import java.util.List;

public class GiftListAdapter extends BaseAdapter {
	Context mContext;
	private List<GiftModel> dataList;
	/**
	 * Position of the highlighted row, or -1 for none; only updateList sets it, and getView
	 * compares it with each bound position.
	 */
	private int mCurrentClickItem;
	/**
	 * Holder of the row last bound; it is reassigned on every getView call, so it only has meaning
	 * inside that call.
	 */
	ItemClass itemClass;
	ImageManager imageManager;
	public GiftListAdapter(Context context)
	{
		mContext=context;
		imageManager=ImageManager.from(mContext);
	}
	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Gives null rather than throwing for a negative or too-large position, or before
		// updateList has set a list.
		return dataList != null && position >= 0
				&& dataList.size() > position ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Outside the list, or for a null entry, the passed convertView is returned unchanged, and
		// that may be null.
		if (dataList != null && position >= 0 && dataList.size() > position)
		{
			GiftModel giftModel=dataList.get(position);
			if(giftModel!=null)
			{
				if(convertView==null)
				{
					itemClass=new ItemClass();
					convertView=LayoutInflater.from(mContext).inflate(R.layout.gift_list_item, null);
					itemClass.bgView=convertView.findViewById(R.id.gift_list_item_content_layout);
					itemClass.giftImgView=(ImageView)convertView.findViewById(R.id.gift_list_item_giftimg);
					itemClass.giftNameView=(TextView)convertView.findViewById(R.id.gift_list_item_giftname_tv);
					itemClass.brandNameView=(TextView)convertView.findViewById(R.id.gift_list_item_brandname_tv);
					itemClass.lockImgView=(ImageView)convertView.findViewById(R.id.gift_list_item_lock_img);
					itemClass.selectedView=(TextView)convertView.findViewById(R.id.gift_list_item_selected_img);
					convertView.setTag(itemClass);
				}
				else {
					itemClass=(ItemClass)convertView.getTag();
				}
				
				 // the special id -10000 shows a local money icon instead of a remote picture
				 if(giftModel.id==ChoiceGiftActivity.RMB_ID)
				 {
					 itemClass.giftImgView.setTag(String.valueOf(R.drawable.gift_cat_money));
					 itemClass.giftImgView.setImageResource(R.drawable.gift_cat_money);
					 
				 }
				 else {
					// The picture address is the photo host path, then the gift's fname, then the
					// size suffix; GiftImgClick passes the same suffix to the preview screen.
					String picSuffix = "@!s-webp";
					String url = "http://img-36.example/photos/" + giftModel.fname
							+ picSuffix;
					imageManager.displayImage(itemClass.giftImgView,
							 url,R.drawable.half_alpha_white_selector);
					// A new listener is made on each bind so a click carries this row's fname, not
					// that of the gift the recycled view showed before.
					itemClass.giftImgView.setOnClickListener(new GiftImgClick(
							giftModel.fname));
				}
				
				 itemClass.giftNameView.setText(giftModel.name);;
				 // Without a brand the text is cleared and hidden, so a recycled row does not keep
				 // the previous gift's brand.
				 if(giftModel.brand!=null)
				 {
					 itemClass.brandNameView.setVisibility(View.VISIBLE);
					 itemClass.brandNameView.setText(giftModel.brand.name);
					 
				 }
				 else {
						itemClass.brandNameView.setVisibility(View.GONE);
						itemClass.brandNameView.setText(null);
					}
				 
				 UserModel userModel=UserModelPreferences.getInstance(mContext).getUserModel();
				 // The row is locked only when both levels are known and the user's is lower. For
				 // example, user level 2 and gift level 3 shows the lock, while a missing user or
				 // level hides it.
				 if(userModel!=null&&userModel.level!=null&&giftModel.level!=null&&userModel.level<giftModel.level)
				 {
					 itemClass.lockImgView.setVisibility(View.VISIBLE);
				 }
				 else {
					 itemClass.lockImgView.setVisibility(View.GONE);
				}
				// The selected row gets the mark, a highlight text colour and a plain colour
				// background; every other row gets the default colour and a selector background.
				if (mCurrentClickItem == position)
				{
					itemClass.selectedView.setVisibility(View.VISIBLE);
					itemClass.giftNameView.setTextColor(mContext.getResources().getColor(R.color.c_f62abf));
					itemClass.bgView.setBackgroundResource(R.color.c_f1f5f6);
				} else {
					itemClass.selectedView.setVisibility(View.GONE);
					itemClass.giftNameView.setTextColor(mContext.getResources().getColor(R.color.c_3B3B3B));
					itemClass.bgView.setBackgroundResource(R.drawable.f0_selector);
				}
			}
		}
		return convertView;
	}
   public void updateList(List<GiftModel> list ,int currentClickItem)
   {
	   dataList=list;
	   // Any negative index becomes -1, which no position matches, so no row is highlighted.
	   if (currentClickItem>=0) {
		   mCurrentClickItem=currentClickItem;
		   
	}
	   else {
		   mCurrentClickItem=-1;
	}
	   // Redraws the list so getView binds the rows again with the new data and highlight.
	   this.notifyDataSetChanged();
   }
   public int getCurrentClickItem() {
		return mCurrentClickItem;
	}
	/**
	 * Child views of one row, cached in the row's tag so findViewById runs only when the row is
	 * inflated.
	 */
	class ItemClass
	{
		View bgView;
		ImageView giftImgView;
		TextView giftNameView;
		TextView brandNameView;
		ImageView lockImgView;
		TextView selectedView;
	}
	/**
	 * mUrl holds the gift's fname; the preview screen receives it as fName, together with the size
	 * suffix and a single-picture flag.
	 */
	class GiftImgClick implements View.OnClickListener
	{
		String mUrl;
		public GiftImgClick(String url)
		{
			mUrl=url;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,
					PreviewPageImgActivity.class);
			intent.putExtra("picSuffix", "@!s-webp");
			intent.putExtra("isOne", true);
			intent.putExtra("fName", mUrl);
			mContext.startActivity(intent);
		}
		
	}
}
