/*
 * Builds the chat emoji tables once, when the application starts. It loads the emoji configuration
 * and walks the emoji it holds. Only emoji whose drawable exists are kept. It then publishes three
 * static fields for the rest of the app: the ordered list, the emoji-to-drawable map, and a regex
 * that matches any of the kept emoji.
 */
package co.tormefen.rent;

import android.app.Application;

import co.tormefen.rent.model.business.InitTask;
import co.tormefen.rent.model.preference.EmojiPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 应用入口：启动时读入emoji表情配置(assets/emoji_encode)，供聊天表情面板使用
 */
public class RentApplication extends Application {

	// 默认表情列表(表情字符)
	public static List<String> emoteList = new ArrayList<String>();
	// 表情字符对应的图片资源
	public static Map<String, Integer> emoteResourceMap = new HashMap<String, Integer>();
	// 匹配表情字符的正则
	public static String emotionStr = "";

	@Override
	public void onCreate() {
		super.onCreate();
		initEmote();
	}

	/**
	 * 读取emoji配置，每个表情的图片为drawable/emoji_<码位十六进制>
	 */
	private void initEmote() {
		InitTask.readEmojiConfig(this);
		EmojiPreference emojiPreference = EmojiPreference.getInstance(this);
		List<String> list = new ArrayList<String>();
		Map<String, Integer> map = new HashMap<String, Integer>();
		StringBuilder regex = new StringBuilder();
		int count = emojiPreference.getEmojiCount();
		for (int i = 0; i < count; i++) {
			String emote = emojiPreference.getEmoji(i);
			if (emote == null || emote.length() == 0) {
				continue;
			}
			// The name comes from the first code point in lowercase hex; for example, code point
			// 0x1F600 gives "emoji_1f600". getIdentifier returns 0 when no such drawable exists,
			// and that emoji is then dropped from all three tables.
			int resId = getResources().getIdentifier("emoji_" + Integer.toHexString(emote.codePointAt(0)),
					"drawable", getPackageName());
			if (resId > 0) {
				list.add(emote);
				map.put(emote, resId);
				if (regex.length() > 0) {
					regex.append("|");
				}
				// Quoting makes any regex metacharacter in an emoji match literally, and "|" joins
				// the alternatives into a single alternation.
				regex.append(Pattern.quote(emote));
			}
		}
		// The fields are replaced only after the loop, so a reader sees either the old tables or
		// the complete new ones.
		emoteList = list;
		emoteResourceMap = map;
		emotionStr = regex.toString();
	}
}
