/*
 * Receives a package shared through a content URI, copies it to a fixed file on external storage,
 * and shows its label, icon and requested permissions so the user can decide whether to install
 * it. onCreate makes the copy and records a SHA-256 digest of it in apkDigest. The Yes handler
 * recomputes that digest and passes the file to an installer only if it still matches. When the
 * installer returns, onActivityResult deletes the file and closes the screen, so Yes relies on
 * onCreate having set both fields.
 */
package nEx.software.Apps.APKatcher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class Main extends Activity {
	
	/**
	 * Fixed path of the copied package; it stays null unless the launching intent had a content
	 * scheme.
	 */
	File apkFile;
	/**
	 * Digest taken right after copying, compared on Yes to detect any later change to the file.
	 */
	byte[] apkDigest;
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		Button YesButton = findViewById(R.id.Yes);
		Button NoButton = findViewById(R.id.No);
		
		YesButton.setOnClickListener(ClickListener);
		NoButton.setOnClickListener(ClickListener);
		
		// Yes stays hidden until a copy succeeds, so an install cannot be requested before apkFile
		// and apkDigest are set.
		YesButton.setVisibility(View.GONE);
		
		// Only content URIs are handled; any other launch leaves the welcome text and the No
		// button.
		if (getIntent().getScheme() != null && getIntent().getScheme().equals("content")){
			
			// Copy the shared package to external storage so the installer can read it
			apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "nEx.Software" + File.separator + "APKatcher" + File.separator); 
			// The directory path is built alone first so mkdirs can create it, then apkFile is
			// pointed at the file inside it.
			apkFile.mkdirs();
			apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "nEx.Software" + File.separator + "APKatcher" + File.separator + "Installable.apk");
			
			try(InputStream in = getContentResolver().openInputStream(getIntent().getData());
				OutputStream out = new FileOutputStream(apkFile)){
				
							
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream, which ends the loop; each pass writes only the
				// len bytes actually read.
				while ((len = in.read(buf)) > 0){
					
					out.write(buf, 0, len);
					
				}
				
				in.close();
				out.close();
				// The digest is taken after both streams are closed, so the complete written file
				// is hashed.
				apkDigest = digest(apkFile);
				
				YesButton.setVisibility(View.VISIBLE);
							
				PackageManager PM = getPackageManager();
				PackageInfo PI = PM.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_PERMISSIONS);
				
				// getPackageArchiveInfo gives null when the file cannot be parsed as a package, so
				// Yes is hidden again.
				if (PI == null){
					YesButton.setVisibility(View.GONE);
					((TextView)findViewById(R.id.Welcome)).setText("Invalid Android Application Package");
					return;
				}
				
				Drawable Icon = PI.applicationInfo.loadIcon(PM);
				ImageView IconView = findViewById(R.id.Icon);
				
				IconView.setImageDrawable(Icon);
				
				if (Icon == null)
					Icon = getResources().getDrawable(R.drawable.icon);
				
				TextView PackageName = findViewById(R.id.PackageName);
				PackageName.setText(PI.applicationInfo.loadLabel(PM));
				
				StringBuilder Builder = new StringBuilder();
				
				// requestedPermissions is null when the package asks for none, which is shown as a
				// single "None" line.
				if (PI.requestedPermissions != null)
					for (String P : PI.requestedPermissions)
						Builder.append(P + "\n");
				else
					Builder.append("None\n");
					
										
				TextView PackagePermissions = findViewById(R.id.PackagePermissions);
				PackagePermissions.setText(Builder);
			
				findViewById(R.id.Header1).setVisibility(View.VISIBLE);
				findViewById(R.id.PackageName).setVisibility(View.VISIBLE);
				findViewById(R.id.Header2).setVisibility(View.VISIBLE);
				findViewById(R.id.PackagePermissions).setVisibility(View.VISIBLE);
				findViewById(R.id.Installation).setVisibility(View.VISIBLE);
				findViewById(R.id.Welcome).setVisibility(View.INVISIBLE);
				
			}catch(FileNotFoundException e){
								
				((TextView)findViewById(R.id.Welcome)).setText("Invalid Android Application Package");
				e.printStackTrace();
				
			}catch(IOException e){
				
				((TextView)findViewById(R.id.Welcome)).setText("Invalid Android Application Package");
				e.printStackTrace();
				
			}
		
		}
		
		
	}
	
	View.OnClickListener ClickListener = new View.OnClickListener(){
		
		public void onClick(View Sender){
			
			switch (Sender.getId()){
			
			case R.id.No:
				
				finish();
				break;
				
			case R.id.Yes:
				
				// Other apps can write there: install only the package that was shown
				if (!MessageDigest.isEqual(apkDigest, digest(apkFile))){
					// A changed file is deleted and the screen closes without installing.
					apkFile.delete();
					finish();
					break;
				}
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
				// If the named installer activity does not resolve on this device, clearing the
				// component lets the system choose a handler by data and type.
				if (getPackageManager().resolveActivity(intent, 0) == null)
					intent.setComponent(null);
								
				startActivityForResult(intent, 1);
				
				break;
			
			}
			
		}
		
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// The copy is removed whatever resultCode the installer returned.
		apkFile.delete();
		finish();
		
	}
	
	/**
	 * Hashes the whole file in memory with SHA-256; any exception, such as a missing file, yields
	 * null.
	 */
	byte[] digest(File F){
		
		try{
			return MessageDigest.getInstance("SHA-256").digest(java.nio.file.Files.readAllBytes(F.toPath()));
		}catch(Exception e){
			return null;
		}
		
	}

}
