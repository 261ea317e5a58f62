package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.AppConstant;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.RentDealModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.enums.EDealStatus;
import co.tormefen.rent.view.customview.CircularImage;

import java.io.Serializable;
import java.util.List;

/**
 * List adapter for rent deals; each row shows the other party of the deal, time, place, price,
 * unread count and a status-dependent action button whose clicks go to the BtnOnClickListener.
 */
public class DealsAdapter extends BaseAdapter implements Serializable {

    // 按钮颜色种类
    final String GREEN = "green";
    final String GREY = "grey";
    final String PURPLE = "purple";
    final String RED = "red";

    protected LayoutInflater mInflater = null;
    protected List<RentDealModel> mDataList = null;
    protected Context mContext = null;
    private ImageManager imageManager = null;
    BtnOnClickListener btnOnClick;

    /**
     * dataList must not be null: getCount calls size() on it directly, unlike the emotion
     * adapters.
     */
    public DealsAdapter(Context context, List<RentDealModel> dataList, BtnOnClickListener btnOnClick) {
        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(mContext);
        imageManager = ImageManager.from(mContext);

        this.btnOnClick = btnOnClick;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public RentDealModel getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows with a null model or an out-of-range position are left unfilled; a recycled
        // convertView is then returned as it was.
        if (mDataList != null && mDataList.size() > position) {
            final RentDealModel datesModel = mDataList.get(position);
            if (datesModel != null) {
                if (convertView == null || convertView.getTag() == null) {
                    convertView = mInflater.inflate(R.layout.module_dates_list_item, null);
                    // The holder is kept in the shared field item, which setItem reads, so setItem
                    // must run only after item is set for this row.
                    item = new ViewHolder();
                    item.avatarImage = (CircularImage)convertView.findViewById(R.id.module_dates_list_item_faceimg);
                    item.orderStateImage = (ImageView)convertView.findViewById(R.id.module_dates_list_item_order_state_img);

                    item.orderStateTv = (TextView)convertView.findViewById(R.id.module_dates_list_item_order_state_tv);
                    item.rentTimeTv = (TextView)convertView.findViewById(R.id.module_dates_list_item_rent_time_tv);
                    item.locationTv = (TextView)convertView.findViewById(R.id.module_dates_list_item_location_tv);
                    item.priceTv = (TextView)convertView.findViewById(R.id.module_dates_list_item_rent_price_tv);
                    item.firstBtn = (Button)convertView.findViewById(R.id.module_dates_list_item_first_btn);
                    item.bottomLine = (TextView)convertView.findViewById(R.id.module_dates_list_item_bottom_line);
                    item.unreadCountTv = (TextView)convertView.findViewById(R.id.module_dates_list_item_unread_count_tv);
                    convertView.setTag(item);
                } else {
                    item = (ViewHolder) convertView.getTag();
                }
                // The divider is hidden only under the last row and must be reset to VISIBLE
                // otherwise, because recycled views keep the last state.
                if (position == mDataList.size() - 1)
                    item.bottomLine.setVisibility(View.GONE);
                else
                    item.bottomLine.setVisibility(View.VISIBLE);

                setItem(datesModel);

                // Listeners are replaced on every bind so a recycled row reports its current deal
                // and position, not those of its earlier owner.
                item.avatarImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        btnOnClick.tapOnAvatar(datesModel, position);
                    }
                });

