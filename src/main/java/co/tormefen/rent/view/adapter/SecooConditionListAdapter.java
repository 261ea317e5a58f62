/*
 * Shows filter conditions in one of two modes chosen by update. In flat mode only the first
 * SecooFiltersModel is used, and each row is one of its filter items on a single line. In grouped
 * mode each row is a whole model: its title plus a table of its items, groupColumn cells per row,
 * rebuilt by buildMultiColumnV on every bind. In both modes an item whose name is in the list
 * stored under selectedStrMapKey is highlighted. Clicks pass the owning model and the item to the
 * listener. update sets the data, mode, column count, key and listener together.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.pojo.SecooFilterItem;
import co.tormefen.rent.pojo.SecooFiltersModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Secoo分类
 * 二级列表目录
 *
 */
public class SecooConditionListAdapter extends BaseAdapter {
	
	public static final String CATEGORY_KEY = "categoryKey";
	public static final String ORDER_BY_KEY = "orderByKey";
	public static final String BRAND_KEY = "brandKey";
	public static final String FILTER_KEY = "filterKey";
	
	/**
	 * Receives both the group and the clicked item, so one listener can serve every group.
	 */
	public interface OnConditionClickListener{
		public void onConditionClick(SecooFiltersModel filtersModel,SecooFilterItem filterItem);
	}

	List<SecooFiltersModel> mData;
	Context mContext;
	Item item;
	/**
	 * Both are set only by update. groupColumn is the number of cells per row in grouped mode and
	 * must be at least 1 there, since buildMultiColumnV computes size % groupColumn.
	 */
	boolean isGroupBy = false;
	int groupColumn = 1;
	OnConditionClickListener onConditionClickListener;
	/**
	 * Name of the list in selectedStrMap that holds the selected item names; those names are
	 * compared with SecooFilterItem.name.
	 */
	String selectedStrMapKey;
	/**
	 * Starts empty in the constructor. setSelectedStrMap replaces it without redrawing, and edits
	 * to its lists also need a later update or notifyDataSetChanged before they show.
	 */
	Map<String, List<String>> selectedStrMap;

	/**
	 * Pixel sizes computed once from 15, 12 and 9 through AppTools.dip2px: the top margin of each
	 * grouped row and the check icon's width and height.
	 */
	int columnTopMargin;
	int checkImgWidth;
	int checkImgHeight;
	
	public SecooConditionListAdapter(Context context) {
		mContext = context;
		columnTopMargin = AppTools.dip2px(mContext, 15);
		checkImgWidth = AppTools.dip2px(mContext, 12);
		checkImgHeight =  AppTools.dip2px(mContext, 9);
		selectedStrMap = new HashMap<String, List<String>>();
	}

