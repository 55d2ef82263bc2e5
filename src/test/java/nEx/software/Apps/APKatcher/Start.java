package nEx.software.Apps.APKatcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The host's part: Robolectric plays Android. With -Dapk=<file> that file is shared with Main as content,
// as a mail or file app would; without it Main opens as from the launcher. Prints the texts on the screen.
@RunWith(RobolectricTestRunner.class)
public class Start {
	
	@Test
	public void start() throws Exception {
		
		Intent intent = new Intent(Intent.ACTION_MAIN);
		String apk = System.getProperty("apk");
		
		if (apk != null){
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://share/package.apk"));
			shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(intent.getData(), new FileInputStream(apk));
		}
		
		print(Robolectric.buildActivity(Main.class, intent).setup().get().getWindow().getDecorView());
		
	}
	
	static void print(View V){
		
		if (V.getVisibility() != View.VISIBLE)
			return;
		if (V instanceof TextView)
			System.out.println(((TextView)V).getText());
		if (V instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)V).getChildCount(); i++)
				print(((ViewGroup)V).getChildAt(i));
		
	}

}
