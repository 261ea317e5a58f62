/*
 * Renders coin log entries as rows showing a comment, a signed coin amount, a "base + change =
 * result" expression and a time. The list starts null, so the adapter shows no rows until
 * updateList supplies data and triggers a redraw. getView returns a bare or recycled view for a
 * null list, an out-of-range position or a null entry. Each inflated row keeps its four text views
 * in a ViewHolder stored as the view's tag.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.pojo.CoinLogModel;

import java.util.List;

public class ExpenseDetailAdapter extends BaseAdapter {
	/**
	 * Holds the row bound most recently; every getView call overwrites it, so it is not per-row
	 * state.
	 */
	ViewHolder itemClass;
	Context mContext;
	private List<CoinLogModel> dataList;

	public ExpenseDetailAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return (dataList == null ? 0 : dataList.size());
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
		if (dataList == null || position < 0 || dataList.size() <= position){
			return (convertView == null ? new View(mContext) : convertView);
		}
		
		CoinLogModel logModel = dataList.get(position);
		if(logModel == null){
			return (convertView == null ? new View(mContext) : convertView);
		}
		
		// Rows are inflated when no recycled view is given or it carries no ViewHolder tag (an
		// untagged placeholder); a tagged recycled view comes from this branch.
		if (convertView == null || convertView.getTag() == null) {
			itemClass = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.expense_detail_list_item, null);
			itemClass.commentTv = (TextView) convertView.findViewById(R.id.expense_detail_list_item_comment_tv);
			itemClass.coinsTv = (TextView) convertView.findViewById(R.id.expense_detail_list_item_coins_tv);
			itemClass.expressionTv = (TextView) convertView.findViewById(R.id.expense_detail_list_item_expression_tv);
			itemClass.ctimeTv = (TextView) convertView.findViewById(R.id.expense_detail_list_item_ctime_tv);
			convertView.setTag(itemClass);
		} else {
			itemClass = (ViewHolder) convertView.getTag();
		}
		
		itemClass.commentTv.setText(logModel.comment);
		
		// The sign comes from type, not from coins. A positive type adds "+" and turns the text
		// green, and zero or a negative type adds "-" and turns it red. For example, type 1 with
		// coins 5 gives "+5".
		String coins = "";
		if(logModel.type != null){
			coins += (logModel.type > 0 ? "+" : "-");
			if(logModel.type > 0){
				itemClass.coinsTv.setTextColor(mContext.getResources().getColor(R.color.color_green));
			}else{
				itemClass.coinsTv.setTextColor(mContext.getResources().getColor(R.color.color_red));
			}
		}
		coins += logModel.coins;
		itemClass.coinsTv.setText(coins);
		
		// A null base or affect becomes an empty string. Base 100, coins text "+5" and affect 105
		// give "100+5=105", and with both missing the result is "+5=".
		String expression = "" + (logModel.base != null ? logModel.base : "") + coins + "=" + (logModel.affect != null ? logModel.affect : "");
		itemClass.expressionTv.setText(expression);
		itemClass.ctimeTv.setText(logModel.ctime);
		
		return convertView;
	}

	/**
	 * Stores the caller's list reference and asks attached views to rebind; passing null shows
	 * zero rows.
	 */
	public void updateList(List<CoinLogModel> data) {
	    dataList = data;
	    notifyDataSetChanged();
    }

	class ViewHolder {
		TextView commentTv;
		TextView coinsTv;
		TextView expressionTv;
		TextView ctimeTv;
	}
}
