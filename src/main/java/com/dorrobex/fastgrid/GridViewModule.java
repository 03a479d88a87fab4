/*
 * Exposes a two-column product grid to page scripts through APICloud jsmethod_ entry points. open
 * reads the styles, builds the GridView and places it in the current window. It then starts an
 * AsyncLoadTask that parses the data array off the UI thread and installs a new GridAdapter. The
 * grid and the styles live in two fields shared by every later call. updateItem, insertItem and
 * appendData edit the adapter's list in place and work only after a load has set an adapter;
 * otherwise they report status false. Results and events go back as JSON objects through the
 * callback overloads.
 */
package com.dorrobex.fastgrid;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridViewModule extends UZModule{
	private GridView mGridView;
	private ItemStyles mItemStyles;
	public GridViewModule(UZWebView webView) {
		super(webView);
	}
	
	/**
	 *格式：
	 *<pre><code> { 
	 *	 "rect":{
	 *		"x":0,
	 *      "y":0,
	 *      "w":300,
	 *      "h":200
	 *   },
	 *   "data":[{
	 *      "goodsName":"XXXX",
	 *      "imgPath":"xxx",
	 *      "goodsMoney":"XXX",
	 *      "condition":"XXX"
	 *   }],
	 *   "styles":{
	 *      "item":{
			 	"height":50.0,
			 	"bgColor":"#000",
			 	"imgWidth":50,
			 	"imgHeight":50,
			 	"imgMarginTop":5,
			 	"marginLeft":10,
			 	"marginRight":10,
			 	"goodsNameSize":10.7,
			 	"goodsNameColor":"#000",
			 	"goodsNameMarginTop":5,
			 	"goodsMoneySize":10.7,
			 	"goodsMoneyColor":"#000",
			 	"goodsMoneyMarginBottom":5,
			 	"conditionColor":"#000",
			 	"conditionSize":10.7,
			 	"conditionMarginBottom":5
				}
			},
			"showScrollBar":true,
			"fixedOn":'frameName',
  	}</code></pre>
	 * 1.showScrollBar布尔值，设置否显示滚动条（可选，默认为false）
	 * 2.fixedOn字符串，指定当前view固定在哪一个frame（可选，默认为当前frame）
	 * </p>
	 * 
	 * */
	public void jsmethod_open(final UZModuleContext uzModuleContext) {
		// Styles are read once per open and reused by every later reloadData.
		mItemStyles = new ItemStyles(uzModuleContext);
		// A second open replaces the grid of the first, so close, hide and show still reach it.
		if (mGridView != null) {
			removeViewFromCurWindow(mGridView);
		}
		mGridView = new GridView(mContext);
		String backgroundColor = uzModuleContext.optString("backgroundColor", "rgba(241,241,241,255)");
		mGridView.setBackgroundColor(UZUtility.parseCssColor(backgroundColor));
		mGridView.setNumColumns(2);
		// Each tap reports the cell position to the open call's callback as eventType
		// clickContent.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				callback(uzModuleContext, "clickContent", position);
			}
		});
		// The same 10dp value pads the grid edges and separates cells in both directions.
		int padding = UZUtility.dipToPix(10);
		mGridView.setPadding(padding, padding, padding, padding);
		mGridView.setHorizontalSpacing(padding);
		mGridView.setVerticalSpacing(padding);
		int x = 0;
		int y = 0;
		int w = UZUtility.parseCssPixel("auto");
		int h = UZUtility.parseCssPixel("auto");
		// Without rect the grid sits at 0,0 with the sizes parsed from "auto". With rect, any
		// missing key reads as 0, so {"x":10} yields a zero width and height.
		JSONObject rectObj = uzModuleContext.optJSONObject("rect");
		if (rectObj != null) {
			x = rectObj.optInt("x");
			y = rectObj.optInt("y");
			w = rectObj.optInt("w");
			h = rectObj.optInt("h");
		}
		String fixedOn = uzModuleContext.optString("fixedOn");
		// fixedOn defaults to an empty string and fixed to true, and both are passed straight to
		// insertViewToCurWindow.
		boolean fixed = uzModuleContext.optBoolean("fixed", true);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		boolean showScrollBar = uzModuleContext.optBoolean("showScrollBar");
		if (showScrollBar) {
			mGridView.setVerticalScrollBarEnabled(true);
		}else {
			mGridView.setVerticalScrollBarEnabled(false);
		}
		insertViewToCurWindow(mGridView, layoutParams, fixedOn,fixed);
		// The true flag makes the finished load report eventType show instead of status true.
		AsyncLoadTask loadTask = new AsyncLoadTask(mGridView, uzModuleContext, true);
		loadTask.execute(uzModuleContext);
	}
	
	/**
	 * Maps each element of the data array to an ItemData and resolves imgPath through
	 * makeRealPath. A missing array gives an empty list, never null.
	 */
	public ArrayList<ItemData> parseItemData(UZModuleContext uzModuleContext){
		ArrayList<ItemData> itemDatas = new ArrayList<ItemData>();
		JSONArray datas = uzModuleContext.optJSONArray("data");
		if (datas != null) {
			for (int i = 0; i < datas.length(); i++) {
				JSONObject obj = datas.optJSONObject(i);
				ItemData data = new ItemData();
				data.itemImgPath = uzModuleContext.makeRealPath(obj.optString("imgPath"));
				data.description = obj.optString("goodsName");
				data.price = obj.optString("goodsMoney");
				data.stock = obj.optString("condition");
				itemDatas.add(data);
			}
		}
		return itemDatas;
	}
	
	/**
	 * Clearing the field turns show and hide into no-ops and makes reloadData and the edit methods
	 * report status false until the next open.
	 */
	public void jsmethod_close(UZModuleContext uzContext){
		removeViewFromCurWindow(mGridView);
		mGridView = null;
	}
	
	public void jsmethod_show(UZModuleContext uzModuleContext){
		if (mGridView != null) {
			mGridView.setVisibility(View.VISIBLE);
		}
	}
	
	public void jsmethod_hide(UZModuleContext uzModuleContext) {
		if (mGridView != null) {
			mGridView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reloading builds a fresh adapter from this call's data but keeps the styles from the last
	 * open.
	 */
	public void jsmethod_reloadData(UZModuleContext uzModuleContext) {
		if (mGridView != null) {
			//重新加载数据
			AsyncLoadTask loadTask = new AsyncLoadTask(mGridView, uzModuleContext);
			loadTask.execute(uzModuleContext);
		}else {
			callback(uzModuleContext, false);
		}
	}
	
	public void jsmethod_updateItem(UZModuleContext uzModuleContext) {
		if (mGridView == null || mGridView.getAdapter() == null) {
			callback(uzModuleContext, false);
		}else {
			GridAdapter adapter = (GridAdapter) mGridView.getAdapter();
			ArrayList<ItemData> datas = adapter.getDatas();
			int index = uzModuleContext.optInt("index");
			if (index >= datas.size() || index < 0) {
				callback(uzModuleContext, false);
			}else {
				ItemData newData = parseItem(uzModuleContext);
				ItemData oldData = datas.get(index);
				// Only non-empty new values overwrite the old ones, and optString yields an empty
				// string for missing keys. So a data object carrying just goodsMoney changes the
				// price and leaves the name and condition as they were.
				if (!TextUtils.isEmpty(newData.stock)) {
					oldData.stock = newData.stock;
				}
				if (!TextUtils.isEmpty(newData.description)) {
					oldData.description = newData.description;
				}
				if (!TextUtils.isEmpty(newData.itemImgPath)) {
					oldData.itemImgPath = newData.itemImgPath;
				}
				if (!TextUtils.isEmpty(newData.price)) {
					oldData.price = newData.price;
				}
				adapter.notifyDataSetChanged();
				callback(uzModuleContext, true);
			}
		}
	}
	
	/**
	 * Reads a single data object. Without one, every ItemData field stays null, which the isEmpty
	 * checks in updateItem treat as absent.
	 */
	public ItemData parseItem(UZModuleContext uzModuleContext) {
		JSONObject dataObj = uzModuleContext.optJSONObject("data");
		ItemData data = new ItemData();
		if (dataObj != null) {
			data.itemImgPath = uzModuleContext.makeRealPath(dataObj.optString("imgPath"));
			data.description = dataObj.optString("goodsName");
			data.price = dataObj.optString("goodsMoney");
			data.stock = dataObj.optString("condition");
		}
		return data;
	}
	
	public void jsmethod_insertItem(UZModuleContext uzModuleContext) {
		if (mGridView == null || mGridView.getAdapter() == null) {
			callback(uzModuleContext, false);
		}else {
			int index = uzModuleContext.optInt("index");
			ItemData data = parseItem(uzModuleContext);
			GridAdapter adapter = (GridAdapter) mGridView.getAdapter();
			ArrayList<ItemData> datas = adapter.getDatas();
			// Valid indexes run from 0 to size-1, so with four items index 4 is rejected. An
			// accepted index pushes the existing item and those after it one place to the right.
			if (index >= datas.size() || index < 0) {
				callback(uzModuleContext, false);
			}else {
				datas.add(index, data);
				adapter.notifyDataSetChanged();
				callback(uzModuleContext, true);
			}
		}
	}
	
	public void jsmethod_appendData(UZModuleContext uzModuleContext) {
		if (mGridView == null || mGridView.getAdapter() == null) {
			callback(uzModuleContext, false);
		}else {
			// New items come from the same data array format as open and are added after the
			// existing ones.
			ArrayList<ItemData> newData = parseItemData(uzModuleContext);
			GridAdapter adapter = (GridAdapter) mGridView.getAdapter();
			ArrayList<ItemData> datas = adapter.getDatas();
			datas.addAll(newData);
			adapter.notifyDataSetChanged();
			callback(uzModuleContext, true);
		}
	}
	
	/**
	 * Event callback carrying only eventType, used for the show event after open loads.
	 */
	public void callback(UZModuleContext uzModuleContext, String eventType) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("eventType", eventType);
			uzModuleContext.success(obj, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Result callback used by reloadData and the edit methods to report success or failure.
	 */
	public void callback(UZModuleContext uzModuleContext,boolean status ) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("status", status);
			uzModuleContext.success(obj, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Event callback with the tapped position, used for clickContent.
	 */
	public void callback(UZModuleContext uzModuleContext, String eventType, int index){
		JSONObject obj = new JSONObject();
		try {
			obj.put("eventType", eventType);
			obj.put("index", index);
			uzModuleContext.success(obj, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses item data in the background and binds it on the UI thread. It keeps the grid and
	 * context it was given, and isOpen selects the shape of the success callback.
	 */
	private class AsyncLoadTask extends AsyncTask<UZModuleContext, Void, ArrayList<ItemData>>{
		private GridView gv;
		private UZModuleContext uzModuleContext;
		private boolean isOpen;
		public AsyncLoadTask(GridView gv, UZModuleContext uzModuleContext) {
			this.gv = gv;
			this.uzModuleContext = uzModuleContext;
		}
		
		public AsyncLoadTask(GridView gv, UZModuleContext uzModuleContext, boolean isOpen) {
			this(gv, uzModuleContext);
			this.isOpen = isOpen;
		}

		@Override
		protected ArrayList<ItemData> doInBackground(UZModuleContext... params) {
			ArrayList<ItemData> itemData;
			// A null input yields a null list, which onPostExecute reports as status false.
			// parseItemData itself never returns null, so empty data gives an empty grid.
			if (params[0] == null) {
				itemData = null;
			}else {
				itemData = parseItemData(params[0]);
			}
			return itemData;
		}

		@Override
		protected void onPostExecute(ArrayList<ItemData> itemData) {
			if (itemData == null) {
				callback(uzModuleContext, false);
			}else {
				// Each load replaces the adapter, so any earlier list and its edits are dropped.
				GridAdapter adapter = new GridAdapter(mContext, itemData, mItemStyles);
				gv.setAdapter(adapter);
				if (isOpen) {
					callback(uzModuleContext, "show");
				}else {
					callback(uzModuleContext, true);
				}
			}
		}
	}
}
