/*
 * Stands in for another app by serving a stream through Robolectric's content resolver under a
 * fixed content URI and opening Main with ACTION_VIEW on it. start picks that path or a launcher
 * start, then prints the visible text of the resulting window.
 */
package nEx.software.Apps.APKatcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The host, played by Robolectric: shares -Dapk=<file> with Main, or opens it as the launcher does.
@RunWith(RobolectricTestRunner.class)
public class Start {
	
	static Main share(InputStream In){
		
		Uri uri = Uri.parse("content://share/package.apk");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, In);
		// setup() runs the activity through create, start and resume, so the returned Main has
		// already handled the intent.
		return Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
		
	}
	
	@Test
	public void start() throws Exception {
		
		// Set with -Dapk on the JVM command line, and absent otherwise.
		String apk = System.getProperty("apk");
		Main main = apk != null ? share(new FileInputStream(apk)) : Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		print(main.getWindow().getDecorView());
		
	}
	
	static void print(View V){
		
		// A hidden view stops the walk for its whole subtree, so children of a hidden layout are
		// never printed, whatever their own visibility.
		if (V.getVisibility() != View.VISIBLE)
			return;
		if (V instanceof TextView)
			System.out.println(((TextView)V).getText());
		if (V instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)V).getChildCount(); i++)
				print(((ViewGroup)V).getChildAt(i));
		
	}

}
