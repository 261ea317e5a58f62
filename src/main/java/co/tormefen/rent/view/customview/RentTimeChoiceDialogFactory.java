/*
 * Builds and shows a three-column rental time picker: dates, start hours and end hours, all on
 * whole hours in GMT+8. open() fills the shared lists from the current time, wraps three adapters
 * and three click listeners in a Bundle, and shows a ThreeListDialogFragment. A date click
 * rebuilds the start hours, and a start-hour click rebuilds the end hours. An end-hour click
 * either warns that the span is too long or reports the choice through ReturnTimeString, then
 * clears the lists and dismisses. The adapters read the same lists and selection fields that the
 * listeners change, so each change is followed by notifyDataSetChanged.
 */
package co.tormefen.rent.view.customview;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.fragment.ThreeListDialogFragment;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 制作租车时间选择弹出框。
 * 
 * 调用open()方法显示对话框，选择完成后通过ReturnTimeString接口回调选择结果。
 * 
 */
public class RentTimeChoiceDialogFactory implements Serializable {
	/**
	 * Index i holds hour 9+i, so sublist bounds are hour minus 8 for the hour after a given hour;
	 * index 13 is the last start, "22:00", and index 15 is the last end, "24:00".
	 */
	private static final String[] DefaultTimeStrings = new String[] { "09:00",
			"10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00",
			"17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00",
			"24:00" };
	/**
	 * List form of the strings, filled once by the static block so subList views can be copied
	 * from it.
	 */
	private static final ArrayList<String> DefaultTimeList = new ArrayList<String>();
	/**
	 * Parallel to mDateStrings: yyyy-MM-dd values behind the shown labels, two entries after 21:00
	 * and three otherwise.
	 */
	ArrayList<String> mDates = new ArrayList<String>();
	String[] mDateStrings;
	/**
	 * Mutated in place rather than replaced, because the adapters read these lists directly on
	 * every getCount and getView.
	 */
	ArrayList<String> mFromTimes = new ArrayList<String>();
	ArrayList<String> mToTimes = new ArrayList<String>();
	BothListAdapter firstAdapter;
	BothListAdapter secondAdapter;
	BothListAdapter thirdAdapter;

	// 存入对话框参数的自定义类需实现Serializable接口
	public ThreeListDialogFragment dialogFragment;

	protected LayoutInflater mInflater; // 从工厂所在上下文中获得Inflater对象

	protected FragmentActivity mContext; // 从工厂所在上下文中获得Context对象

	private ReturnTimeString returnTime;

	/**
	 * Applied by getView to the selected row; a value of zero or less skips coloring.
	 */
	private int mTextColorRes = R.color.c_39a7f5; // 当前选中项的字体颜色

	private int mTextSizeRes = 14; // 字体大小

	static {
		DefaultTimeList.addAll(Arrays.asList(DefaultTimeStrings));
	}

	/**
	 * Date column click: records the date, rebuilds start hours for it, then rebuilds end hours
	 * from the new first start hour.
	 */
	DialogItemClickListener firstItemClickListener = new DialogItemClickListener() {

		@Override
		public void onDialogItemClickListener(DialogFragment dialog, int index,
				Integer indexId, View view) {
			// Ignores clicks past the end of mDates.
			if (mDates.size() > index) {
				currentDate = mDates.get(index);
				currentDateString = mDateStrings[index];
				changeFromTimes(index);
				firstAdapter.notifyDataSetChanged();
				changeToTimes(0);
			}
		}
	};

	DialogItemClickListener secondItemClickListener = new DialogItemClickListener() {

		@Override
		public void onDialogItemClickListener(DialogFragment dialog,
				int selectedItemIndex, Integer indexId, View view) {
			// Stores the start hour and rebuilds end hours so they begin one hour later.
			currentFromTime = mFromTimes.get(selectedItemIndex);
			secondAdapter.notifyDataSetChanged();
			changeToTimes(selectedItemIndex);
		}

	};

