/*
 * Activity that only inflates the fragment_main layout when created and holds no state or logic of
 * its own.
 */
package dralador.number.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import dralador.number.R;

public class MainActivityFragment extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
	}
}
