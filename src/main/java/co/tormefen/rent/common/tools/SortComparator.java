/*
 * Compares two messages by the timestamp that timeOf derives from created_at through
 * DateFormatUtil.
 */
package co.tormefen.rent.common.tools;

import co.tormefen.rent.pojo.ConversationModel;

import java.util.Comparator;

/**
 * Orders chat messages by created_at, oldest first; a message without a time (still being sent)
 * goes last.
 */
public class SortComparator implements Comparator<ConversationModel> {

	@Override
	public int compare(ConversationModel lhs, ConversationModel rhs) {
		return Long.compare(timeOf(lhs), timeOf(rhs));
	}

	private long timeOf(ConversationModel model) {
		long time = model.created_at == null ? -1L : DateFormatUtil.strToTimeStamp(model.created_at);
		// A null created_at or any negative timestamp becomes Long.MAX_VALUE, so such messages
		// sort after every dated one and compare equal among themselves.
		return time < 0 ? Long.MAX_VALUE : time;
	}
}
