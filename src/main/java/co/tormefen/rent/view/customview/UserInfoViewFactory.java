/*
 * Builds the inflated user-info form and keeps the profile model it edits. The order of calls is
 * construct, then createView, then getmUserInfoModel. createView inflates the layout, looks up the
 * rows and attaches their tap handlers in init, makes sure a model with a user exists, and fills
 * the rows from it. The tap handlers open pickers through AlertDialogUtil, or through a
 * LocationChoiceDialogFactory for province and city. These pickers share the text views, the model
 * and mCallback with this class. getmUserInfoModel copies the province and city from that dialog
 * factory back into the model before returning it.
 */
package co.tormefen.rent.view.customview;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.callback.UserInfoChangeCallback;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.controller.utils.XGUtil;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserProfileModel;
import co.tormefen.rent.pojo.enums.utils.EOccupationUtil;

import java.io.Serializable;

public class UserInfoViewFactory implements Serializable
{
	protected LayoutInflater mInflater = null;
	protected FragmentActivity mContext = null;
	/**
	 * Root of the inflated layout. It stays null until createView runs, and every row lookup in
	 * init reads from it.
	 */
	protected View mView = null;
	private int mUserType = -1;// 客户类型/用户类型
	private UserProfileModel mUserInfoModel = null;// 所有用户信息都存在这个对象中

	private TextView mAgeText = null;// 显示选择年龄的文本框
	private LinearLayout mAgeLayout = null;// 区域：显示选择年龄的弹出框

	private TextView mHeightText = null;// 显示选择身高的文本框
	private LinearLayout mHeightLayout = null;// 区域：显示选择身高的弹出框

	private TextView mWeightText = null;// 显示选择体重的文本框
	private LinearLayout mWeightLayout = null;// 区域：显示选择体重的弹出框

	private TextView mRevenueText = null;// 显示选择收入的文本框
	private LinearLayout mRevenueLayout = null;// 区域：显示选择收入的弹出框

	/**
	 * Created in init, so each createView call replaces it. getmUserInfoModel reads the chosen
	 * province and city back from it.
	 */
	private LocationChoiceDialogFactory mLocationDialogFactory = null;
													// 区域：显示选择地区的弹出框

	private LinearLayout mAlwaysLocationLayout = null;// 区域：显示可能获得工作或者推进信息的地点
	private LinearLayout mOccupationLayout = null;// 职业区域
	private TextView mOccupationText = null;// 显示选择职业的文本框

	private TextView provinceTv;// 显示省份的文本框
	private TextView cityTv;// 显示城市的文本框

	/**
	 * Passed to every picker and to the location dialog factory. It stays null when the
	 * two-argument constructor is used.
	 */
	private UserInfoChangeCallback mCallback = null;

	/**
	 * With a null context nothing is stored, so mInflater stays null and createView returns null.
	 * No model is set here, so createView later builds an empty one.
	 */
	public UserInfoViewFactory(FragmentActivity context, int userType)
	{
		if (context != null)
		{
			mContext = context;
			mUserType = userType;
			mInflater = LayoutInflater.from(mContext);
		}
	}

	/**
	 * Same null-context rule as the other constructor. The model and callback are kept only when
	 * the context is non-null.
	 */
	public UserInfoViewFactory(FragmentActivity context, int userType,
			UserProfileModel userInfoModel, UserInfoChangeCallback callback)
	{
		if (context != null)
		{
			mContext = context;
			mUserType = userType;
			mInflater = LayoutInflater.from(mContext);
			mUserInfoModel = userInfoModel;
			mCallback = callback;
		}
	}

	/**
	 * Returns null when no inflater exists. Each call inflates a fresh view and rebinds every
	 * field to it.
	 */
	public View createView()
	{
		if (mInflater != null)
		{
			mView = mInflater.inflate(R.layout.module_user_info, null);
			// Lets any code holding only the view get back to this object through getTag.
			mView.setTag(this);
			init();

			// Guarantees a model and its user exist, so getmUserInfoModel can later write the
			// location fields. Rows are filled only when a user already existed; a new or empty
			// user leaves the layout's own texts in place.
			if (mUserInfoModel == null)
			{
				mUserInfoModel = new UserProfileModel();
				mUserInfoModel.user = new UserModel();
			}
			else
			{
				if (mUserInfoModel.user == null)
				{
					mUserInfoModel.user = new UserModel();
				}
				else
				{
					initData();
				}
			}
			
			return mView;
		}

		return null;
	}

