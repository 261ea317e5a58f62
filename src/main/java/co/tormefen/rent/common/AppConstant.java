/*
 * Fixed values that the app's pickers, dialogs and gift list draw from. The picker helpers build
 * their unit-suffixed labels from inclusive integer ranges through range. The gift list is rebuilt
 * from two parallel arrays on every call.
 */
package co.tormefen.rent.common;

import co.tormefen.rent.pojo.GiftCategoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed values of the app: the admin account and the lists its pickers and dialogs offer.
 */
public class AppConstant {

	public static class RunningConfig {
		/**
		 * The customer-service account; its conversation id is "{uid}-10000".
		 */
		public static final Integer ADMIN_UID = 10000;
	}

	public static class ConstantUtils {
		/**
		 * In the order the area-code dialogs switch on: +86, +852, +853, +886.
		 */
		public static final String[] COUNTRY_CODES = {"中国大陆 +86", "香港 +852", "澳门 +853", "台湾 +886"};

		/**
		 * Sent as reason_type = index + 1.
		 */
		public static final String[] REPORT_REASON = {"色情低俗", "广告骚扰", "欺诈骗钱", "政治敏感", "其他"};

		/**
		 * Red-packet amounts in yuan.
		 */
		public static final String[] rmbScope = {"100", "200", "520", "1000", "1314", "2000", "5000"};

		/**
		 * "18 岁" to "60 岁"; the age picker preselects index 7.
		 */
		public static String[] getAGES() {
			// The range includes both ends, so there are 43 labels; the preselected index 7 is "25
			// 岁".
			return range(18, 60, " 岁");
		}

		/**
		 * "140 cm" to "200 cm"; the height picker preselects index 25.
		 */
		public static String[] getHEIGHTS() {
			// 61 labels; the preselected index 25 is "165 cm".
			return range(140, 200, " cm");
		}

		/**
		 * "40 kg" to "120 kg"; the weight picker preselects index 10.
		 */
		public static String[] getWEIGHTS() {
			// 81 labels; the preselected index 10 is "50 kg".
			return range(40, 120, " kg");
		}

		/**
		 * The gift categories by the codes the category list draws; -1 opens the form for
		 * suggesting a gift.
		 */
		public static List<GiftCategoryModel> getGiftCategories() {
			String[] names = {"热门", "珠宝", "彩妆", "香水", "箱包", "鲜花", "玩具", "手表", "服饰", "数码", "我要添加"};
			// Pairs with names by index, so both arrays must keep the same length and order; the
			// last pair is the -1 entry.
			int[] codes = {10, 11, 12, 13, 14, 15, 16, 17, 18, 19, -1};
			// A new list is built on each call, so a caller may change it without affecting
			// others.
			List<GiftCategoryModel> categories = new ArrayList<GiftCategoryModel>();
			for (int i = 0; i < names.length; i++) {
				GiftCategoryModel model = new GiftCategoryModel();
				model.name = names[i];
				model.code = codes[i];
				categories.add(model);
			}
			return categories;
		}

		private static String[] range(int from, int to, String unit) {
			// The array holds to - from + 1 items so that both ends are included; for example, 18
			// to 60 gives 43 items.
			String[] items = new String[to - from + 1];
			for (int i = 0; i < items.length; i++) {
				items[i] = (from + i) + unit;
			}
			return items;
		}
	}
}
