/*
 * Shows ConditionModel labels as a selectable list. The row whose label equals selectedLabel gets
 * a highlight background, a coloured label and a visible marker view. A row with hasSubC true also
 * shows an arrow. update replaces the data and the selected label together and redraws, so moving
 * the highlight takes one call. Rows are recycled through an ItemClass holder stored in the view
 * tag.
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
import co.tormefen.rent.controller.activity.ChoiceDateAddressActivity;

import java.util.List;

public class Condition01ListAdapter extends BaseAdapter {
    ItemClass itemClass;
    Context mContext;
    List<ChoiceDateAddressActivity.ConditionModel> dataList;
    /**
     * Selection is matched by label text with equals, so every row sharing that label is
     * highlighted. A null value highlights no row.
     */
    String selectedLabel;
    
    
    public Condition01ListAdapter(Context context, List<ChoiceDateAddressActivity.ConditionModel> datas, String selectedLabel) {
        super();
        mContext = context;
        dataList = datas;
        this.selectedLabel = selectedLabel;
    }


    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList != null && position >= 0 && (dataList.size() > position) ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(dataList != null && position >= 0 && (dataList.size() > position)){
            ChoiceDateAddressActivity.ConditionModel conditionModel = dataList.get(position);
            
            if(conditionModel != null){
                // An untagged convertView, such as the placeholder returned at the end, is not
                // reused; a new row is inflated.
                if(convertView == null || convertView.getTag() == null){
                    itemClass = new ItemClass();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.module_poi_condition_list_item, null);
                    itemClass.parentV = convertView.findViewById(R.id.module_poi_condition_list_item_parent_ly);
                    itemClass.selectedV = convertView.findViewById(R.id.module_poi_condition_list_item_selected_v);
                    itemClass.labelTv = (TextView) convertView.findViewById(R.id.module_poi_condition_list_item_label_tv);
                    itemClass.arrowImgV = (ImageView) convertView.findViewById(R.id.module_poi_condition_list_item_arrow_imgv);
                    convertView.setTag(itemClass);
                }else{
                    itemClass = (ItemClass) convertView.getTag();
                }
                
                itemClass.labelTv.setText(conditionModel.label);
                //设置箭头
                if(conditionModel.hasSubC != null && conditionModel.hasSubC){
                    itemClass.arrowImgV.setVisibility(View.VISIBLE);
                }else{
                    itemClass.arrowImgV.setVisibility(View.GONE);
                }
                
                //更新点击项
                if(selectedLabel != null && selectedLabel.equals(conditionModel.label)){
                    itemClass.parentV.setBackgroundColor(mContext.getResources().getColor(R.color.c_f8f8f8));
                    itemClass.labelTv.setTextColor(mContext.getResources().getColor(R.color.c_04a6e0));
                    itemClass.selectedV.setVisibility(View.VISIBLE);
                }else{
                    itemClass.parentV.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    itemClass.labelTv.setTextColor(mContext.getResources().getColor(R.color.color_black));
                    itemClass.selectedV.setVisibility(View.GONE);
                }
            }
        }
        
        // An invalid position or a null model falls through to a bare untagged View, so the list
        // never receives null.
        if(convertView == null){
            convertView = new View(mContext);
        }
        return convertView;
    }
    
    
    /**
     * Passing a null list empties the adapter; passing a null label clears the highlight.
     */
    public void update(List<ChoiceDateAddressActivity.ConditionModel> data, String selectLabel){
        this.dataList = data;
        this.selectedLabel = selectLabel;
        notifyDataSetChanged();
    }
    
    public List<ChoiceDateAddressActivity.ConditionModel> getDataList() {
        // Returns the held list itself, so a caller sees the same entries the rows are bound from.
        return this.dataList;
    }
    
    /**
     * Holder cached in the row tag so that rebinding skips the findViewById calls.
     */
    class ItemClass{
        public View parentV;
        public View selectedV;
        public TextView labelTv;
        public ImageView arrowImgV;
    }
}
