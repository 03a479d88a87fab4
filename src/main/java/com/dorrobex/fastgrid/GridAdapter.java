/*
 * Turns a list of ItemData into grid cells inflated from the grid_item_layout resource, which is
 * looked up by name at runtime. getView builds a ViewHolder for each new cell and applies that
 * cell's fixed styling through setItemStyles. It then tags the view so recycled cells skip that
 * setup. Every call restyles the price and stock labels and binds the item's text and image. The
 * list is held by reference and shared with the module, which changes it in place and calls
 * notifyDataSetChanged.
 */
package com.dorrobex.fastgrid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<ItemData> itemDatas;
	private ItemStyles itemStyles;
	
	public GridAdapter(Context c, ArrayList<ItemData> datas, ItemStyles styles) {
		mContext = c;
		itemDatas = datas;
		itemStyles = styles;
	}
	
	/**
	 * Returns the live list, not a copy, so callers that change it must call notifyDataSetChanged
	 * before the grid redraws.
	 */
	public ArrayList<ItemData> getDatas(){
		return itemDatas;
	}
	/**
	 * Swaps the backing list without notifying the grid.
	 */
	public void setDatas(ArrayList<ItemData> datas) {
		itemDatas = datas;
	}
	
	@Override
	public int getCount() {
		return itemDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return itemDatas.get(position);
	}

	/**
	 * Ids are positions, so an insert shifts the id of every later item.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {	
			//使用APICloud方法获取layout id
	        int item_layout_id = UZResourcesIDFinder.getResLayoutID("grid_item_layout");
	        convertView = View.inflate(mContext, item_layout_id, null);
			holder = new ViewHolder();
			holder.itemView = convertView;
			// The layout must contain these four ids, and their parents must be RelativeLayouts,
			// or the LayoutParams casts below and in setItemStyles throw ClassCastException.
			holder.itemIv = convertView.findViewById(UZResourcesIDFinder.getResIdID("item_iv"));
			holder.descriptionTxt = convertView.findViewById(UZResourcesIDFinder.getResIdID("descriptionText"));
			holder.priceTxt = convertView.findViewById(UZResourcesIDFinder.getResIdID("priceText"));
			holder.stockTxt = convertView.findViewById(UZResourcesIDFinder.getResIdID("stockText"));
			setItemStyles(holder, itemStyles);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These margins, sizes and colours are set on every bind, whether the cell is recycled or
		// new, while image and name styling is set only once at creation.
		RelativeLayout.LayoutParams priceParams = (RelativeLayout.LayoutParams) holder.priceTxt.getLayoutParams();
		priceParams.leftMargin = itemStyles.marginLeft;
		priceParams.bottomMargin = itemStyles.goodsMoneyMarginBottom;
		holder.priceTxt.setTextColor(UZUtility.parseCssColor(itemStyles.goodsMoneyColor));
		holder.priceTxt.setTextSize(itemStyles.goodsMoneySize);
		
		RelativeLayout.LayoutParams stockParams = (RelativeLayout.LayoutParams) holder.stockTxt.getLayoutParams();
		stockParams.rightMargin = itemStyles.marginRight;
		stockParams.bottomMargin = itemStyles.conditionMarginBottom;
		holder.stockTxt.setTextSize(itemStyles.conditionSize);
		holder.stockTxt.setTextColor(UZUtility.parseCssColor(itemStyles.conditionColor));
		
		ItemData data = itemDatas.get(position);
		// Glide decodes the image at imgWidth by imgHeight pixels, matching the ImageView size set
		// in setItemStyles.
		Glide.with(mContext).load(data.itemImgPath).override(itemStyles.imgWidth, itemStyles.imgHeight).into(holder.itemIv);
		holder.descriptionTxt.setText(data.description);
		holder.stockTxt.setText(data.stock);
		holder.priceTxt.setText(data.price);
		return convertView;
	}
	
	public static class ViewHolder{
		public ImageView itemIv;
		public TextView descriptionTxt;
		public TextView stockTxt;
		public TextView priceTxt;
		public View itemView;
	}
	
	/**
	 * Row height is set through AbsListView.LayoutParams because the cell's parent is the grid.
	 * Sizes passed to setTextSize are read as sp, while widths and margins are already pixels from
	 * ItemStyles.
	 */
	public void setItemStyles(ViewHolder holder, ItemStyles styles) {
		holder.itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, styles.height));
		holder.itemView.setBackgroundColor(UZUtility.parseCssColor(styles.bgColor));
		RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) holder.itemIv.getLayoutParams();
		iconParams.width = styles.imgWidth;
		iconParams.height = styles.imgHeight;
		iconParams.topMargin = styles.imgMarginTop;
		holder.itemIv.setLayoutParams(iconParams);
		
		RelativeLayout.LayoutParams descriptionParams = (RelativeLayout.LayoutParams) holder.descriptionTxt.getLayoutParams();
		descriptionParams.leftMargin = styles.marginLeft;
		descriptionParams.topMargin = styles.goodsNameMarginTop;
		descriptionParams.rightMargin = styles.marginRight;
		holder.descriptionTxt.setTextSize(styles.goodsNameSize);
		holder.descriptionTxt.setTextColor(UZUtility.parseCssColor(styles.goodsNameColor));
	}
}
