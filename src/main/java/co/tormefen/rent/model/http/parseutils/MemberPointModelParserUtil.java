/*
 * Copies up to thirteen integer fields from one JSON object into a new MemberPointModel. Each
 * optional key has the same spelling as the field it fills. A missing key leaves its field
 * untouched. Any lookup that fails makes the whole result null, never a partial model.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.MemberPointModel;

import org.json.JSONObject;

public class MemberPointModelParserUtil {

	public MemberPointModelParserUtil() {
	}
	
	/**
	 * Null input returns null before any model is built. Otherwise the keys are read one at a time
	 * in a fixed order, all inside a single try block.
	 */
	public static MemberPointModel parse(JSONObject pointObj){
		if (pointObj == null) {
			return null;
		}
		
		MemberPointModel memberPointModel = null;
		try {
			memberPointModel = new MemberPointModel();
			// has() is true even when the value is JSON null, and getInt throws on null or a
			// non-numeric string. One such key therefore throws away every field that was already
			// read.
			if (pointObj.has("mei_ri_deng_lu")) {
				memberPointModel.mei_ri_deng_lu = pointObj.getInt("mei_ri_deng_lu");
			}
			if (pointObj.has("fa_bu_zhao_pian")) {
				memberPointModel.fa_bu_zhao_pian = pointObj.getInt("fa_bu_zhao_pian");
			}
			if (pointObj.has("fa_bu_yue_hui")) {
				memberPointModel.fa_bu_yue_hui = pointObj.getInt("fa_bu_yue_hui");
			}
			if (pointObj.has("cheng_gong_yue_hui")) {
				memberPointModel.cheng_gong_yue_hui = pointObj.getInt("cheng_gong_yue_hui");
			}
			if (pointObj.has("wan_shan_zi_liao")) {
				memberPointModel.wan_shan_zi_liao = pointObj.getInt("wan_shan_zi_liao");
			}
			if (pointObj.has("bang_ding_shou_ji")) {
				memberPointModel.bang_ding_shou_ji = pointObj.getInt("bang_ding_shou_ji");
			}
			if (pointObj.has("bang_ding_wei_xin")) {
				memberPointModel.bang_ding_wei_xin = pointObj.getInt("bang_ding_wei_xin");
			}
			if (pointObj.has("lu_zhi_yu_yin")) {
				memberPointModel.lu_zhi_yu_yin = pointObj.getInt("lu_zhi_yu_yin");
			}
			if (pointObj.has("hui_da_qa")) {
				memberPointModel.hui_da_qa = pointObj.getInt("hui_da_qa");
			}
			if (pointObj.has("shi_pin_ren_zheng")) {
				memberPointModel.shi_pin_ren_zheng = pointObj.getInt("shi_pin_ren_zheng");
			}
			if (pointObj.has("zhi_ye_ren_zheng")) {
				memberPointModel.zhi_ye_ren_zheng = pointObj.getInt("zhi_ye_ren_zheng");
			}
			if (pointObj.has("shen_fen_ren_zheng")) {
				memberPointModel.shen_fen_ren_zheng = pointObj.getInt("shen_fen_ren_zheng");
			}
			if (pointObj.has("gou_mai_vip")) {
				memberPointModel.gou_mai_vip = pointObj.getInt("gou_mai_vip");
			}
		} catch (Exception e) {
			// The failure is only printed. Callers see it as a null return, the same value they
			// get for null input, so they cannot tell the two cases apart.
			e.printStackTrace();
			memberPointModel = null;
		}
		
		return memberPointModel;
	}
}
