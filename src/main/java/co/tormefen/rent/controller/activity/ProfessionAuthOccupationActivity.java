/*
 * Reuses the whole upload screen of ProfessionAuthThirdOfficeLadyActivity and changes only its
 * description text and sample picture.
 */
package co.tormefen.rent.controller.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import co.tormefen.rent.R;

/**
 * 上传职业（学生）认证资料：与白领认证同一上传流程，只换说明文字和示例图
 */
public class ProfessionAuthOccupationActivity extends ProfessionAuthThirdOfficeLadyActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run first, because the inherited onCreate sets the layout these findViewById calls
		// rely on.
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.activity_profession_auth_third_pic_desc1_tv)).setText(R.string.profession_auth_for_occupation_desc);
		((ImageView) findViewById(R.id.activity_profession_auth_third_pic_demopic)).setImageResource(R.drawable.pv_occupation);
	}
}
