package com.welmerex.sprite.sdk.component.singleton.pickerview;

import java.util.List;

/**
 * openPicker 的配置与数据
 */
public class Config {
	/** 各列初始选中项的名称 */
	public String firstValueName;
	public String secondValueName;
	public String thirdValueName;
	/** union 的列数 */
	public int col;
	/** normal 或 union */
	public String type;
	public String titleColor;
	public String titleBgColor;
	public String overlayBgColor;
	/**
	 * Overlay opacity from 0 to 1; 0.5 gives alpha 128.
	 */
	public float overlayOpacity;
	public String valueColor;
	public String wheelBgColor;
	/** normal: 每列一组 */
	public List<String[]> mArrayC;
	/** union: 第一列, 第一列各项的第二列, 第二列各项的第三列 */
	public List<String> mArrayParentC;
	/**
	 * mArrayChildC.get(p) is the second column when the first shows item p;
	 * mArrayChildTwoC.get(p).get(c) is the third.
	 */
	public List<String[]> mArrayChildC;
	public List<List<String[]>> mArrayChildTwoC;
}