	/**
	 * Must run after mView is set, because every lookup and listener binds to views inside it.
	 */
	private void init()
	{
		View.OnClickListener onclick = null;
		
		mAgeText = (TextView) mView
				.findViewById(R.id.module_user_info_age_text);
		mAgeLayout = (LinearLayout) mView
				.findViewById(R.id.module_user_info_age_layout);

		mHeightText = (TextView) mView
				.findViewById(R.id.module_user_info_height_text);
		mHeightLayout = (LinearLayout) mView
				.findViewById(R.id.module_user_info_height_layout);

		mWeightText = (TextView) mView
				.findViewById(R.id.module_user_info_weight_text);
		mWeightLayout = (LinearLayout) mView
				.findViewById(R.id.module_user_info_weight_layout);

		mRevenueText = (TextView) mView
				.findViewById(R.id.module_user_info_revenue_text);
		mRevenueLayout = (LinearLayout) mView
				.findViewById(R.id.module_user_info_revenue_layout);

		mOccupationText = (TextView) mView
				.findViewById(R.id.module_user_info_occupation_text);
		mOccupationLayout = (LinearLayout) mView
				.findViewById(R.id.module_user_info_occupation_layout);
		
		mAlwaysLocationLayout = (LinearLayout) mView
				.findViewById(R.id.module_user_info_aways_location_layout);
		
		provinceTv = (TextView) mView.findViewById(R.id.module_user_info_province_text);
		cityTv = (TextView) mView.findViewById(R.id.module_user_info_city_text);
		
		// Each measurement row opens its picker with the text view to update, the callback, and
		// this object, which the picker may use to reach the model.
		onclick = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				AlertDialogUtil.showSelectAgeDialog(mContext, mAgeText,
						mCallback, UserInfoViewFactory.this, null);
			}
		};
		mAgeLayout.setOnClickListener(onclick);

		onclick = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				AlertDialogUtil.showSelectHeightDialog(mContext, mHeightText,
						mCallback, UserInfoViewFactory.this, null);
			}
		};
		mHeightLayout.setOnClickListener(onclick);

		onclick = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				AlertDialogUtil.showSelectWeightDialog(mContext, mWeightText,
						mCallback, UserInfoViewFactory.this, null);
			}
		};
		mWeightLayout.setOnClickListener(onclick);

		onclick = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				AlertDialogUtil.showSelectRevenueDialog(mContext,
						mRevenueText, mCallback, UserInfoViewFactory.this,
						null);
			}
		};
		mRevenueLayout.setOnClickListener(onclick);

		// Unlike the other rows, this one hands the model itself to the picker, not this object.
		View.OnClickListener occupationClick = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				AlertDialogUtil.showSelectSchoolDialog(mContext, mUserInfoModel,
						mOccupationText, mCallback, null);
			}
		};
		mOccupationLayout.setOnClickListener(occupationClick);

		// 选择地区后更新推送的地区标签
		LocationChoiceDialogFactory.ReturnProvinceAndCity returnLocation = new LocationChoiceDialogFactory.ReturnProvinceAndCity()
		{
			
			@Override
			public void returnProviceAndCity(String province, String city)
			{
				// The old tag is built from the text currently shown, so it must be removed before
				// the two setText calls overwrite that text. The new tag is added afterwards from
				// the returned values.
				XGUtil.deletelocationTag(mContext.getApplicationContext(), provinceTv == null ? "" : provinceTv.getText().toString(), cityTv == null ? "" : cityTv.getText().toString());
				provinceTv.setText(province);
				cityTv.setText(city);
				XGUtil.setlocationTag(mContext.getApplicationContext(), province, city);
			}
		};
		mLocationDialogFactory = new LocationChoiceDialogFactory(mContext, mCallback, returnLocation);
		View.OnClickListener alwaysLocationClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Loads the dialog with the province and city currently shown, so it opens at the
				// present choice.
				mLocationDialogFactory.setValue(provinceTv.getText().toString(), cityTv.getText().toString());
				mLocationDialogFactory.open(false);
			}
		};
		mAlwaysLocationLayout.setOnClickListener(alwaysLocationClick);
	}

	/**
	 * Only called when the model's user is non-null. Each measurement is shown with its unit only
	 * when it is non-null and positive; otherwise the placeholder is shown. For example, age 25
	 * becomes "25 岁", while age 0 or null shows "请选择".
	 */
	private void initData()
	{
		if(mUserInfoModel.user.age != null && mUserInfoModel.user.age > 0)
		{
			mAgeText.setText(mUserInfoModel.user.age.toString() + " 岁");
		}
		else
		{
			mAgeText.setText("请选择");
		}
		
		if(mUserInfoModel.user.tall != null && mUserInfoModel.user.tall > 0)
		{
			mHeightText.setText(mUserInfoModel.user.tall.toString() + " cm");
		}
		else
		{
			mHeightText.setText("请选择");
		}
		
		if(mUserInfoModel.user.weight != null && mUserInfoModel.user.weight > 0)
		{
			mWeightText.setText(mUserInfoModel.user.weight.toString() + " kg");
		}
		else
		{
			mWeightText.setText("请选择");
		}
		
		if(mUserInfoModel.user.income != null && mUserInfoModel.user.income > 0)
		{
			mRevenueText.setText(mUserInfoModel.user.income.toString() + " 万");
		}
		else
		{
			mRevenueText.setText("请选择");
		}
		
		// There is no positive check here: any non-null id, zero included, is passed to
		// EOccupationUtil for its label.
		if(mUserInfoModel.user.occupation_id != null)
		{
			mOccupationText.setText(EOccupationUtil.toString(mUserInfoModel.user.occupation_id));
		}
		else
		{
			mOccupationText.setText("请选择");
		}
		
		provinceTv.setText(mUserInfoModel.user.location_0);
		cityTv.setText(mUserInfoModel.user.location_1);
	}
	
	/**
	 * Needs createView to have run first, since both the dialog factory and a non-null user come
	 * from it. The location fields are always overwritten with the factory's values, whatever the
	 * model held before.
	 */
	public UserProfileModel getmUserInfoModel()
	{
		mUserInfoModel.user.location_0 = mLocationDialogFactory.getProvinceAddress();
		mUserInfoModel.user.location_1 = mLocationDialogFactory.getCityAddress();
		return mUserInfoModel;
	}

	/**
	 * Replaces the model without refreshing the rows; initData is not rerun.
	 */
	public void setmUserInfoModel(UserProfileModel mUserInfoModel)
	{
		this.mUserInfoModel = mUserInfoModel;
	}

	public LocationChoiceDialogFactory getmLocationDialogFactory()
	{
		return mLocationDialogFactory;
	}

}
