/*
 * Holds the pixel sizes, text sizes and CSS colour strings that GridAdapter applies to every cell,
 * read from styles.item of the open call.
 */
package com.dorrobex.fastgrid;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONObject;

public class ItemStyles {
	/**
	 * Field defaults apply when styles or styles.item is missing. The constructor repeats the same
	 * defaults for each key, so a partial item object changes only the keys it names.
	 */
	public int height = UZUtility.dipToPix(280);
	public String bgColor = "#AFEEEE";
	public int imgWidth = UZUtility.dipToPix(100);
	public int imgHeight = UZUtility.dipToPix(100);
	public int imgMarginTop = UZUtility.dipToPix(15);
	public int marginLeft = UZUtility.dipToPix(10);
	public int goodsNameSize = 12;
	public String goodsNameColor = "#000";
	public int goodsNameMarginTop = UZUtility.dipToPix(5);
	public int goodsMoneySize = 12;
	public String goodsMoneyColor = "#000";
	public int goodsMoneyMarginBottom = UZUtility.dipToPix(5);
	public int conditionMarginBottom = UZUtility.dipToPix(5);
	public int conditionSize = 12;
	public String conditionColor = "#000";
	public int marginRight = UZUtility.dipToPix(5);
	public ItemStyles(UZModuleContext uzModuleContext) {
		JSONObject stylesObj = uzModuleContext.optJSONObject("styles");
		if (stylesObj != null) {
			JSONObject itemObj = stylesObj.optJSONObject("item");
			if (itemObj != null) {
				// Layout values are given in dp and converted to pixels here, while text sizes
				// stay as read because setTextSize takes sp. optInt truncates, so a goodsNameSize
				// of 10.7 becomes 10 and a height of 50.0 becomes dipToPix(50).
				height = UZUtility.dipToPix(itemObj.optInt("height", 280));
				// Colours stay as strings and are parsed by parseCssColor at bind time.
				bgColor = itemObj.optString("bgColor", "#AFEEEE");
				imgWidth = UZUtility.dipToPix(itemObj.optInt("imgWidth", 100));
				imgHeight = UZUtility.dipToPix(itemObj.optInt("imgHeight", 100));
				imgMarginTop = UZUtility.dipToPix(itemObj.optInt("imgMarginTop",15));
				marginLeft = UZUtility.dipToPix(itemObj.optInt("marginLeft",10));
				goodsNameSize = itemObj.optInt("goodsNameSize",12);
				goodsNameColor = itemObj.optString("goodsNameColor","#000");
				goodsNameMarginTop = UZUtility.dipToPix(itemObj.optInt("goodsNameMarginTop", 5));
				goodsMoneySize = itemObj.optInt("goodsMoneySize",12);
				goodsMoneyColor = itemObj.optString("goodsMoneyColor","#000");
				conditionSize = itemObj.optInt("conditionSize", 12);
				conditionColor = itemObj.optString("conditionColor","#000");
				marginRight = UZUtility.dipToPix(itemObj.optInt("marginRight", 5));
				goodsMoneyMarginBottom = UZUtility.dipToPix(itemObj.optInt("goodsMoneyMarginBottom", 5));
				conditionMarginBottom = UZUtility.dipToPix(itemObj.optInt("conditionMarginBottom", 5));
			}
		}
	}
}