	@Override
	public int getCount() {
		// Grouped mode, or a null first model, counts models; flat mode counts the first model's
		// items. For data [A with 5 items, B with 3], flat gives 5 and grouped gives 2.
		int result = 0;
		if(mData != null && mData.size() > 0){
			SecooFiltersModel filtersModel = mData.get(0);
			if(filtersModel == null || isGroupBy){
				result = mData.size();
			}else{
				result = filtersModel.filterItem != null? filtersModel.filterItem.size():0;
			}
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		// Mirrors getCount, so it returns a SecooFiltersModel in grouped mode and a
		// SecooFilterItem in flat mode; callers must check which they got.
		if(mData != null && mData.size() > 0){
			SecooFiltersModel filtersModel = mData.get(0);
			if(filtersModel == null || isGroupBy){
				return (mData.size() > position && position >= 0)?mData.get(position):null;
			}else{
				return (filtersModel.filterItem != null && filtersModel.filterItem.size() > position && position >= 0)?
						filtersModel.filterItem.get(position):null;
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(mData != null && mData.size() > 0){
			// One inflated layout serves both modes. The branch below shows one root and hides the
			// other, so a row recycled across a mode change still looks right.
			if(convertView != null && convertView.getTag() != null){
				item = (Item)convertView.getTag();
			}else{
				item = new Item();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.secoo_condition_list_item, null);
				item.singleLineV = convertView.findViewById(R.id.secoo_condition_list_item_single_line_rootly);
				item.multiColumnV = convertView.findViewById(R.id.secoo_condition_list_item_multi_root_ly);
				
				item.singleNameTv = (TextView)convertView.findViewById(
						R.id.secoo_condition_list_item_single_name_tv);
				
				item.groupTitleTv = (TextView)convertView.findViewById(
						R.id.secoo_condition_list_item_group_title_tv);
				
				item.columnTableLy = (LinearLayout)convertView.findViewById(
						R.id.secoo_condition_list_item_multi_column_table_ly);
				convertView.setTag(item);
			}
			
			if(isGroupBy){
				item.singleLineV.setVisibility(View.GONE);
				item.multiColumnV.setVisibility(View.VISIBLE);
				buildMultiColumnV(position);
			}else{
				
				item.singleLineV.setVisibility(View.VISIBLE);
				item.multiColumnV.setVisibility(View.GONE);
				// Flat mode only ever reads the first model; further models are not shown.
				final SecooFiltersModel filtersModel = mData.get(0);
				if(filtersModel != null){
					final List<SecooFilterItem> filterItems = filtersModel.filterItem;
					if(filterItems != null && filterItems.size() > position && position >= 0){
						
						final SecooFilterItem filterItem  = filterItems.get(position);
						if(filterItem != null){
							item.singleNameTv.setText(filterItem.name);
							
						    // With a null map or key the text color is not touched, so a recycled
						    // row keeps whatever color it had.
						    if(selectedStrMap != null && selectedStrMapKey != null){
						    	List<String> selectedStrList = selectedStrMap.get(selectedStrMapKey);
								if(selectedStrList != null){
									if(selectedStrList.contains(filterItem.name)){
										item.singleNameTv.setTextColor(mContext.getResources().getColor(R.color.c_3B3B3B));
									}else{
										item.singleNameTv.setTextColor(mContext.getResources().getColor(R.color.c_6e6e6e));
									}
								}else{
									item.singleNameTv.setTextColor(mContext.getResources().getColor(R.color.c_6e6e6e));
								}
						    }
						    
							// The listener is replaced on every bind so it captures this row's
							// model and item. onConditionClickListener is read at click time, so
							// the one from the latest update is used.
							item.singleLineV.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(onConditionClickListener != null){
										onConditionClickListener.onConditionClick(filtersModel, filterItem);
									}
								}
							});
						}
					}
				}
			}
		}
		