	DialogItemClickListener thirdItemClickListener = new DialogItemClickListener() {

		@Override
		public void onDialogItemClickListener(DialogFragment dialog,
				int selectedItemIndex, Integer indexId, View view) {
			currentToTime = mToTimes.get(selectedItemIndex);
			// "24:00" parses to 24, so "14:00" to "24:00" gives 10, which is over 8 and shows the
			// alert; "14:00" to "22:00" gives 8 and passes.
			int hour1 = Integer.parseInt(currentFromTime.split(":")[0]);
			int hour2 = Integer.parseInt(currentToTime.split(":")[0]);
			if (hour2 - hour1 > 8) {
				AlertDialogUtil.showMaxDuration(mContext);
			} else {
				// For "14:00" to "20:00" this passes the label, a space and "14:00到20:00", then
				// "yyyy-MM-dd 14:00:00" built from currentDate, then 6.
				returnTime.returnTimeString(currentDateString + " "
						+ currentFromTime + "到" + currentToTime, currentDate
						+ " " + currentFromTime + ":00", hour2 - hour1);
				// Lists are emptied after reporting; open() refills them before the next display.
				mDates.clear();
				mFromTimes.clear();
				mToTimes.clear();
				dialog.dismiss();
			}
		}
	};

	/**
	 * Current selection, set by open() and the listeners, read by the adapters for highlighting
	 * and by the getters.
	 */
	String currentDateString;
	String currentDate;
	String currentFromTime;
	String currentToTime;

	/**
	 * Receives the display text, the start timestamp and the length in hours.
	 */
	public interface ReturnTimeString {
		void returnTimeString(String timeString, String startTime,
				int hrDiff);
	}

	/**
	 * @param mContext
	 *            ：弹出框所依附的Activity
	 * @param returnTimeString
	 *            ：选择完成后的回调接口
	 */
	public RentTimeChoiceDialogFactory(FragmentActivity mContext,
			ReturnTimeString returnTimeString) {
		// With a null activity nothing is set, mInflater stays null, and both open methods do
		// nothing.
		if (mContext != null) {
			this.mContext = mContext;
			mInflater = LayoutInflater.from(this.mContext);
			returnTime = returnTimeString;
		}
	}
	
	/**
	 * Rebuilds start hours for the date at index: from the next full hour for today, or the full
	 * 09:00 to 22:00 range otherwise.
	 */
	private void changeFromTimes(int index){
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		int date = cal.get(Calendar.DATE);
		// Calendar rolls date+index over month ends, so newDate equals date only for index 0,
		// meaning today.
		cal.set(Calendar.DATE, date+index);
		int newDate = cal.get(Calendar.DATE);
		int Hour = cal.get(Calendar.HOUR_OF_DAY);
		int oldsize = mFromTimes.size();
		// Hour 13 today gives subList(5,14), "14:00" to "22:00", 9 items, which is 22-13; other
		// days or hours give all 14.
		if (Hour >= 9 && Hour <=21
				&& date == newDate) {
			// List size tells which variant is loaded, so the list is rebuilt only when the size
			// differs.
			if (oldsize != 22 - Hour) {
				mFromTimes.clear();
				mFromTimes.addAll(DefaultTimeList.subList(Hour - 8, 14));
			}
		} else {
			if (oldsize != 14) {
				mFromTimes.clear();
				mFromTimes.addAll(DefaultTimeList.subList(0, 14));
			}
		}
		// The selected start hour falls back to the first entry.
		if (mFromTimes.size() > 0) {
			currentFromTime = mFromTimes.get(0);
		}
		secondAdapter.notifyDataSetChanged();
	}
	
	/**
	 * End hours run from one hour after the chosen start to "24:00": "14:00" gives subList(6,16),
	 * 10 items, which is 24-14.
	 */
	private void changeToTimes(int selectedItemIndex){
		int oldsize = mToTimes.size();
		int hour2 = Integer.parseInt(mFromTimes.get(selectedItemIndex).split(":")[0]);
		// Nothing changes when the list is empty or already has the matching size.
		if (oldsize > 0 && oldsize != 24 -hour2) {
			mToTimes.clear();
			mToTimes.addAll(DefaultTimeList.subList(hour2 - 8, 16));
			thirdAdapter.notifyDataSetChanged();
		}
	}

	public void open(boolean notLimit) {
		if (mInflater != null) {
			// Uses the stored color and a text size of 18.
			open(mTextColorRes, 18, notLimit);
		}
	}

