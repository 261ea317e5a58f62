/*
 * Shows the user's member level from the profile passed in the intent, the points earned for each
 * task and how many points are still missing for the next level. onCreate binds the views, fills
 * in the level name and the rule text from the three MemberPointModel thresholds, then calls
 * getMemberPoints. Its callback hands the fetched model to showPoints, which rebuilds the task
 * list, sums the total and picks the next threshold. getLevelName is used by both steps, so level
 * numbers and level names always match.
 */
package co.tormefen.rent.controller.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.business.MemberPointsTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.MemberPointModel;
import co.tormefen.rent.pojo.UserProfileModel;

/**
 * 会员等级与权益
 * Shows the user's level, the points earned by each task and the points still needed for the
 * next level.
 */
public class MemberLevelDescFemaleActivity extends BaseActivity {
	TextView levelTv;
	TextView pointsTv;
	TextView nextTv;
	TextView ruleTv;
	LinearLayout tasksLy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();

		initTitle(-1);

		levelTv = (TextView) findViewById(R.id.activity_member_level_desc_female_level_tv);
		pointsTv = (TextView) findViewById(R.id.activity_member_level_desc_female_points_tv);
		nextTv = (TextView) findViewById(R.id.activity_member_level_desc_female_next_tv);
		ruleTv = (TextView) findViewById(R.id.activity_member_level_desc_female_rule_tv);
		tasksLy = (LinearLayout) findViewById(R.id.activity_member_level_desc_female_tasks_ly);

		// The profile extra is optional: a missing extra or a missing user leaves level null,
		// which is shown as level 0, the normal member name.
		UserProfileModel userProfileModel = (UserProfileModel) getIntent().getSerializableExtra("userProfileModel");
		Integer level = (userProfileModel != null && userProfileModel.user != null) ? userProfileModel.user.level : null;
		levelTv.setText(getLevelName(level == null ? 0 : level));
		// The rule text takes the three thresholds in ascending order, the same order in which
		// showPoints walks them.
		ruleTv.setText(getString(R.string.member_level_rule, MemberPointModel.JUNIOR,
				MemberPointModel.INTERMEDIATE, MemberPointModel.SENIOR));

		getMemberPoints();
	}

	/**
	 * Levels 1 to 3 map to the heart names; 0, negative values and anything above 3 fall to the
	 * normal member name.
	 */
	private String getLevelName(int level) {
		switch (level) {
		case 1:
			return getString(R.string.one_heart_member);
		case 2:
			return getString(R.string.two_heart_member);
		case 3:
			return getString(R.string.three_heart_member);
		default:
			return getString(R.string.normal_member);
		}
	}

	/**
	 * 获取积分明细
	 */
	private void getMemberPoints() {
		// The callback hides the progress bar as its first step, so it goes away on both the
		// success and the failure path.
		showProgressBar(R.string.loading);

		MemberPointsTask task = new MemberPointsTask(mContext, new TaskOverCallback() {

			@Override
			public <T> void onTaskOver(T... objs) {
				hideProgressBar();
				// The task reports the error first and the model second. A null model counts as
				// failure whatever the error holds, and an empty error message falls back to the
				// generic no-response text.
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) objs[0];
				MemberPointModel pointModel = (MemberPointModel) objs[1];

				if (pointModel == null) {
					Toast.makeText(mContext,
							(errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0)
									? errorInfo.errorMsg : getString(R.string.nothing_response),
							Toast.LENGTH_SHORT).show();
					return;
				}
				showPoints(pointModel);
			}
		});
		task.start();
	}

	private void showPoints(MemberPointModel m) {
		// Same order as R.array.member_point_tasks
		Integer[] points = new Integer[] { m.mei_ri_deng_lu, m.wan_shan_zi_liao, m.fa_bu_zhao_pian, m.lu_zhi_yu_yin,
				m.bang_ding_shou_ji, m.bang_ding_wei_xin, m.hui_da_qa, m.shen_fen_ren_zheng, m.zhi_ye_ren_zheng,
				m.shi_pin_ren_zheng, m.gou_mai_vip, m.fa_bu_yue_hui, m.cheng_gong_yue_hui };
		// labels[i] is read for every entry of points, so the string array must have at least as
		// many items as the 13 counts above.
		String[] labels = getResources().getStringArray(R.array.member_point_tasks);

		int total = 0;
		// Clearing first means a second call replaces the rows instead of appending a duplicate
		// list.
		tasksLy.removeAllViews();
		for (int i = 0; i < points.length; i++) {
			// A task with no count is shown as 0 and adds 0 to the total.
			int point = points[i] != null ? points[i] : 0;
			total += point;
			TextView itemTv = new TextView(mContext);
			itemTv.setText(getString(R.string.member_point_item, labels[i], point));
			itemTv.setTextColor(getResources().getColor(R.color.store_text));
			itemTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			itemTv.setPadding(0, 12, 0, 12);
			tasksLy.addView(itemTv);
		}
		pointsTv.setText(getString(R.string.member_points, total));

		// The first threshold above the total decides the message. For example, a total at or
		// above JUNIOR but below INTERMEDIATE stops at k = 1 and shows INTERMEDIATE minus the
		// total together with getLevelName(2). A total of SENIOR or more passes every step and
		// gets the top-level text.
		int[] steps = new int[] { MemberPointModel.JUNIOR, MemberPointModel.INTERMEDIATE, MemberPointModel.SENIOR };
		for (int k = 0; k < steps.length; k++) {
			if (total < steps[k]) {
				nextTv.setText(getString(R.string.member_points_to_next, steps[k] - total, getLevelName(k + 1)));
				return;
			}
		}
		nextTv.setText(R.string.member_points_top);
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_member_level_desc_female_title;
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
		return R.string.member_level_and_rights;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_member_level_desc_female;
	}
}
