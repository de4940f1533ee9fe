package com.dalvonor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.dalvonor.search.activities.LoginActivity;
import com.dalvonor.standalone.activities.RegisterLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches each launcher activity under Robolectric, the app pointed at the server
 * replacement, prints what each screen shows and writes a PNG of it under target/screens/.
 * Run by the README's start command, not by the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreens extends WithServer {

	@Test
	public void launch() throws Exception {
		System.out.println("Server replacement: " + System.getProperty("labour.api.url"));
		show(LoginActivity.class);
		show(RegisterLoginActivity.class);
	}

	private void show(Class<? extends Activity> type) throws Exception {
		Activity activity = Robolectric.buildActivity(type).setup().visible().get();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + type.getSimpleName() + " shows:\n" + texts(root));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		File file = new File("target/screens/" + type.getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + file.getAbsolutePath());
	}
}
