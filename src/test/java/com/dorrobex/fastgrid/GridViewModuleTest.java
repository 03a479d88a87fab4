/*
 * Runs GridViewModule's script-facing methods against a fresh window and module for each test,
 * giving every call its own UZModuleContext and reading the callback results that context records.
 * The await helper advances the paused main looper in small steps until a condition holds, and
 * answer, open and assertStatus build on it to wait for and check a call's reply. Cell text is
 * read only after the grid has a child view for every item, so a position is also a child index.
 * Item calls are expected to report status true only between open and close.
 */
package com.dorrobex.fastgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Drives GridViewModule as the engine does: a window on an Activity and a new context per call. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridViewModuleTest {
	private static final String ITEMS = "[{\"goodsName\":\"Tea\",\"goodsMoney\":\"$3\",\"condition\":\"9 left\","
			+ "\"imgPath\":\"widget://red.png\"},{\"goodsName\":\"Rice\",\"goodsMoney\":\"$5\",\"condition\":\"2 left\"}]";
	private UZWebView window;
	private GridViewModule module;

	@Before
	public void setUp() throws Exception {
		// Glide is static: a load that a past test left unfinished would hold this test's loads.
		Method tearDown = Glide.class.getDeclaredMethod("tearDown");
		// setAccessible lets reflection call tearDown whatever its access; the null target works
		// only because the method is static.
		tearDown.setAccessible(true);
		tearDown.invoke(null);
		// setup() brings the activity up to resumed and visible, so the window added below is
		// attached and gets measured and laid out.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The UZWebView constructor also hands this context to UZResourcesIDFinder, so the window
		// must exist before the module looks up any resource id.
		window = new UZWebView(activity);
		activity.setContentView(window);
		module = new GridViewModule(window);
	}

	private static UZModuleContext args(String json) throws Exception {
		return new UZModuleContext(json, new File("example"));
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// The deadline is on the wall clock, not the looper's clock, and the sleep lets work off
		// the main looper progress between checks.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idleFor moves the paused looper's clock on by 20 ms and runs every task that falls
			// due, including posted callbacks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Calls a method that answers once, after the module's async work. */
	private String answer(UZModuleContext call) throws Exception {
		await(() -> !call.results().isEmpty());
		// A second result that has already arrived fails here; one arriving after await returns
		// would not be seen.
		assertEquals(1, call.results().size());
		return call.results().get(0).toString();
	}

	private UZModuleContext open(String json) throws Exception {
		UZModuleContext call = args(json);
		module.jsmethod_open(call);
		// The context is returned because it keeps receiving later events; a tap's clickContent is
		// expected as its second result.
		assertEquals("{\"eventType\":\"show\"}", answer(call));
		return call;
	}

	/** Calls jsmethod_<method> by name, as the engine does, and checks the status it reports. */
	private void assertStatus(boolean status, String method, String json) throws Exception {
		UZModuleContext call = args(json);
		// getMethod needs a public method taking exactly UZModuleContext; an unknown name throws
		// NoSuchMethodException rather than failing the assertion.
		GridViewModule.class.getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, call);
		// The method name is the assertion message, so a failure inside a loop says which call it
		// was.
		assertEquals(method, "{\"status\":" + status + "}", answer(call));
	}

	private GridView grid() {
		return (GridView) window.getChildAt(0);
	}

	private String text(int position, int id) throws Exception {
		// With two or three items every cell fits on screen, so once counts match, child i is item
		// i.
		await(() -> grid().getChildCount() == grid().getCount());
		return ((TextView) grid().getChildAt(position).findViewById(id)).getText().toString();
	}

	private String cell(int position) throws Exception {
		return text(position, R.id.descriptionText) + " " + text(position, R.id.priceText) + " " + text(position, R.id.stockText);
	}

	private String cells() throws Exception {
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < grid().getCount(); i++) {
			all.append(text(i, R.id.descriptionText)).append(' ');
		}
		// Names are joined with spaces and the trailing one trimmed, giving for example "Tea Salt
		// Rice".
		return all.toString().trim();
	}

	@Test
	public void openShowsTheItemsInRect() throws Exception {
		open("{\"rect\":{\"x\":5,\"y\":6,\"w\":300,\"h\":400},\"backgroundColor\":\"#123456\","
				+ "\"showScrollBar\":true,\"data\":" + ITEMS + "}");
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) grid().getLayoutParams();
		// The rect numbers come back unchanged because density is 1 on mdpi, where
		// UZUtility.dipToPix gives round(dip * 1).
		assertEquals("5 6 300 400", params.leftMargin + " " + params.topMargin + " " + params.width + " " + params.height);
		assertEquals(Color.parseColor("#123456"), ((ColorDrawable) grid().getBackground()).getColor());
		assertTrue(grid().isVerticalScrollBarEnabled());
		assertEquals(2, grid().getNumColumns());
		assertEquals("Tea $3 9 left", cell(0));
		assertEquals("Rice", text(1, R.id.descriptionText));
		ImageView image = grid().getChildAt(0).findViewById(R.id.item_iv);
		// The image loads asynchronously; the test fails on the timeout if no drawable arrives
		// within ten seconds.
		await(() -> image.getDrawable() != null);
	}

	@Test
	public void tapReportsTheCellToOpen() throws Exception {
		UZModuleContext open = open("{\"data\":" + ITEMS + "}");
		await(() -> grid().getChildCount() == 2);
		grid().performItemClick(grid().getChildAt(1), 1, 1);
		// Index 1 because result 0 is the show event that open already checked.
		assertEquals("{\"eventType\":\"clickContent\",\"index\":1}", open.results().get(1).toString());
	}

	@Test
	public void closeTakesTheGridOut() throws Exception {
		open("{\"data\":" + ITEMS + "}");
		// Opening twice is expected to leave a single grid in the window, not two.
		open("{\"data\":" + ITEMS + "}");
		assertEquals(1, window.getChildCount());
		module.jsmethod_close(args("{}"));
		assertEquals(0, window.getChildCount());
	}

	@Test
	public void hideAndShow() throws Exception {
		open("{\"data\":" + ITEMS + "}");
		module.jsmethod_hide(args("{}"));
		assertEquals(View.GONE, grid().getVisibility());
		module.jsmethod_show(args("{}"));
		assertEquals(View.VISIBLE, grid().getVisibility());
	}

	@Test
	public void reloadDataReplacesTheItems() throws Exception {
		open("{\"data\":" + ITEMS + "}");
		assertStatus(true, "reloadData", "{\"data\":[{\"goodsName\":\"Salt\"}]}");
		assertEquals("Salt", cells());
	}

	@Test
	public void updateItemChangesTheNonEmptyFields() throws Exception {
		open("{\"data\":" + ITEMS + "}");
		// The empty condition and the missing goodsMoney both leave the old values, so only the
		// name changes.
		assertStatus(true, "updateItem", "{\"index\":1,\"data\":{\"goodsName\":\"Oats\",\"condition\":\"\"}}");
		assertEquals("Oats $5 2 left", cell(1));
	}

	@Test
	public void insertItemGoesBeforeTheIndex() throws Exception {
		open("{\"data\":" + ITEMS + "}");
		// Index 1 places the new item between Tea and Rice.
		assertStatus(true, "insertItem", "{\"index\":1,\"data\":{\"goodsName\":\"Salt\"}}");
		assertEquals("Tea Salt Rice", cells());
	}

	@Test
	public void appendDataAddsAfterTheLast() throws Exception {
		open("{\"data\":" + ITEMS + "}");
		assertStatus(true, "appendData", "{\"data\":[{\"goodsName\":\"Salt\"},{\"goodsName\":\"Figs\"}]}");
		assertEquals("Tea Rice Salt Figs", cells());
	}

	private void assertItemCallsFail() throws Exception {
		for (String method : new String[] {"reloadData", "updateItem", "insertItem", "appendData"}) {
			// The same arguments go to all four methods; each must report false whenever no grid
			// is open.
			assertStatus(false, method, "{\"index\":0,\"data\":[]}");
		}
	}

	@Test
	public void itemCallsFailBeforeOpenAndAfterClose() throws Exception {
		assertItemCallsFail();
		open("{\"data\":" + ITEMS + "}");
		module.jsmethod_close(args("{}"));
		assertItemCallsFail();
	}

	@Test
	public void updateAndInsertOutOfRangeChangeNothing() throws Exception {
		open("{\"data\":" + ITEMS + "}");
		for (String index : new String[] {"2", "-1"}) {
			// With two items, 2 is one past the last index and -1 is below the first; insertItem
			// refuses 2 as well, so it does not act as an append.
			assertStatus(false, "updateItem", "{\"index\":" + index + ",\"data\":{\"goodsName\":\"X\"}}");
			assertStatus(false, "insertItem", "{\"index\":" + index + ",\"data\":{\"goodsName\":\"X\"}}");
		}
		assertEquals("Tea Rice", cells());
	}

	@Test
	public void itemStylesReachTheCells() throws Exception {
		open("{\"data\":" + ITEMS + ",\"styles\":{\"item\":{\"height\":150,\"bgColor\":\"#00f\",\"imgWidth\":40,"
				+ "\"imgHeight\":30,\"goodsNameSize\":14,\"goodsNameColor\":\"#f00\",\"goodsMoneySize\":16,"
				+ "\"goodsMoneyColor\":\"#0f0\",\"conditionSize\":18,\"conditionColor\":\"rgba(1,2,3,0.5)\","
				+ "\"marginLeft\":7,\"marginRight\":8}}}");
		// The expected colours match UZUtility.parseCssColor: "#00f" expands to "#0000ff", which
		// is blue, and alpha 0.5 becomes round(0.5 * 255) = round(127.5) = 128.
		assertCell(150, Color.BLUE, 40, 30, 14, Color.RED, 16, Color.GREEN, 18, Color.argb(128, 1, 2, 3), 7, 8);
	}

	@Test
	public void defaultsHoldWithoutStylesOrRect() throws Exception {
		open("{\"data\":" + ITEMS + "}");
		// Without a rect the grid is expected to fill the window both ways, like parseCssPixel's
		// "auto".
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, grid().getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, grid().getLayoutParams().height);
		assertEquals(Color.rgb(241, 241, 241), ((ColorDrawable) grid().getBackground()).getColor());
		assertFalse(grid().isVerticalScrollBarEnabled());
		assertCell(280, Color.parseColor("#AFEEEE"), 100, 100, 12, Color.BLACK, 12, Color.BLACK, 12, Color.BLACK, 10, 5);
	}

	/** Sizes in pixels: the test device is mdpi, where dp and sp are pixels. */
	private void assertCell(int height, int bgColor, int imgWidth, int imgHeight, int nameSize, int nameColor,
			int moneySize, int moneyColor, int conditionSize, int conditionColor, int marginLeft, int marginRight)
			throws Exception {
		// Called only to wait until every cell exists; its text is thrown away.
		text(0, R.id.descriptionText);
		View cell = grid().getChildAt(0);
		assertEquals(height, cell.getLayoutParams().height);
		assertEquals(bgColor, ((ColorDrawable) cell.getBackground()).getColor());
		ImageView image = cell.findViewById(R.id.item_iv);
		// These are measured sizes, so they depend on the layout that the wait above let happen.
		assertEquals(imgWidth + "x" + imgHeight, image.getWidth() + "x" + image.getHeight());
		assertText(cell.findViewById(R.id.descriptionText), nameSize, nameColor);
		assertText(cell.findViewById(R.id.priceText), moneySize, moneyColor);
		assertText(cell.findViewById(R.id.stockText), conditionSize, conditionColor);
		// marginLeft is checked only on the price, while marginRight is checked on both the stock
		// and the name text.
		assertEquals(marginLeft, ((ViewGroup.MarginLayoutParams) cell.findViewById(R.id.priceText).getLayoutParams()).leftMargin);
		assertEquals(marginRight, ((ViewGroup.MarginLayoutParams) cell.findViewById(R.id.stockText).getLayoutParams()).rightMargin);
		assertEquals(marginRight, ((ViewGroup.MarginLayoutParams) cell.findViewById(R.id.descriptionText).getLayoutParams()).rightMargin);
	}

	private static void assertText(TextView view, int size, int color) {
		// getTextSize returns pixels as a float, hence the tolerance; on mdpi the sp size equals
		// pixels.
		assertEquals(size, view.getTextSize(), 0.01);
		assertEquals(color, view.getCurrentTextColor());
	}
}