	/**
	 * 显示时间选择对话框：左边为日期列表，中间为开始时间列表，右边为结束时间列表。
	 * 
	 * @param textColorRes
	 *            当前选中项的字体颜色
	 * @param textSizeRes
	 *            字体大小
	 */
	public void open(int textColorRes, int textSizeRes, boolean notLimit) {

		if (mInflater != null) {
			mTextColorRes = textColorRes;
			mTextSizeRes = textSizeRes;
			mDates.clear();
			mFromTimes.clear();
			mToTimes.clear();
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			int date = cal.get(Calendar.DATE);
			int Hour = cal.get(Calendar.HOUR_OF_DAY);
			// After 21:00 no start hour is left today, because the last is 22:00, so only tomorrow
			// and the day after are offered.
			if (Hour > 21) {
				mDateStrings = new String[] { "明天", "后天" };
			} else {
				mDateStrings = new String[] { "今天", "明天", "后天" };
			}
			for (int i = 0; i < 3; i++) {
				cal.set(Calendar.DATE, date + i);
				if (i == 0) {
					if (Hour > 21) {
						// Skips today so mDates stays aligned with the two labels.
						continue;
					}
				}
				mDates.add(format.format(cal.getTime()));
			}
			if (Hour < 22) {
				// Before 09:00 both lists are full; at hour 10 the start hours begin at
				// subList(2,14), "11:00", and the end hours at subList(3,16), "12:00".
				if (Hour < 9) {
					mFromTimes.addAll(DefaultTimeList.subList(0, 14));
					mToTimes.addAll(DefaultTimeList.subList(1, 16));
				} else {
					mFromTimes.addAll(DefaultTimeList.subList(Hour - 8, 14));
					mToTimes.addAll(DefaultTimeList.subList(Hour - 7, 16));
				}
				currentDate = mDates.get(0);
				currentDateString = "今天";
				currentFromTime = mFromTimes.get(0);
			} else {
				mFromTimes.addAll(DefaultTimeList.subList(0, 14));
				mToTimes.addAll(DefaultTimeList.subList(1, 16));
				currentDate = mDates.get(0);
				currentDateString = "明天";
				currentFromTime = mFromTimes.get(0);
			}
			dialogFragment = new ThreeListDialogFragment();

			// 构造要显示到弹出框的内容
			Bundle bundle = new Bundle();

			// 表头
			bundle.putString("dialogTitle",
					mContext.getString(R.string.please_choice_rent_time));

			// 三个列表及对应数据适配器
			firstAdapter = new BothListAdapter(0, 0);
			// The adapters and listeners are inner classes, so serializing them also needs this
			// outer instance to be Serializable.
			bundle.putSerializable("dialogListAdapterForFirstList",
					firstAdapter);

			secondAdapter = new BothListAdapter(1, 0);
			bundle.putSerializable("dialogListAdapterForSecondList",
					secondAdapter);
			
			thirdAdapter = new BothListAdapter(2, 0);
			bundle.putSerializable("dialogListAdapterForThirdList",
					thirdAdapter);

			bundle.putSerializable("dialogOnItemClickListenerForFirstList",
					firstItemClickListener);

			bundle.putSerializable("dialogOnItemClickListenerForSecondList",
					secondItemClickListener);
			
			bundle.putSerializable("dialogOnItemClickListenerForThirdList",
					thirdItemClickListener);

			// The listeners set here follow the fragment rather than a stored reference, so they
			// act on this factory's lists.
			dialogFragment.setArguments(bundle);

			// 设置对话框列表默认选中项
			dialogFragment.setMyOnCreateDialog(new MyOnCreateDialogClass(0, 0));

			dialogFragment.show(mContext.getSupportFragmentManager(),
					"provinceRentTimeFragment");
		}
	}

	/**
	 * 对话框创建完成后，将列表定位到默认选中项。
	 * 
	 */
	class MyOnCreateDialogClass implements
			ThreeListDialogFragment.MyOnCreateDialog {
		int provinceIndex;
		int cityIndex;

		public MyOnCreateDialogClass(int provinceIndex, int cityIndex) {
			this.provinceIndex = provinceIndex;
			this.cityIndex = cityIndex;
		}

		@Override
		public void onCreateDialog() {
			// Only indices above zero move a list; the (0, 0) passed by open() keeps both lists at
			// the top.
			if (provinceIndex > 0) {
				dialogFragment.getFirstListView()
						.setSelection(provinceIndex);

				if (cityIndex > 0) {
					dialogFragment.getSecondListView().setSelection(
							cityIndex);
				}
			}
		}
	};

