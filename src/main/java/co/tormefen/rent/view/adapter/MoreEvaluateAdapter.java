/*
 * Lists evaluations, each row showing the reviewer's name, the text, a relative time and a
 * five-star rating. getView inflates a row or reuses the ItemClass kept in its tag and stores it
 * in the shared item field. setItem then fills that holder, so it must run only right after
 * getView has set item. updateAdapter swaps the list and redraws.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.pojo.Evaluation;

import java.io.Serializable;
import java.util.List;

public class MoreEvaluateAdapter extends BaseAdapter implements Serializable {
	protected LayoutInflater mInflater = null;
	protected List<Evaluation> mDataList = null;
	protected Context mContext = null;

	private ImageManager imageManager = null;

	public MoreEvaluateAdapter(Context context, List<Evaluation> dataList) {
		mContext = context;
		this.mDataList = dataList;
		mInflater = LayoutInflater.from(mContext);
		this.imageManager = ImageManager.from(this.mContext);
	}

	@Override
	public int getCount() {
		// Unlike getView, getCount and getItem read the list without a null check, so a list must
		// be set before the view asks for rows.
		return mDataList.size();
	}

	@Override
	public Evaluation getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holder of the row currently being bound, shared between getView and setItem.
	 */
	ItemClass item;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mDataList != null && mDataList.size() > position) {
			Evaluation evaluation = mDataList.get(position);
			if (evaluation != null) {
				// A view without a tag is inflated fresh rather than reused.
				if (convertView == null || convertView.getTag() == null) {
					convertView = mInflater.inflate(R.layout.module_more_evaluate_list_item, null);
					item = new ItemClass();

					item.nickTv = (TextView) convertView.findViewById(R.id.module_more_evaluate_list_item_nick_tv);
					item.rentContentTv = (TextView) convertView
							.findViewById(R.id.module_more_evaluate_list_item_content_tv);
					item.rentTimeTv = (TextView) convertView.findViewById(R.id.module_more_evaluate_list_item_time_tv);
					item.evaluateStarImg1 = (ImageView) convertView
							.findViewById(R.id.module_more_evaluate_list_item_star_img_1);
					item.evaluateStarImg2 = (ImageView) convertView
							.findViewById(R.id.module_more_evaluate_list_item_star_img_2);
					item.evaluateStarImg3 = (ImageView) convertView
							.findViewById(R.id.module_more_evaluate_list_item_star_img_3);
					item.evaluateStarImg4 = (ImageView) convertView
							.findViewById(R.id.module_more_evaluate_list_item_star_img_4);
					item.evaluateStarImg5 = (ImageView) convertView
							.findViewById(R.id.module_more_evaluate_list_item_star_img_5);

					convertView.setTag(item);
				} else {
					item = (ItemClass) convertView.getTag();
				}
				// Fills the holder that was just assigned to item above.
				setItem(evaluation);
			}
		}
		return convertView == null ? new View(mContext) : convertView;
	}

	/**
	 * Protected so subclasses can change how a row is filled; it writes into item, so it relies on
	 * getView having set that field first.
	 */
	protected void setItem(Evaluation evaluation) {
		if (evaluation != null) {
			item.nickTv.setText(evaluation.user.name);
			item.rentContentTv.setText(evaluation.content);
			// A missing created_at shows an empty time instead of passing null to the formatter.
			if (evaluation.created_at != null)
				item.rentTimeTv.setText(DateFormatUtil.getNoticeString(evaluation.created_at));
			else
				item.rentTimeTv.setText("");
			// The rating is the integer average of the three points, rounded down; for example, 5,
			// 4 and 4 sum to 13, and 13 / 3 gives 4.
			int star = (evaluation.look_point + evaluation.time_point + evaluation.talk_point) / 3;
			// Star n is gold when star is greater than n-1, so a rating of 0 or less shows all
			// gray and 5 or more shows all five gold; a rating of 4 shows four gold stars and one
			// gray.
			item.evaluateStarImg1.setImageResource(star > 0 ? R.drawable.starlarge_25 : R.drawable.stargray_25);
			item.evaluateStarImg2.setImageResource(star > 1 ? R.drawable.starlarge_25 : R.drawable.stargray_25);
			item.evaluateStarImg3.setImageResource(star > 2 ? R.drawable.starlarge_25 : R.drawable.stargray_25);
			item.evaluateStarImg4.setImageResource(star > 3 ? R.drawable.starlarge_25 : R.drawable.stargray_25);
			item.evaluateStarImg5.setImageResource(star > 4 ? R.drawable.starlarge_25 : R.drawable.stargray_25);
		}
	}

	class ItemClass {
		TextView nickTv;
		TextView rentContentTv;
		TextView rentTimeTv;
		ImageView evaluateStarImg1;
		ImageView evaluateStarImg2;
		ImageView evaluateStarImg3;
		ImageView evaluateStarImg4;
		ImageView evaluateStarImg5;
	}

	public void updateAdapter(List<Evaluation> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();
	}

	public List<Evaluation> getmDataList() {
		return mDataList;
	}

}
