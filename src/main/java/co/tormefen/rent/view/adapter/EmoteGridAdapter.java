/*
 * Supplies grid cells for emote keyboard pages, where each entry is a string code. A code equal to
 * the decimal text of the backspace selector's resource id shows that selector. A code found in
 * RentApplication.emoteResourceMap is decoded into a bitmap from the mapped drawable, and any
 * other code clears the image. Holders are reused through the view tag, and the item field points
 * at the holder being filled.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import co.tormefen.rent.R;
import co.tormefen.rent.RentApplication;

import java.util.List;

public class EmoteGridAdapter extends BaseAdapter {

    Context mContext;
    List<String> dataList;

    public EmoteGridAdapter(Context context, List<String> datas){
        super();
        mContext = context;
        dataList = datas;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells rather than throwing.
        return dataList != null ? dataList.size () : 0;
    }

    @Override
    public Object getItem(int i) {
        // A negative or out-of-range position, or a null list, gives null instead of an exception.
        return dataList != null && i < dataList.size() && i >= 0 ? dataList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(dataList != null && i>=0 && i < dataList.size()){
            String emoteCode = dataList.get(i);
            // A null or empty code skips binding entirely, so a recycled view keeps its old image
            // and a fresh slot returns a blank View.
            if(emoteCode != null && emoteCode.length() > 0){
                if(view != null && view.getTag() != null){
                    item = (Item) view.getTag();
                }else{
                    view = LayoutInflater.from(mContext).inflate(R.layout.module_emote_grid_item, null);

                    item = new Item();
                    item.emoteImgV = (ImageView)view.findViewById(R.id.module_emote_grid_item_imgv);

                    view.setTag(item);
                }
                // The backspace key is stored as its resource id in string form, so it has to be
                // matched before the emote map lookup.
                if(emoteCode.equals(String.valueOf(R.drawable.backspace_selector))){
                    item.emoteImgV.setImageResource(R.drawable.backspace_selector);
                }else if(RentApplication.emoteResourceMap.containsKey(emoteCode)){
                    int srcId = RentApplication.emoteResourceMap.get(emoteCode);
                    // decodeResource returns null when the drawable cannot be decoded as a bitmap,
                    // and in that case the image is cleared with resource 0.
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),srcId);
                    if(bitmap != null){
                        item.emoteImgV.setImageBitmap(bitmap);
                    }else
                        item.emoteImgV.setImageResource(0);
                }else{
                    // Clearing here stops a recycled cell from still showing the emote of its
                    // earlier position.
                    item.emoteImgV.setImageResource(0);
                }

            }
        }
        return view == null ? new View(mContext) : view;
    }

    Item item;
    class Item{
        ImageView emoteImgV;
    }
}