	/**
	 * 日期、开始时间、结束时间三个列表共用的适配器，由listIndex区分所属列表。
	 * 
	 */
	private class BothListAdapter extends BaseAdapter implements Serializable {
		/**
		 * 0 is the date column, 1 the start-hour column and 2 the end-hour column.
		 */
		int listIndex;
		int provinceIndex;
		/**
		 * Shared by all rows and reassigned on every getView call.
		 */
		TextView textV;

		public BothListAdapter(int listIndex, int provinceIndex) {
			this.listIndex = listIndex;
			this.provinceIndex = provinceIndex;
		}

		@Override
		public int getCount() {
			switch (listIndex) {
			case 0:
				return mDateStrings.length;
			case 1:
				return mFromTimes.size();
			case 2:
				return mToTimes.size();
			default:
				return 0;
			}

		}

		@Override
		public Object getItem(int position) {
			if ((listIndex == 0) && (position >= 0))
				return mDateStrings[position];
			else if ((listIndex == 1) && (position >= 0))
				return mFromTimes.get(position);
			// Any index other than 0 or 1, or a negative position, reads the end-hour list.
			return mToTimes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (listIndex == 0) {
				if (((mDateStrings.length) > position) && (position >= 0)) {
					// Inflates a row once and caches its TextView in the tag, so recycled rows
					// skip findViewById.
					if (convertView == null) {
						convertView = mInflater.inflate(
								R.layout.more_dialog_list_item, null);
						textV = (TextView) convertView
								.findViewById(R.id.more_dialog_list_item_text);
						convertView.setTag(textV);
					} else {
						// 复用convertView
						textV = (TextView) convertView.getTag();
					}

					// 设置字体居中
					LinearLayout.LayoutParams tvlp = (LinearLayout.LayoutParams) textV.getLayoutParams();
					tvlp.gravity = Gravity.CENTER;
					textV.setLayoutParams(tvlp);

					textV.setText(mDateStrings[position]);

					// 点亮当前项
					if (null != currentDateString
							&& mDateStrings[position]
									.equals(currentDateString)) {
						if (mTextColorRes > 0) {
							textV.setTextColor(mContext.getResources()
									.getColor(mTextColorRes));
						}
					} else {
						// Resets the style on unselected rows, removing highlight color left on a
						// recycled view.
						textV.setTextAppearance(mContext,
								R.style.TextAppear_Theme_txtBottomMenuText);
					}
				}
			} else if (listIndex == 1) {
				if ((0 < (mFromTimes.size())) && (position >= 0)) {
					if (convertView == null) {
						convertView = mInflater.inflate(
								R.layout.more_dialog_list_item, null);
						textV = (TextView) convertView
								.findViewById(R.id.more_dialog_list_item_text);
						convertView.setTag(textV);
					} else {
						textV = (TextView) convertView.getTag();
					}
					textV.setText(mFromTimes.get(position));
					if (null != currentFromTime
							&& mFromTimes.get(position).equals(currentFromTime)) {
						if (mTextColorRes > 0) {
							textV.setTextColor(mContext.getResources()
									.getColor(mTextColorRes));
						}
					} else {
						textV.setTextAppearance(mContext,
								R.style.TextAppear_Theme_txtBottomMenuText);
					}
				}
			} else {
				if ((0 < (mToTimes.size())) && (position >= 0)) {
					if (convertView == null) {
						convertView = mInflater.inflate(
								R.layout.more_dialog_list_item, null);
						textV = (TextView) convertView
								.findViewById(R.id.more_dialog_list_item_text);
						convertView.setTag(textV);
					} else {
						textV = (TextView) convertView.getTag();
					}
					// The end column is never highlighted.
					textV.setText(mToTimes.get(position));
				}
			}

			// When a guard fails and no row was inflated, an empty View is returned, because
			// getView must not return null.
			if (convertView == null) {
				convertView = new View(mContext);
			}
			return convertView;
		}
	}

	/**
	 * Null until open() has run.
	 */
	public String getCurrentFromTime() {
		return currentFromTime;
	}
	
	public String getCurrentDate() {
		return currentDate;
	}
	
	/**
	 * Set only when an end hour is clicked; open() does not reset it.
	 */
	public String getCurrentToTime() {
		return currentToTime;
	}
}
