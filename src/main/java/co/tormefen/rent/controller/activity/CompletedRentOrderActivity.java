/*
 * Shows a closing summary of a rent deal from the point of view of the current user. It displays
 * the other party's avatar, name, praise rate and deal count, plus the deal's creation time. For a
 * finished deal it also shows the averaged star rating and the review text. onCreate takes the
 * RentDealModel from the intent, picks the counterpart by comparing user ids with the stored
 * current user, binds the views, and calls setView to fill them. setView fetches the evaluation
 * only for a finished deal, and the two buttons open PublishDateSecondActivity with that
 * counterpart and rent_type 1 or 2.
 */
package co.tormefen.rent.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.Evaluation;
import co.tormefen.rent.pojo.RentDealModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.enums.EDealStatus;
import co.tormefen.rent.pojo.enums.EGender;
import co.tormefen.rent.view.customview.CircularImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompletedRentOrderActivity extends BaseActivity implements
        View.OnClickListener {

    Context mContext;
    /**
     * Holds the other party of the deal, not the current user; both the evaluation query and the
     * invitation buttons use it.
     */
    UserModel sender;
    RentDealModel mDealModel;

    Button leftBtn;
    Button rightBtn;

    CircularImage avatarImgV;
    TextView nameTv;
    TextView timeTv;
    TextView praiseTv;
    TextView orderCountTv;
    TextView statusTv;
    LinearLayout starLy;
    ImageView starImgV1;
    ImageView starImgV2;
    ImageView starImgV3;
    ImageView starImgV4;
    ImageView starImgV5;
    TextView contentTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentV();
        initTitle(-1);
        mContext = this;
        // The deal arrives as a Serializable extra under the key "newChatContent".
        mDealModel = (RentDealModel) getIntent().getSerializableExtra("newChatContent");
        UserModel me = UserModelPreferences.getInstance(mContext).getUserModel();
        // If the stored current user is the employee, the counterpart is the employer; otherwise
        // it is the employee.
        sender = mDealModel.employee.userId.equals(me.userId) ?
                mDealModel.employer : mDealModel.employee;

        avatarImgV = (CircularImage) findViewById(R.id.activity_completed_rent_order_avatar_img);
        nameTv = (TextView) findViewById(R.id.activity_completed_rent_order_name_tv);
        timeTv = (TextView) findViewById(R.id.activity_completed_rent_order_time_tv);
        praiseTv = (TextView) findViewById(R.id.activity_completed_rent_order_praise_tv);
        orderCountTv = (TextView) findViewById(R.id.activity_completed_rent_order_order_number_tv);
        statusTv = (TextView) findViewById(R.id.activity_completed_rent_order_completed_tv);

        starLy = (LinearLayout) findViewById(R.id.activity_completed_rent_order_star_layout);
        starImgV1 = (ImageView) findViewById(R.id.activity_completed_rent_order_star_img_1);
        starImgV2 = (ImageView) findViewById(R.id.activity_completed_rent_order_star_img_2);
        starImgV3 = (ImageView) findViewById(R.id.activity_completed_rent_order_star_img_3);
        starImgV4 = (ImageView) findViewById(R.id.activity_completed_rent_order_star_img_4);
        starImgV5 = (ImageView) findViewById(R.id.activity_completed_rent_order_star_img_5);

        contentTv = (TextView) findViewById(R.id.activity_completed_rent_order_evaluation_tv);

        leftBtn = (Button) findViewById(R.id.activity_completed_rent_order_left_btn);
        rightBtn = (Button) findViewById(R.id.activity_completed_rent_order_right_btn);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        setView();
    }

    private void getEvaluation() {
        Map<String, Object> params = new HashMap<>();
        // The query asks for evaluations whose target is the counterpart, limited to this deal.
        params.put("target_id", sender.userId);
        params.put("deal_id", mDealModel.id);
        RentApi.get(mContext, "evaluations", params, new RentApi.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response.has("data")) {
                    try {
                        List<Evaluation> evaluations = Evaluation.parse(
                                response.getJSONArray("data"));
                        // Only the first evaluation is used; an empty list leaves the stars and
                        // text as the layout defines them.
                        if (evaluations.size() > 0) {
                            Evaluation evaluation = evaluations.get(0);
                            contentTv.setText(evaluation.content);
                            // Integer division truncates the average. For example, (5+4+3)/3 = 4
                            // and (5+5+4)/3 = 14/3 = 4, which gives four lit stars. Star n is lit
                            // when star > n-1, so 0 shows five gray stars.
                            Integer star = (evaluation.look_point + evaluation.talk_point
                                    + evaluation.time_point) / 3;
                            starImgV1.setImageResource(star > 0 ? R.drawable.starlarge_25
                                    : R.drawable.stargray_25);
                            starImgV2.setImageResource(star > 1 ? R.drawable.starlarge_25
                                    : R.drawable.stargray_25);
                            starImgV3.setImageResource(star > 2 ? R.drawable.starlarge_25
                                    : R.drawable.stargray_25);
                            starImgV4.setImageResource(star > 3 ? R.drawable.starlarge_25
                                    : R.drawable.stargray_25);
                            starImgV5.setImageResource(star > 4 ? R.drawable.starlarge_25
                                    : R.drawable.stargray_25);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new RentApi.FailCallback() {
            // Failure and completion do nothing, so a failed request leaves the stars and review
            // text unchanged.
            @Override
            public void onFail(JSONObject response, String failDesc) {

            }
        }, new RentApi.CompleteCallback() {
            @Override
            public void onComplete() {

            }
        });
    }

    private void setView() {
        if (mDealModel != null) {
            UserModel me = UserModelPreferences.getInstance(mContext).getUserModel();
            // Recomputes the same counterpart as onCreate, in a local that shadows the field.
            UserModel sender = mDealModel.employee.userId.equals(me.userId) ?
                    mDealModel.employer : mDealModel.employee;
            // The address combines a fixed photo path, the counterpart's avatar file name and a
            // size suffix. The gender-based default avatar is passed along with it to the image
            // loader.
            String url = "http://img.photos.example/photos/"
                    + sender.avatar_fname + "@!xs-webp";
            ImageManager.from(mContext).displayImage(avatarImgV,
                    url,
                    AppTools.getDefaultAvatar(sender.gender));
            // The anonymous listener needs a final reference to the user it will open.
            final UserModel model = sender;
            avatarImgV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UserTimeLineActivity.class);
                    intent.putExtra("postModel", model);
                    startActivity(intent);
                }
            });
            nameTv.setText(sender.name);
            timeTv.setText(DateFormatUtil.dateToStr(mDealModel.created_at));
            // A null praise rate or deal count is shown as 0% or 0 rather than the text "null".
            if (sender.praise_rate != null) {
                praiseTv.setText(sender.praise_rate + "%");
            } else {
                praiseTv.setText("0%");
            }
            if (sender.deal_count != null) {
                orderCountTv.setText("" + sender.deal_count);
            } else {
                orderCountTv.setText("0");
            }

            // Any status other than DEAL_STATUS_DONE is shown as closed, hides the stars and
            // review, and skips the evaluation request.
            if (mDealModel.status == EDealStatus.DEAL_STATUS_DONE) {
                statusTv.setText("订单已完成");
                starLy.setVisibility(View.VISIBLE);
                contentTv.setVisibility(View.VISIBLE);
                getEvaluation();
            } else {
                statusTv.setText("订单已关闭");
                starLy.setVisibility(View.GONE);
                contentTv.setVisibility(View.GONE);
            }
            // Only a male counterpart changes the button texts; any other gender keeps the texts
            // from the layout.
            if (sender.gender == EGender.MALE) {
                leftBtn.setText("我要租他");
                rightBtn.setText("请他租我");
            }
        }
    }

    private void invated(int type) {
        if (sender != null) {
            Intent intent = new Intent(mContext, PublishDateSecondActivity.class);
            intent.putExtra("userModel", sender);
            // Left button sends 1 and right button sends 2, and the next screen receives that
            // value as rent_type.
            intent.putExtra("rent_type", type);
            startActivity(intent);
        }
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_completed_rent_order_title;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, false, -1, -1, null);
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.completed_rent_order;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_completed_rent_order_left_btn://我要租他
                invated(1);
                break;
            case R.id.activity_completed_rent_order_right_btn://请他租我
                invated(2);
                break;
        }
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_completed_rent_order;
    }
}
