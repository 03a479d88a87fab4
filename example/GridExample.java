import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.dorrobex.fastgrid.GridViewModule;
import com.google.common.util.concurrent.MoreExecutors;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Does the engine's part under Robolectric: a window on an Activity, the module on it, and the app's
 * calls from a file (-Dcalls), one a line: "method {json}" or "tap index". Prints each callback with
 * the call it answers and saves the window as target/grid.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridExample {
	/** A call of the file, with how many of its callback results are printed. */
	private static class Call {
		final String method;
		final UZModuleContext context;
		int printed;

		Call(String method, UZModuleContext context) {
			this.method = method;
			this.context = context;
		}
	}

	private final List<Call> calls = new ArrayList<>();

	@Test
	public void run() throws Exception {
		File callsFile = new File(System.getProperty("calls")).getAbsoluteFile();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The module's AsyncTask and Glide's loads run at once, so that idling the looper finishes them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Glide.setup(new GlideBuilder(activity).setDiskCacheService(MoreExecutors.newDirectExecutorService())
				.setResizeService(MoreExecutors.newDirectExecutorService()));
		UZWebView window = new UZWebView(activity);
		activity.setContentView(window);
		GridViewModule module = new GridViewModule(window);
		for (String line : Files.readAllLines(callsFile.toPath())) {
			String[] call = line.trim().split("\\s+", 2);
			if (call[0].isEmpty()) {
				continue;
			}
			System.out.println("> " + line.trim());
			if (call[0].equals("tap")) {
				tap((GridView) window.getChildAt(0), Integer.parseInt(call[1]));
			} else {
				UZModuleContext context = new UZModuleContext(call.length > 1 ? call[1] : "{}", callsFile.getParentFile());
				calls.add(new Call(call[0], context));
				GridViewModule.class.getMethod("jsmethod_" + call[0], UZModuleContext.class).invoke(module, context);
			}
			settle();
			for (Call made : calls) {
				for (; made.printed < made.context.results().size(); made.printed++) {
					System.out.println(made.method + ": " + made.context.results().get(made.printed));
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/grid.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/grid.png");
	}

	private static void settle() {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** A finger down and up on the middle of the cell, scrolled into view first. */
	private static void tap(GridView grid, int index) {
		grid.setSelection(index);
		settle();
		View cell = grid.getChildAt(index - grid.getFirstVisiblePosition());
		float x = cell.getLeft() + cell.getWidth() / 2f;
		float y = cell.getTop() + cell.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
