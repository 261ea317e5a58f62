/*
 * Lists emotion collections for management, showing each collection's preview, name and
 * description plus one option button whose role depends on whether
 * EmotionCollectionDBManager.selectById finds the collection locally. The preview is read from the
 * per-collection external cache folder when the file exists; otherwise it is fetched from a remote
 * image host through ImageManager. Clicking the button hides it and reports to the
 * EmotionCollectionOptionClick callback with download true for an unsaved collection and false for
 * a saved one. update swaps in a new list and redraws.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.FileUtil;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.model.db.dbmanager.EmotionCollectionDBManager;
import co.tormefen.rent.pojo.EmotionCollectionModel;

import java.util.List;

public class EmotionManageListAdapter extends BaseAdapter{

    Context mContext;
    List<EmotionCollectionModel> dataList;
    /**
     * May be null, in which case clicking the option button does nothing at all.
     */
    EmotionCollectionOptionClick optionClick;
    public EmotionManageListAdapter(Context context, List<EmotionCollectionModel> data, EmotionCollectionOptionClick click){
        super();
        mContext = context;
        dataList = data;
        optionClick = click;
        // Holds what AppTools.dip2px returns for 6, applied as the top and bottom padding of the
        // option button.
        paddingDP = AppTools.dip2px(mContext, 6);
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return dataList != null && dataList.size() > i && i>= 0 ? dataList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * This holder field is reassigned on every getView call and only refers to the row currently
     * being bound.
     */
    Item item;
    int paddingDP = 0;
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(dataList != null && dataList.size() > i && i >= 0){
            final EmotionCollectionModel collectionModel = dataList.get(i);
            // A row whose model or id is null is not bound, so a recycled view keeps the previous
            // row's content.
            if(collectionModel != null && collectionModel.id != null){
                if(view != null && view.getTag() != null){
                    item = (Item) view.getTag();
                }else{
                    item = new Item();
                    view = LayoutInflater.from(mContext).inflate(R.layout.module_dynamic_emotion_manage_list_item, null);
                    item.previewImgV = (ImageView)view.findViewById(R.id.module_dynamic_emotion_manage_list_item_coverimgv);
                    item.nameTv = (TextView)view.findViewById(R.id.module_dynamic_emotion_manage_list_item_nametv);
                    item.descTv = (TextView)view.findViewById(R.id.module_dynamic_emotion_manage_list_item_desctv);
                    item.optionBtn = (ImageButton)view.findViewById(R.id.module_dynamic_emotion_manage_list_item_option_btn);

                    view.setTag(item);
                }
                boolean isNet;
                // With id 3 and preview_fname "p.png", the preview is looked up at the cache path
                // plus /tormefen/dyemotion/collection_3/emotions/p.png.
                String cDir = mContext.getExternalCacheDir().getPath() + "/tormefen/dyemotion/collection_" + collectionModel.id + "/emotions/";
                String imgPath = cDir+collectionModel.preview_fname;
                // isNet is true when the cached preview is missing and the image must be fetched
                // remotely instead.
                if(!FileUtil.isFileExist(imgPath)){
                    isNet = true;
                }else
                    isNet = false;

                if(!isNet){
                    Drawable previewImgDraw = Drawable.createFromPath(imgPath);
                    if(previewImgDraw != null)
                        item.previewImgV.setImageDrawable(previewImgDraw);
                }else{
                    // The remote address uses preview_fname alone, without the collection id.
                    String url = "http://img-36.emotionhost.example/emotions/" + collectionModel.preview_fname;
                    ImageManager.from(mContext).displayImage(item.previewImgV, url, -1);
                }

                item.nameTv.setText(collectionModel.name);
                item.descTv.setText(collectionModel.desc);

                // A new DB manager is created and queried for each bound row, so this lookup runs
                // on every getView call, including while scrolling.
                EmotionCollectionDBManager collectionDBManager = new EmotionCollectionDBManager(mContext);
                EmotionCollectionModel savedCollectionModel = collectionDBManager.selectById(collectionModel.id);

                // No saved record means the collection is not downloaded yet, so the button shows
                // the download icon on a blue background.
                if(savedCollectionModel == null){
                    item.optionBtn.setVisibility(View.VISIBLE);
                    item.optionBtn.setImageResource(R.drawable.cloud_download);
                    item.optionBtn.setBackgroundResource(R.drawable.blue_btn_selector);
                    // The listener is replaced on each binding, so a recycled button always
                    // reports its current row's collection, captured through the final
                    // collectionModel.
                    item.optionBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(optionClick != null) {
                                // The button is hidden before the callback runs; the next binding
                                // of this row sets it visible again.
                                view.setVisibility(View.INVISIBLE);
                                optionClick.onOption(true, collectionModel, view);
                            }
                        }
                    });
                    // Padding is set after setBackgroundResource because setting a background
                    // applies that drawable's own padding, which would otherwise override it.
                    item.optionBtn.setPadding(0, paddingDP, 0, paddingDP);
                }else{
                    item.optionBtn.setVisibility(View.VISIBLE);
                    item.optionBtn.setImageResource(R.drawable.delete);
                    item.optionBtn.setBackgroundResource(R.drawable.gray_bg_selector);
                    item.optionBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(optionClick != null) {
                                view.setVisibility(View.INVISIBLE);
                                optionClick.onOption(false, collectionModel, view);
                            }
                        }
                    });
                    item.optionBtn.setPadding(0, paddingDP, 0, paddingDP);
                }
            }
        }
        // A position with no usable model returns an empty placeholder View when nothing was
        // recycled.
        return view == null ? new View(mContext) : view;
    }

    /**
     * Replaces the list reference itself and calls notifyDataSetChanged so the attached list
     * rebinds every visible row against it.
     */
    public void update(List<EmotionCollectionModel> data){
        dataList = data;
        notifyDataSetChanged();
    }

    class Item{
        ImageView previewImgV;
        TextView nameTv;
        TextView descTv;
        ImageButton optionBtn;
    }

    /**
     * download is true for an unsaved collection and false for a saved one, and view is the
     * clicked button, already made invisible.
     */
    public interface EmotionCollectionOptionClick{
        void onOption(boolean download, EmotionCollectionModel model, View view);
    }
}
