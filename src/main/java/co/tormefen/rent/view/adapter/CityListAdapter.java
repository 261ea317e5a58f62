/*
 * Shows CityModel entries as list rows and recycles rows through an ItemClass holder kept in each
 * view's tag. A model with a non-empty key gets its key text plus a divider line above and below
 * the title. A model with a null or empty key shows only the title. updateList swaps in a new
 * list, or null, and redraws.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.pojo.CityModel;

import java.util.List;

public class CityListAdapter extends BaseAdapter {
    ItemClass itemClass;
    /**
     * May be null, in which case getCount returns 0 and getView returns a placeholder.
     */
    private List<CityModel> mDataList;
    Context mContext;
    
    public CityListAdapter(Context context, List<CityModel> dataList) {
        mContext = context;
        mDataList = dataList;
    }
    
    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for negative positions, positions at or beyond the size, or a missing list.
        return mDataList != null && position >= 0 && mDataList.size() > position ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns convertView as is when the position or model is invalid, or a bare placeholder
        // View if nothing was recycled; rows are recycled only when they carry the holder tag.
        if(mDataList != null && position >= 0 && mDataList.size() > position){
            CityModel cityModel = mDataList.get(position);
            if(cityModel != null){
                // Untagged views, such as the placeholder this method returns, are replaced by a
                // freshly inflated row rather than reused.
                if(convertView == null || convertView.getTag() == null){
                    itemClass = new ItemClass();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.module_choice_city_item, null);
                    itemClass.keyTv = (TextView) convertView.findViewById(R.id.module_choice_city_item_key_tv);
                    itemClass.titleTv = (TextView) convertView.findViewById(R.id.module_choice_city_item_title_tv);
                    itemClass.topLine = convertView.findViewById(R.id.module_choice_city_top_line);
                    itemClass.bottomLine = convertView.findViewById(R.id.module_choice_city_bottom_line);
                    convertView.setTag(itemClass);
                }else{
                    itemClass = (ItemClass) convertView.getTag();
                }
                // Both branches set all three visibilities because rows are recycled. For example,
                // a row first bound to a model with key "A" and then reused for a model with a
                // null key has its key text and both lines hidden again instead of keeping them.
                if(cityModel.key == null || cityModel.key.length() <= 0){
                    itemClass.keyTv.setVisibility(View.GONE);
                    itemClass.topLine.setVisibility(View.GONE);
                    itemClass.bottomLine.setVisibility(View.GONE);
                    itemClass.titleTv.setText(cityModel.title);
                    
                }else{
                    itemClass.keyTv.setVisibility(View.VISIBLE);
                    itemClass.topLine.setVisibility(View.VISIBLE);
                    itemClass.bottomLine.setVisibility(View.VISIBLE);
                    itemClass.keyTv.setText(cityModel.key);
                    // The title is set in both branches, so a recycled row never shows the
                    // previous city's title.
                    itemClass.titleTv.setText(cityModel.title);
                }
            }
        }
        return convertView == null ? new View(mContext) : convertView;
    }

    public void updateList(List<CityModel> list) {
        // Replaces the list reference itself and asks the list view to redraw.
        this.mDataList = list;
        notifyDataSetChanged();
    }
    
    /**
     * Holds the row's four child views so that rebinding a recycled row needs no lookups.
     */
    class ItemClass{
        TextView keyTv;
        View topLine;
        TextView titleTv;
        View bottomLine;
    }
}
