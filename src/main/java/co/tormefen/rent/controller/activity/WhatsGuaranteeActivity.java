/*
 * Lists three guarantee rights for the signed-in user. The male or female set of title and content
 * strings is chosen by the gender stored in the user preferences. Each row is a two-element array
 * of title then content, handed to GuaranteeRightsAdapter. The close button cancels the result and
 * finishes.
 */
package co.tormefen.rent.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.enums.EGender;
import co.tormefen.rent.view.adapter.GuaranteeRightsAdapter;

import java.util.ArrayList;
import java.util.List;

public class WhatsGuaranteeActivity extends BaseActivity {
	
	ListView rightsListView;
	GuaranteeRightsAdapter rightsAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();
		rightsListView = (ListView) findViewById(R.id.activity_whats_guarantee_listview);
		initTitle(-1);
		init();
	}
	
	private void init() {
		if (rightsListView != null) {
			UserModel me = UserModelPreferences.getInstance(mContext).getUserModel();
			// Each array holds a right's title at index 0 and its content at index 1.
			String mItemStr[] = new String[2];
			String fItemStr[] = new String[2];
			String secItemStr[] = new String[2];
			// When no user is stored, or the gender is neither MALE nor FEMALE, the arrays keep
			// null elements, yet all three rows are still added.
			if (me != null && me.gender == EGender.MALE) {
				//男士权益
				mItemStr[0] = getString(R.string.man_rights_title_01);
				mItemStr[1] = getString(R.string.man_rights_content_01);
				fItemStr[0] = getString(R.string.man_rights_title_02);
				fItemStr[1] = getString(R.string.man_rights_content_02);
				secItemStr[0] = getString(R.string.man_rights_title_03);
				secItemStr[1] = getString(R.string.man_rights_content_03);
			} else if (me != null && me.gender == EGender.FEMALE) {
				//女士权益
				mItemStr[0] = getString(R.string.female_rights_title_01);
				mItemStr[1] = getString(R.string.female_rights_content_01);
				fItemStr[0] = getString(R.string.female_rights_title_02);
				fItemStr[1] = getString(R.string.female_rights_content_02);
				secItemStr[0] = getString(R.string.female_rights_title_03);
				secItemStr[1] = getString(R.string.female_rights_content_03);
			}
			
			// Insertion order is the display order: right 01, then 02, then 03.
			List<String[]> mStrList = new ArrayList<String[]>();
			mStrList.add(mItemStr);
			mStrList.add(fItemStr);
			mStrList.add(secItemStr);
			rightsAdapter = new GuaranteeRightsAdapter(mContext, mStrList);
			rightsListView.setAdapter(rightsAdapter);
		}
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_whats_guarantee_title;
	}

	@Override
	protected void initTitleLeftButton() {
		setTitleButton(true, true, R.drawable.close, -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing reports RESULT_CANCELED, so a caller that started this screen for a
				// result sees no success.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	protected void initTitleRightButton() {
		setTitleButton(false, false, -1, -1, null);
	}

	@Override
	protected int getTitleNameResId() {
		return R.string.whole_new_guarantee_date;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_whats_guarantee;
	}
}