		return convertView != null?convertView:new View(mContext);
	}
	
	/**
	 * Fills the holder bound by the current getView call. It clears all old cells and builds new
	 * rows and TextViews from scratch on each bind, so nothing inside the table is recycled.
	 */
	private void buildMultiColumnV(int position){
		item.columnTableLy.removeAllViews();
		if(position < mData.size() && position >= 0){
			final SecooFiltersModel filtersModel = mData.get(position);
			if(filtersModel != null){
				item.groupTitleTv.setText(filtersModel.name);
				final List<SecooFilterItem> filterItems = filtersModel.filterItem;
				if(filterItems != null && filterItems.size() > 0){
					int rowNum;
					// rowNum is the ceiling of size / groupColumn. With 3 columns, 7 items gives 7
					// % 3 = 1, so 7 / 3 + 1 = 3 rows; 6 items gives 2 rows; 2 items gives 1 row.
					if(filterItems.size() < groupColumn){
						rowNum = 1;
					}else if(filterItems.size() % groupColumn > 0){
						rowNum = filterItems.size() / groupColumn + 1;
					}else{
						rowNum = filterItems.size() / groupColumn;
					}
					for(int r = 0 ; r < rowNum ; r++){
						int firstIndex = r * groupColumn;
						
						LinearLayout itemLy = new LinearLayout(mContext);
						android.widget.LinearLayout.LayoutParams lllp = 
								new android.widget.LinearLayout.LayoutParams(
										LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						lllp.setMargins(0, columnTopMargin, 0, 0);
						itemLy.setLayoutParams(lllp);
						itemLy.setOrientation(LinearLayout.HORIZONTAL);
						// Each cell has weight 1 against a sum of groupColumn, so cells get equal
						// widths and a short last row leaves its unused slots blank. With 7 items
						// in 3 columns, the last row holds only index 6, in its first third.
						itemLy.setWeightSum(groupColumn);
						for(int c = 0 ; c < groupColumn ; c++){
							int dataIndex = firstIndex + c;
							// Skips the slots past the end of the list in the last row.
							if(dataIndex < 0 || filterItems.size() <= dataIndex){
								continue;
							}
							
							final SecooFilterItem filterItem = filterItems.get(dataIndex);
							
							TextView columnTv = new TextView(mContext);
							columnTv.setText(filterItem.name);
							columnTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							
							columnTv.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(onConditionClickListener != null){
										onConditionClickListener.onConditionClick(filtersModel, filterItem);
									}
								}
							});
							// Without a selection map and key, every cell is shown unselected.
							{
								List<String> selectedStrList = (selectedStrMap != null && selectedStrMapKey != null)?
										selectedStrMap.get(selectedStrMapKey):null;
								// A selected cell puts the text, sized to its content, and a check
								// icon inside a weight-1 group, so the icon sits just after the
								// name. An unselected cell is the weight-1 TextView alone.
								if(selectedStrList != null && selectedStrList.contains(filterItem.name)){
									
									android.widget.LinearLayout.LayoutParams clp = 
											new android.widget.LinearLayout.LayoutParams(
													LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
									columnTv.setLayoutParams(clp);
									columnTv.setTextColor(mContext.getResources().getColor(R.color.c_fb32a8));
									
									LinearLayout itemGroup = new LinearLayout(mContext);
									android.widget.LinearLayout.LayoutParams iglp = 
											new android.widget.LinearLayout.LayoutParams(
											LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1.0F);
									itemGroup.setLayoutParams(iglp);
									itemGroup.setOrientation(LinearLayout.HORIZONTAL);
									
									ImageView checkImgV = new ImageView(mContext);
									android.widget.LinearLayout.LayoutParams cilp = 
											new android.widget.LinearLayout.LayoutParams(checkImgWidth, checkImgHeight);
									cilp.gravity = Gravity.CENTER_VERTICAL;
									// This 10 is raw pixels, unlike the dip2px sizes above.
									cilp.setMargins(10, 0, 0, 0);
									checkImgV.setLayoutParams(cilp);
									checkImgV.setImageResource(R.drawable.check);
									
									itemGroup.addView(columnTv);
									itemGroup.addView(checkImgV);
									
									itemLy.addView(itemGroup);
								}else{
									android.widget.LinearLayout.LayoutParams clp = 
											new android.widget.LinearLayout.LayoutParams(
													LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1.0F);
									columnTv.setLayoutParams(clp);
									columnTv.setTextColor(mContext.getResources().getColor(R.color.c_5c5c5c));
									itemLy.addView(columnTv);
								}
							}
						}
						item.columnTableLy.addView(itemLy);
					}
				}
			}
		}
		
	}
	
	/**刷新*/
	public void update(List<SecooFiltersModel> data,boolean isGroupBy,
			int group,String selectedMapKey,OnConditionClickListener conditionListener){
		mData = data;
		this.isGroupBy = isGroupBy;
		this.groupColumn = group;
		this.onConditionClickListener = conditionListener;
		this.selectedStrMapKey = selectedMapKey;
		notifyDataSetChanged();
	}

	public Map<String, List<String>> getSelectedStrMap() {
		return selectedStrMap;
	}

	public void setSelectedStrMap(Map<String, List<String>> selectedStrMap) {
		this.selectedStrMap = selectedStrMap;
	}

	class Item{
		
		View singleLineV;
		View multiColumnV;
		TextView singleNameTv;
		TextView groupTitleTv;
		LinearLayout columnTableLy;
	}
}
