/*
 * Feeds a menu list whose first row is a fixed header view given to the constructor, followed by
 * one slot per message. getCount adds one for the header, and getItem shifts positions down by one
 * so that position 1 maps to the first message. getView returns the header at position 0, and
 * every other position gets the passed view or an empty View, so messages are not drawn.
 * updateList swaps the message list and redraws.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.MessageModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.view.customview.RoundedCornersImage;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class LeftMenuListAdapter extends BaseAdapter implements Serializable {

	ItemClass itemClass;
	public List<MessageModel> msgList;
	Context context;
	LayoutInflater inflater;
	View leftMenuHead;
	UserModel curUserModel;

	public LeftMenuListAdapter(Context context, View leftMenuHead) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.leftMenuHead = leftMenuHead;
		// The user is read from preferences once, at construction.
		this.curUserModel = UserModelPreferences.getInstance(context).getUserModel();
	}

	@Override
	public int getCount() {
		// With no list the count is 1, so the header still shows; for example, three messages give
		// a count of 4.
		return this.msgList != null ? msgList.size() + 1 : 1;
	}

	@Override
	public MessageModel getItem(int position) {
		// Positions are shifted down by one for the header; asking for position 0 (the header)
		// gives null.
		return this.msgList != null && position > 0 && msgList.size() > position - 1 ? this.msgList.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Position 0 always returns the same header instance and ignores convertView.
		if (position == 0)
			convertView = leftMenuHead;
		else {
			if (convertView == null)
				convertView = new View(context);
		}

		return convertView;
	}

	public void updateList(List<MessageModel> msgList) {
		this.msgList = msgList;
		notifyDataSetChanged();
	}

	class ItemClass {
		RoundedCornersImage faceImg;
		TextView msgTv;
		TextView timeTv;

		ItemClass() {
		}
	}

}
