/*
 * Shows ConditionModel labels in a plain list, colouring the label that equals selectedLabel and
 * drawing every other label in black. It inflates the same row layout as the first-level condition
 * list but binds only the label, leaving the layout's other views untouched. update swaps the data
 * and the selection together and redraws. Rows are recycled through an Item holder kept in the
 * view tag.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.ChoiceDateAddressActivity;

import java.util.List;

public class Condition02ListAdapter extends BaseAdapter {
    /**
     * Holder for the row being bound, reassigned on every getView call.
     */
    Item item;
    Context mContext;
    List<ChoiceDateAddressActivity.ConditionModel> dataList;
    /**
     * Compared with each label by equals; null means no row is coloured as selected.
     */
    String selectedLabel;;
    
    
    public Condition02ListAdapter(Context context, List<ChoiceDateAddressActivity.ConditionModel> datas, String selectedLabel) {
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
        return dataList != null && position >= 0 && dataList.size() > position ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(dataList != null && position >= 0 && dataList.size() > position){
            ChoiceDateAddressActivity.ConditionModel conditionModel = dataList.get(position);
            if(conditionModel != null){
                // A missing or untagged convertView is replaced by a newly inflated row, so the
                // placeholder View below is never reused.
                if(convertView == null || convertView.getTag() == null){
                    item = new Item();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.module_poi_condition_list_item, null);
                    item.labelTv = (TextView) convertView.findViewById(R.id.module_poi_condition_list_item_label_tv);
                    convertView.setTag(item);
                }else{
                    item = (Item) convertView.getTag();
                }
                item.labelTv.setText(conditionModel.label);
                //更新点击项
                if(selectedLabel != null && selectedLabel.equals(conditionModel.label)){
                    item.labelTv.setTextColor(mContext.getResources().getColor(R.color.c_04a6e0));
                }else{
                    item.labelTv.setTextColor(mContext.getResources().getColor(R.color.color_black));
                }
            }
        }
        
        // An invalid position or a null model yields a bare untagged View rather than null.
        if(convertView == null){
            convertView = new View(mContext);
        }
        return convertView;
    }
    
    /**
     * A null list empties the adapter, and a null label clears the selection colour.
     */
    public void update(List<ChoiceDateAddressActivity.ConditionModel> data, String selectLabel){
        this.dataList = data;
        this.selectedLabel = selectLabel;
        notifyDataSetChanged();
    }
    
    public List<ChoiceDateAddressActivity.ConditionModel> getDataList() {
        // Returns the list reference held by the adapter, not a copy.
        return this.dataList;
    }
    
    class Item{
        public TextView labelTv;
    }
}