                item.firstBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        btnOnClick.firstBtnClick(datesModel, position);
                    }
                });
            }
        }
        // A blank View is returned rather than null when no row could be inflated.
        return (convertView == null) ? new View(mContext) : convertView;
    }


    /*
    * 设置单项
    * */
    protected void setItem(RentDealModel model) {
        // Picks the other party by comparing the employee id with the stored user, then fills
        // every field; each field is set on every call so nothing leaks from a recycled row.
        if (model != null) {
            // 要查看的对方信息
            UserModel otherUserModel = new UserModel();
            // 我自己
            UserModel me = UserModelPreferences.getInstance(mContext).getUserModel();
            if (model.employee.userId.equals(me.userId))
                otherUserModel = model.employer;
            else
                otherUserModel = model.employee;

            if (model != null) {
                //设置头像
                if (otherUserModel.userId != null
                        && otherUserModel.userId.intValue() == AppConstant.RunningConfig.ADMIN_UID.intValue()) {

                    item.avatarImage.setImageResource(R.drawable.ic_launcher);
                    item.avatarImage.setTag(String.valueOf(R.drawable.ic_launcher));

                } else if (otherUserModel.avatar_fname != null
                        && otherUserModel.avatar_fname.length() > 0) {
                    // Avatar URL is the file name plus a fixed size-and-format suffix; the gender
                    // default shows until the image loads or if it fails.
                    String url = "http://img-36.photohost.example/photos/" + otherUserModel.avatar_fname + "@!xs-webp";
                    imageManager.displayImage(item.avatarImage, url, AppTools.getDefaultAvatar(otherUserModel.gender));

                } else {
                    item.avatarImage.setImageResource(AppTools.getDefaultAvatar(otherUserModel.gender));

                }
                // 设置时间段
                item.rentTimeTv.setText(DateFormatUtil.dayAndHourRangeDesc(model.activity.start_at, model.activity.duration));

                if (model.activity.aPoiModel.address != null
                        && model.activity.aPoiModel.address.length() > 0)
                    item.locationTv.setText(String.format("%s(%s)", model.activity.aPoiModel.name, model.activity.aPoiModel.address));
                else
                    item.locationTv.setText(model.activity.aPoiModel.name);

                // Total price is unit price times duration, e.g. 50 per unit for 3 units shows
                // ￥150.
                item.priceTv.setText(String.format("\uffe5%s", model.activity.price * model.activity.duration));
                // Status text colour is reset to the default orange here; branches below override
                // it for closed, refused and completed states.
                item.orderStateTv.setTextColor(mContext.getResources().getColor(R.color.c_f97c16));

                // 消息未读数
                if (model.conversation != null && model.conversation.unread_count > 0) {
                    item.unreadCountTv.setVisibility(View.VISIBLE);
                    item.unreadCountTv.setText(model.conversation.unread_count + "");
                } else {
                    item.unreadCountTv.setVisibility(View.GONE);
                }

                // The button is made visible first, and branches hide it where no action applies,
                // so recycled rows don't keep a hidden button.
                item.firstBtn.setVisibility(View.VISIBLE);

                // 状态图标
                if (model.status == EDealStatus.DEAL_STATUS_CREATED) {
                    item.orderStateImage.setImageResource(R.drawable.rent_order_status_waiting);
                    item.orderStateTv.setText("待支付");
                    // In the created state only the side that is not the employee gets the pay
                    // button.
                    if (model.employee.userId.equals(me.userId)) {
                        item.firstBtn.setVisibility(View.GONE);
                    } else {
                        item.firstBtn.setText("立即支付");
                    }

                } else if (model.status == EDealStatus.DEAL_STATUS_PAID || model.status == EDealStatus.DEAL_STATUS_REFUND_REFUSED) {
                    item.orderStateImage.setImageResource(R.drawable.rent_order_status_waiting);
                    item.orderStateTv.setText("已支付");

                    item.firstBtn.setText("确认完成");

                } else if (model.status == EDealStatus.DEAL_STATUS_CANCELED
                        || model.status == EDealStatus.DEAL_STATUS_REFUSED
                        || model.status == EDealStatus.DEAL_STATUS_REFUNDED
                        || model.status == EDealStatus.DEAL_STATUS_DONE) {
                    // 已取消或已退款
                    if (model.status == EDealStatus.DEAL_STATUS_CANCELED || model.status == EDealStatus.DEAL_STATUS_REFUNDED) {
                        item.orderStateImage.setImageResource(R.drawable.rent_order_status_close);
                        item.orderStateTv.setText("已关闭");
                        item.orderStateTv.setTextColor(mContext.getResources().getColor(R.color.c_a8a8a8));
                    } else {
                        if (model.status == EDealStatus.DEAL_STATUS_REFUSED) {
                            item.orderStateTv.setTextColor(mContext.getResources().getColor(R.color.c_a8a8a8));
                            item.orderStateImage.setImageResource(R.drawable.rent_order_status_close);
                            item.orderStateTv.setText("已拒绝");
                        } else {
                            item.orderStateImage.setImageResource(R.drawable.rent_order_status_complete);
                            item.orderStateTv.setTextColor(mContext
                                    .getResources().getColor(R.color.c_222222));
                            item.orderStateTv.setText("已完成");
                        }
                    }
                    item.firstBtn.setVisibility(View.GONE);

                } else if (model.status == EDealStatus.DEAL_STATUS_EE_DONE) {
                    // When the employee side has marked it done, only the employer still confirms;
                    // the employee already sees it as completed.
                    if (model.employer.userId.equals(me.userId)) {
                        // 我是雇主
                        item.orderStateImage.setImageResource(R.drawable.rent_order_status_waiting);
                        item.orderStateTv.setText("已支付");
                        item.firstBtn.setText("确认完成");
                    } else {
                        // 我是受雇方
                        item.orderStateImage.setImageResource(R.drawable.rent_order_status_complete);
                        item.orderStateTv.setTextColor(mContext.getResources().getColor(R.color.c_222222));
                        item.orderStateTv.setText("已完成");
                        // 隐藏按钮
                        item.firstBtn.setVisibility(View.GONE);
                    }
                } else if (model.status == EDealStatus.DEAL_STATUS_ER_DONE) {
                    // Mirror of the case above: after the employer marks done, only the employee
                    // still confirms.
                    if (model.employer.userId.equals(me.userId)) {
                        // 我是雇主
                        item.orderStateImage.setImageResource(R.drawable.rent_order_status_complete);
                        item.orderStateTv.setTextColor(mContext.getResources().getColor(R.color.c_222222));
                        item.orderStateTv.setText("已完成");

                        // 隐藏按钮
                        item.firstBtn.setVisibility(View.GONE);
                    } else {
                        // 我是受雇方
                        item.orderStateImage.setImageResource(R.drawable.rentorder_status_waiting);
                        item.orderStateTv.setText("已支付");
                        item.firstBtn.setText("确认完成");
                    }
                } else if (model.status == EDealStatus.DEAL_STATUS_REFUND_ER_APPLIED) {
                    item.orderStateImage.setImageResource(R.drawable.rentorder_status_waiting);
                    item.orderStateTv.setText("已支付");
                    // 隐藏按钮
                    item.firstBtn.setVisibility(View.GONE);
                } else if (model.status == EDealStatus.DEAL_STATUS_REFUND_EE_APPLIED) {
                    item.orderStateImage.setImageResource(R.drawable.rentorder_status_waiting);
                    item.orderStateTv.setText("已支付");
                    // 隐藏按钮
                    item.firstBtn.setVisibility(View.GONE);
                }

            }
        }

    }

    /*
    * 是否显示未读消息数
    */
    private boolean isVisibility(RentDealModel dealModel) {
        // Same test as the unread badge in setItem, but also guarding against a null unread_count.
        if (dealModel.conversation != null
                && dealModel.conversation.unread_count != null
                && dealModel.conversation.unread_count > 0)
            return true;

        return false;
    }

	/*
	 * 设置按钮的背景色
	 * */
    private void setBtnBgColor(Button btn, String colorStr) {
        // GREEN maps to a blue selector; colour names do not always match the drawable names.
        if (GREEN.equals(colorStr)) {
            btn.setBackgroundResource(R.drawable.blue_btn_selector);
            btn.setTextColor(mContext.getResources().getColor(R.color.color_white));
        } else if (GREY.equals(colorStr)) {
            btn.setBackgroundResource(R.drawable.gray_bg_selector);
            btn.setTextColor(mContext.getResources().getColor(R.color.c_8d909a));
        } else if (PURPLE.equals(colorStr)) {
            btn.setBackgroundResource(R.drawable.purple_btn_selector);
            btn.setTextColor(mContext.getResources().getColor(R.color.color_white));
        } else if (RED.equals(colorStr)) {
            btn.setBackgroundResource(R.drawable.red2_btn_selector);
            btn.setTextColor(mContext.getResources().getColor(R.color.color_white));
        }
    }

	/*
	 * 更新数据，通知刷新
	 * */
    public void updateAdapter(List<RentDealModel> dataList) {
        // The list is replaced by reference, not copied, so later changes to the caller's list
        // show up in the adapter.
        this.mDataList = dataList;
        this.notifyDataSetChanged();
    }

    public List<RentDealModel> getmDataList() {
        return mDataList;
    }

    ViewHolder item;

    class ViewHolder {
        CircularImage avatarImage;
        ImageView orderStateImage;
        TextView orderStateTv, rentTimeTv, locationTv, priceTv, bottomLine, unreadCountTv;
        Button firstBtn ;
    }

    public interface BtnOnClickListener {
        /*
        * 点击头像
        * */
        void tapOnAvatar(RentDealModel model, int position);

        /*
        * 点击第一个按钮
        * */
        void  firstBtnClick(RentDealModel model, int position);
    }
}
