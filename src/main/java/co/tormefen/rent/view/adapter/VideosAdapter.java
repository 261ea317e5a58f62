/*
 * Shows bought videos as rows with a thumbnail and the uploader's name, and opens the video in an
 * external player when the thumbnail area is tapped. The list starts empty and is filled through
 * updateList. getView reuses tagged rows, builds the image and video addresses from the model's
 * file names, and hands the image to ImageManager for display.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.pojo.VideoModel;

import java.util.List;

public class VideosAdapter extends BaseAdapter {
    Context mContext;
    List<VideoModel> dataList;
    ImageManager imageManager;
    /**
     * dataList stays null until updateList is called, so the adapter reports zero rows until then.
     */
    public VideosAdapter(Context mContext) {
        this.mContext = mContext;
        imageManager = ImageManager.from(mContext);
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (dataList != null && position >= 0 && dataList.size() > position) ? dataList.get(position) : null;
    }
    /**
     * Holder of the row being bound, reassigned on every getView call.
     */
    ItemClass itemClass;
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(dataList != null && dataList.size() > position && position >= 0){
            VideoModel videoModel = dataList.get(position);
            if(videoModel != null){
                // Rows are recycled only when convertView carries a holder tag, so every row
                // inflated here must get its holder set as its tag.
                if(convertView == null || convertView.getTag() == null){
                    itemClass = new ItemClass();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.bought_video_list_item, null);
                    itemClass.fnameImgView = (ImageView) convertView.findViewById(R.id.bought_video_list_item_fname_imgv);

                    itemClass.usernameTv = (TextView)convertView.findViewById(R.id.bought_video_list_item_username_tv);

                    itemClass.fnameLayout = (ViewGroup) convertView.findViewById(R.id.bought_video_list_item_fname_layout);
                    convertView.setTag(itemClass);
                }else {
                    itemClass = (ItemClass)convertView.getTag();
                }
                // The thumbnail address is the image host, then fname as it is with no encoding,
                // then a fixed suffix.
                String url = "http://img-36.media.example/photos/" + videoModel.fname + "@!s-webp";
                imageManager.displayImage(itemClass.fnameImgView, url, R.drawable.round_rect_white_bg);
                if(videoModel.videoUser != null) {
                    itemClass.usernameTv.setText(videoModel.videoUser.name);
                }

                // Declared final so the click listener below can capture it; a fresh listener is
                // set on each bind, so a recycled row opens the video it now shows.
                final String videoPath = "http://cdn-58.media.example/videos/"+videoModel.fvideo;
                itemClass.fnameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(videoPath);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // ACTION_VIEW with the video/mp4 type lets the system pick an installed
                        // app that can play the address.
                        intent.setDataAndType(uri, "video/mp4");
                        mContext.startActivity(intent);
                    }
                });

            }
        }

        // Falls back to an empty View so the list never gets null.
        return (convertView == null) ? new View(mContext) : convertView;
    }

    /**
     * Replaces the list and notifies observers; passing null empties the list.
     */
    public void updateList(List<VideoModel> videos){
        this.dataList = videos;
        notifyDataSetChanged();
    }

    class ItemClass{
        ImageView fnameImgView;
        TextView usernameTv;
        ViewGroup fnameLayout;
    }

}
