/*
 * Supplies full-page clickable images for a ViewPager, one page per Banner in the list passed to
 * the constructor. instantiateItem builds a stretched ImageView, loads the banner image through
 * ImageManager and adds a click handler. The handler opens WebViewActivity with the banner's url
 * and title, then reports a "click_banner" event. The ImageView itself is returned as the page
 * key, so isViewFromObject can match by identity and destroyItem can cast the key back to a View
 * for removal.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.activity.WebViewActivity;
import co.tormefen.rent.model.business.EventReportTask;
import co.tormefen.rent.pojo.Banner;
import co.tormefen.rent.pojo.dto.EventReportMethodParams;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    
    /**
     * Used to create the page views, load images, start the web activity and build the report
     * task.
     */
    Context mContext;
    //banner列表
    List<Banner> bannerList;
    
    public BannerPagerAdapter(Context context, List<Banner> bannerList) {
        mContext = context;
        this.bannerList = bannerList;
    }
    
    @Override
    public int getCount() {
        return bannerList.size();
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView as the page key, so identity comparison is enough
        // to pair a page with its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        //要显示的子view
        ImageView bannImgV = new ImageView(mContext);
        // FIT_XY stretches the image to fill the whole page, ignoring its aspect ratio.
        bannImgV.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        bannImgV.setLayoutParams(l);
        // An out-of-range position or a null banner still yields a blank ImageView, so the pager
        // always gets a view to add and later remove.
        if(position >= 0 && position < bannerList.size()){
            final Banner banner = bannerList.get(position);
            if(banner != null){
                LogUtils.SystemOut("=========== banner.img = "+banner.img);
                // The banner's image name is appended to a fixed photo base path.
                ImageManager.from(mContext).displayImage(bannImgV, "http://img-36.example/photos/"+banner.img, -1);
                bannImgV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // 跳转
                        if(banner.url != null){
                            Intent webIntent = new Intent(mContext, WebViewActivity.class);
                            webIntent.putExtra("Url", banner.url);
                            webIntent.putExtra("webview_title_str", banner.title);
                            mContext.startActivity(webIntent);
                            
                            //统计点击
                            try {
                                EventReportMethodParams erp = new EventReportMethodParams();
                                erp.event = "click_banner";
                                erp.ref_id = banner.id;
                                EventReportTask ert = new EventReportTask(mContext);
                                ert.start(erp);
                            } catch (Exception e) {}
                        }
                    }
                });
            }
        }
        // Adds the new view to the container; the cast assumes the container is a ViewPager.
        ((ViewPager) container).addView(bannImgV);
        // This view becomes the page key that isViewFromObject compares and destroyItem casts back
        // to a View.
        return bannImgV;
    }
    
    /**
     * Removes the page's view from the container.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    
}
