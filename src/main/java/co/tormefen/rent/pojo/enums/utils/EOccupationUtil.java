/*
 * Converts EOccupation values to integer codes 1 to 14, back again, and to a Chinese display
 * label. toInt and toEnum hold the same pairs in the same order. OTHER is both code 1 and the
 * fallback in each of those two directions, so unknown input settles on OTHER rather than failing.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.EOccupation;

import java.io.Serializable;

public class EOccupationUtil implements Serializable{

	
	/**
	 * A null or unlisted occupation gives 1, the same code as OTHER.
	 */
	public static Integer toInt(EOccupation level){
		return  level == EOccupation.OTHER ? 1
				: level == EOccupation.STUDENT ? 2
				: level == EOccupation.IT ? 3
				: level == EOccupation.MEDIA ?  4
				: level == EOccupation.BANKING ?  5
				: level == EOccupation.LAW ?  6
				: level == EOccupation.CONSULTING ? 7
				: level == EOccupation.CULTURE ? 8
				: level == EOccupation.MOVIES ? 9
				: level == EOccupation.EDUCATION ? 10
				: level == EOccupation.REALTY ? 11
				: level == EOccupation.MEDICAL ? 12
				: level == EOccupation.ENVIRONMENTAL ? 13
				: level == EOccupation.GOVERNMENT ? 14 : 1;
	}
	
	/**
	 * Codes outside 1 to 14 decode as OTHER; a null Integer throws NullPointerException because
	 * the comparison unboxes it.
	 */
	public static EOccupation toEnum(Integer level){
		return  level == 1 ? EOccupation.OTHER
				: level == 2 ? EOccupation.STUDENT
				: level == 3 ? EOccupation.IT
				: level == 4 ? EOccupation.MEDIA
				: level == 5 ? EOccupation.BANKING
				: level == 6 ? EOccupation.LAW
				: level == 7 ? EOccupation.CONSULTING
				: level == 8 ? EOccupation.CULTURE
				: level == 9 ? EOccupation.MOVIES
				: level == 10 ? EOccupation.EDUCATION
				: level == 11 ? EOccupation.REALTY
				: level == 12 ? EOccupation.MEDICAL
				: level == 13 ? EOccupation.ENVIRONMENTAL
				: level == 14 ? EOccupation.GOVERNMENT  : EOccupation.OTHER;
	}

	
	/**
	 * This method has no default, unlike the other two: null or an unlisted value returns null, so
	 * callers must check the result before showing the label.
	 */
	public static String toString(EOccupation level){
		return  level == EOccupation.OTHER ? "其他"
				: level == EOccupation.STUDENT ? "学生"
				: level == EOccupation.IT ? "IT/互联网/通信"
				: level == EOccupation.MEDIA ?  "媒体/公关"
				: level == EOccupation.BANKING ?  "金融"
				: level == EOccupation.LAW ?  "法律"
				: level == EOccupation.CONSULTING ? "咨询"
				: level == EOccupation.CULTURE ? "文化/艺术"
				: level == EOccupation.MOVIES ? "影视/娱乐"
				: level == EOccupation.EDUCATION ? "教育/科研"
				: level == EOccupation.REALTY ? "房地产/建筑"
				: level == EOccupation.MEDICAL ? "医药/健康"
				: level == EOccupation.ENVIRONMENTAL ? "能源/环保"
				: level == EOccupation.GOVERNMENT ? "政府机构" : null;
	}
}
