/*
 * Robolectric tests that drive Main either as the launcher opens it or through Start.share, which
 * hands it a stream as shared content, and then check what it shows and does. The two helpers read
 * a view's text or visibility by id. A real package file is needed for the success paths, and the
 * last test follows a shared package from the Yes click through the installer's result.
 */
package nEx.software.Apps.APKatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	
	/**
	 * This file must exist before the tests run, since two tests read it as the shared package.
	 */
	static final File PACKAGE = new File("target/resources.apk");
	
	static String text(Main M, int Id){
		return ((TextView)M.findViewById(Id)).getText().toString();
	}
	
	static int visibility(Main M, int Id){
		return M.findViewById(Id).getVisibility();
	}
	
	@Test
	public void launcherShowsWelcomeAndNoCloses(){
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(main.getString(R.string.Welcome), text(main, R.id.Welcome));
		assertEquals(View.VISIBLE, visibility(main, R.id.Welcome));
		assertEquals(View.GONE, visibility(main, R.id.Yes));
		main.findViewById(R.id.No).performClick();
		assertTrue(main.isFinishing());
	}
	
	@Test
	public void sharedPackageShowsNameAndPermissions() throws IOException {
		Main main = Start.share(new FileInputStream(PACKAGE));
		// A copy with the same length as the source shows that the whole stream was written out,
		// not just part of it.
		assertEquals(PACKAGE.length(), new File(Environment.getExternalStorageDirectory(), "nEx.Software/APKatcher/Installable.apk").length());
		assertEquals("APKatcher", text(main, R.id.PackageName));
		assertEquals("android.permission.WRITE_EXTERNAL_STORAGE\n", text(main, R.id.PackagePermissions));
		for (int id : new int[]{R.id.Header1, R.id.PackageName, R.id.Header2, R.id.PackagePermissions, R.id.Installation, R.id.Yes})
			assertEquals(View.VISIBLE, visibility(main, id));
		// Welcome is hidden as INVISIBLE rather than GONE, so it still takes up its place in the
		// layout.
		assertEquals(View.INVISIBLE, visibility(main, R.id.Welcome));
	}
	
	@Test
	public void contentThatIsNoPackageOrUnreadableIsRefused(){
		// This stream fails on its first read, so both it and the non-package text must end in the
		// same refusal message with no Yes button.
		InputStream unreadable = new InputStream(){ public int read() throws IOException { throw new IOException(); } };
		for (InputStream in : new InputStream[]{new ByteArrayInputStream("plain text".getBytes()), unreadable}){
			Main main = Start.share(in);
			assertEquals("Invalid Android Application Package", text(main, R.id.Welcome));
			assertEquals(View.GONE, visibility(main, R.id.Yes));
		}
	}
	
	@Test
	public void yesHandsTheCopyToTheInstallerThenDeletesIt() throws IOException {
		Main swapped = Start.share(new FileInputStream(PACKAGE));
		// The copy is replaced by a single zero byte before Yes is clicked, and then Main must
		// start nothing and just finish.
		Files.write(swapped.apkFile.toPath(), new byte[1]);
		swapped.findViewById(R.id.Yes).performClick();
		assertTrue(shadowOf(swapped).getNextStartedActivity() == null && swapped.isFinishing());
		Main main = Start.share(new FileInputStream(PACKAGE));
		main.findViewById(R.id.Yes).performClick();
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		Intent installer = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(main.apkFile), "application/vnd.android.package-archive");
		// filterEquals compares action, data and type but not extras, and the copy must still
		// exist while the installer runs.
		assertTrue(installer.filterEquals(started.intent) && started.requestCode == 1 && main.apkFile.exists());
		// Only after RESULT_OK comes back for request 1 is the copy deleted and Main finished.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertTrue(!main.apkFile.exists() && main.isFinishing());
	}

}
