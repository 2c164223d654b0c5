/*
 * Hosts DownloadListFragment behind a back control. On first creation it places the fragment in
 * the container, passing the "autostartac" intent flag, which defaults to false. The back view
 * simply finishes the activity. The toolbar home item relaunches the app's launch activity,
 * brought to the front, then finishes.
 */
package download.manager.arc.DownloadManager.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.download.ui.DownloadListFragment;

import com.fentero.fastindianbrowser.R;

public class AppListActivity extends AppCompatActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_list);
		// The fragment is placed only on a fresh start, because after recreation the fragment
		// manager restores the existing fragment and replacing it would discard its state.
		if (savedInstanceState == null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(com.karumi.dexter.R.id.container, DownloadListFragment.newInstance(getIntent().getBooleanExtra("autostartac", false)));
			fragmentTransaction.commit();

		}
		findViewById(R.id.dwnlist_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// If no launch intent is available, the resulting exception is caught and the
				// activity still finishes.
				try {
					Intent i = getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
					// Brings a running instance to the front rather than stacking a new one.
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);
				} catch (Exception ex) {
				}
				finish();
				return false;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
