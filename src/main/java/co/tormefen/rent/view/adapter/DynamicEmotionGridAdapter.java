/*
 * Supplies grid cells for a list of EmotionModel entries, each showing a cover image read from the
 * app's external cache directory and the entry's name. getView reuses a recycled view when its tag
 * carries an Item holder; otherwise it inflates the item layout and attaches a new holder. The
 * item field points at whichever holder is being filled. A null list counts as empty.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.FileUtil;
import co.tormefen.rent.pojo.EmotionModel;

import java.util.List;

public class DynamicEmotionGridAdapter extends BaseAdapter {

    Context mContext;
    List<EmotionModel> dataList;
    public DynamicEmotionGridAdapter(Context context, List<EmotionModel> data){
        super();
        mContext = context;
        dataList = data;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells rather than throwing.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // A negative or out-of-range position, or a null list, gives null instead of an exception.
        return dataList != null && dataList.size() > i && i >= 0 ? dataList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id belongs to a slot rather than to a particular
        // emotion.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(dataList != null && dataList.size() > i && i >= 0){
            EmotionModel model = dataList.get(i);
            if(model != null){
                // Only a tagged recycled view is reused; an untagged one is discarded and a fresh
                // cell is inflated.
                if(view != null && view.getTag() != null){
                    item = (Item) view.getTag();
                }else{
                    item = new Item();
                    view = LayoutInflater.from(mContext).inflate(R.layout.module_chat_dynamic_emotion_grid_item, null);

                    item.emotionImgV = (ImageView)view.findViewById(R.id.module_chat_dynamic_demotion_grid_item_imgv);
                    item.nameTv = (TextView)view.findViewById(R.id.module_chat_dynamic_demotion_grid_item_name_tv);

                    view.setTag(item);
                }

                // Covers sit in a per-collection folder, so collection_id 7 with cover_fname
                // "a.png" resolves to the cache path plus
                // /tormefen/dyemotion/collection_7/emotions/a.png.
                String cDir = mContext.getExternalCacheDir().getPath() + "/tormefen/dyemotion/collection_" + model.collection_id + "/emotions/";
                String path = cDir +model.cover_fname;
                // If the file is missing or cannot be decoded, the image view keeps its current
                // drawable, which on a recycled cell is the previous entry's cover.
                if(FileUtil.isFileExist(path)){
                    Drawable previewDraw = Drawable.createFromPath(path);
                    if(previewDraw != null)
                        item.emotionImgV.setImageDrawable(previewDraw);
                }

                item.nameTv.setText(model.name);
            }
        }
        // A position with no usable model returns an empty placeholder View when nothing was
        // recycled.
        return view == null ? new View(mContext) : view;
    }

    Item item;
    class Item{
        ImageView emotionImgV;
        TextView nameTv;
    }
}
