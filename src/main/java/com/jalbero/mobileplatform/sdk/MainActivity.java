/*
 * Demo activity that creates a User and an FS and writes a test file into the storage when the
 * button is pressed. onCreate builds the FS at once if the User is already valid; otherwise it
 * builds it on a worker thread after waitBinder. A second thread prints the user name and key once
 * the lookup is done. Because fs can still be null when the button is clicked, the click handler
 * checks it first.
 */
package com.jalbero.mobileplatform.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MainActivity extends Activity {
	Button btn = null;
	User user = null;
	FS fs = null;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		btn = (Button) findViewById(R.id.button1);
		btn.setOnClickListener(new btnOnClickListener());
		try {
			user = new User(getApplicationContext(), "123456");
			// The User constructor returns before its lookup thread finishes, so this can be
			// false; the FS is then built off the UI thread, because the FS constructor blocks in
			// waitBinder.
			if (user.isValid()){
				fs = new FS(MainActivity.this, user);
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							user.waitBinder();
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						try {
							fs = new FS(getApplicationContext(), user);
						} catch (RemoteException e) {
							e.printStackTrace();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Runs separately from FS setup and only prints the user name and key after the lookup has
		// finished.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					user.waitBinder();
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				String userName = user.getUserName();
				String userKey = user.getUserKey();
				System.out.println("USER:[" + userName + "]");
				System.out.println("KEY:[" + userKey + "]");
			}
		}).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Calls User.finalize directly; in User it only calls super.finalize.
			user.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	class btnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			final String modStr = "HeeeeeHH!";
			int i = 0;
			if (user.isValid()) {
				String userName = user.getUserName();
				String userKey = user.getUserKey();
				System.out.println("USER:[" + userName + "]");
				System.out.println("KEY:[" + userKey + "]");
				if (fs != null) {
					fs.print();
				}
			}
			// Nothing is written until the FS exists and is valid.
			if (fs == null || !fs.isValid())
				return;
			@SuppressWarnings("unused")
			long startt = System.currentTimeMillis();
			FileInputStream fis = null;
			FileIO PFIO = null;
			try {
				fis = new FileInputStream(
						new File("/sdcard/UCDownloads/aaa.doc"));
				// Opens "/ddd.doc" write-only, created and truncated; 15 writes of the 9-byte
				// string give 135 bytes when each write is complete.
				PFIO = new FileIO(fs, "/ddd.doc", FileIO.O_WRONLY|FileIO.O_CREAT|FileIO.O_TRUNC);
				byte[] array = null;
				final int count = 5;
				while (i < (3*count)) {
					array = modStr.getBytes();
					int ret = PFIO.write(array, array.length);
					System.out.println("ret:" + ret);
					i++;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			} finally {
				// Each stream is closed in its own try, so a failure closing one still lets the
				// other close.
				try {
					if (PFIO != null) {
						PFIO.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
