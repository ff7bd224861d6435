/*
 * Shows a grid of radio stations and starts playback of the one the user taps. The activity first
 * checks eligibility. If the check fails, it shows a dialog that closes the screen, and the
 * accepted flag makes the lifecycle hooks skip their work. Otherwise it lays content edge to edge
 * and adds the system-bar insets to each view's own padding. It then fills the grid through
 * RadioAdapter, which loads each thumbnail from a file cache or downloads it in the background. A
 * tap saves the station index and calls the shared RadioPlayer. A listener on that player,
 * attached from onStart to onStop, shows the loading view and disables the grid until playback
 * begins.
 */
package dralador.number.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.Insets;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.radio.RadioEligibility;
import dralador.number.AppUtils;
import dralador.number.Entities;
import dralador.number.R;
import dralador.number.mediasession.service.MusicService;
import dralador.number.service.RadioPlayer;
import dralador.number.service.YoutubePlayerService;

import androidx.appcompat.content.res.AppCompatResources;

import analytics.Analytics;
import helpers.DictionaryStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class RadioListActivity extends AppCompatActivity {
	private GridView gridView;
	private View loadingView;
	/**
	 * Assigned from the eligibility check in onCreate; onPause, onResume, onStart and onStop all
	 * return early when it is false.
	 */
	private boolean accepted = true;
	/**
	 * A loading callback of true shows the loading view and false hides it. A playing callback of
	 * true also hides it; a playing callback of false leaves it unchanged.
	 */
	private final RadioPlayer.PlaybackListener busyListener = new RadioPlayer.PlaybackListener() {
		@Override
		public void onLoadingChanged(boolean loading) {
			setLoadingOnUi(loading);
		}

		@Override
		public void onPlayingChanged(boolean playing) {
			if (playing) {
				setLoadingOnUi(false);
			}
		}
	};

	/**
	 * Stays 0 until the first onResume, is 1 while an accepted instance is resumed and 2 after it
	 * pauses; other code reads it through getMode.
	 */
	public static int mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Returning here skips setContentView, so gridView and loadingView stay null; setLoading
		// checks both for null.
		if (!(accepted = RadioEligibility.isEligible(this))) {
			showExitDialog();
			return;
		}

		// Lets content draw behind the status and navigation bars, which is why applyPaddings must
		// add the insets back as padding.
		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

		setContentView(R.layout.activity_radio_list);
		Analytics.logScreen(getClass().getSimpleName());

		View parent = findViewById(R.id.parent);
		MaterialToolbar toolbar = findViewById(R.id.toolbar);
		setupToolbar(toolbar);
		gridView = findViewById(R.id.radioGridView);
		loadingView = findViewById(R.id.loading_icon);
		applyPaddings(parent, toolbar, gridView, loadingView);
		applyLightSystemBars(parent);
		if (gridView != null) {
			RadioAdapter adapter = new RadioAdapter(this);
			gridView.setAdapter(adapter);
		}
	}

	static public int getMode() {
		return mode;
	}

	static public void releaseMode() {
		mode = 2;
	}

	static public void acquireMode() {
		mode = 1;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// An instance that failed the eligibility check never touches the shared mode.
		if(!accepted) return;
		releaseMode();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!accepted) return;
		try{
			acquireMode();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!accepted) return;
		RadioPlayer.getInstance().addListener(busyListener);
	}

	@Override
	protected void onStop() {
		// Uses the same guard as onStart so that adding and removing the listener stay paired.
		if (accepted) RadioPlayer.getInstance().removeListener(busyListener);
		super.onStop();
	}

	/**
	 * Reads each view's layout padding once, before the listener exists, so every insets dispatch
	 * adds the insets to the original values. For example, a toolbar top padding of 8 with a 24
	 * status-bar inset gives 32, and a second dispatch still gives 32, not 56.
	 */
	private void applyPaddings(
			View parent,
			MaterialToolbar toolbar, GridView gridView,
			View extraSpaceView) {

		if (null == parent) return;

		int toolbarLeftPadding = toolbar != null ? ViewCompat.getPaddingStart(toolbar) : 0;
		int toolbarTopPadding = toolbar != null ? toolbar.getPaddingTop() : 0;
		int toolbarRightPadding = toolbar != null ? ViewCompat.getPaddingEnd(toolbar) : 0;
		int toolbarBottomPadding = toolbar != null ? toolbar.getPaddingBottom() : 0;

		int listLeftPadding = gridView != null ? ViewCompat.getPaddingStart(gridView) : 0;
		int listTopPadding = gridView != null ? gridView.getPaddingTop() : 0;
		int listRightPadding = gridView != null ? ViewCompat.getPaddingEnd(gridView) : 0;
		int listBottomPadding = gridView != null ? gridView.getPaddingBottom() : 0;

		int extraLeftPadding = extraSpaceView != null ? ViewCompat.getPaddingStart(extraSpaceView) : 0;
		int extraTopPadding = extraSpaceView != null ? extraSpaceView.getPaddingTop() : 0;
		int extraRightPadding = extraSpaceView != null ? ViewCompat.getPaddingEnd(extraSpaceView) : 0;
		int extraBottomPadding = extraSpaceView != null ? extraSpaceView.getPaddingBottom() : 0;

		ViewCompat.setOnApplyWindowInsetsListener(
				parent,
				(view, windowInsets) -> applyInsetPadding(
						toolbar, toolbarLeftPadding, toolbarTopPadding, toolbarRightPadding, toolbarBottomPadding,
						gridView, listLeftPadding, listTopPadding, listRightPadding, listBottomPadding,
						extraSpaceView, extraLeftPadding, extraTopPadding, extraRightPadding, extraBottomPadding,
						windowInsets
				)
		);

		// Asks for a fresh dispatch so the listener runs even if the insets were already delivered
		// before it was set.
		ViewCompat.requestApplyInsets(parent);
	}

	/**
	 * The toolbar takes the left, top and right insets, and the grid takes the left, right and
	 * bottom insets, keeping its own top because the toolbar already clears the status bar. The
	 * loading view takes all four. The insets are returned unchanged.
	 */
	private static WindowInsetsCompat applyInsetPadding(MaterialToolbar toolbar, int toolbarLeftPadding, int toolbarTopPadding, int toolbarRightPadding, int toolbarBottomPadding, GridView gridView, int listLeftPadding, int listTopPadding, int listRightPadding, int listBottomPadding, View extraSpaceView, int extraLeftPadding, int extraTopPadding, int extraRightPadding, int extraBottomPadding, WindowInsetsCompat windowInsets) {

		Insets systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

		if (toolbar != null) {
			ViewCompat.setPaddingRelative(toolbar,
					systemInsets.left + toolbarLeftPadding,
					systemInsets.top + toolbarTopPadding,
					systemInsets.right + toolbarRightPadding,
					toolbarBottomPadding);
		}

		if (gridView != null) {
			ViewCompat.setPaddingRelative(
					gridView,
					systemInsets.left + listLeftPadding,
					listTopPadding,
					systemInsets.right + listRightPadding,
					systemInsets.bottom + listBottomPadding
			);
		}

		if (extraSpaceView != null) {
			ViewCompat.setPaddingRelative(extraSpaceView,
					systemInsets.left + extraLeftPadding,
					systemInsets.top + extraTopPadding,
					systemInsets.right + extraRightPadding,
					systemInsets.bottom + extraBottomPadding
			);
		}

		return windowInsets;
	}

	private void setupToolbar(MaterialToolbar toolbar) {
		if (toolbar == null) return;
		setSupportActionBar(toolbar);
		// The toolbar arrow goes through the back-press dispatcher, so it behaves like the system
		// back action.
		toolbar.setNavigationOnClickListener(this::onNavigateUp);
		Drawable navigationIcon = AppCompatResources.getDrawable(this, R.drawable.ic_back_arrow_24);
		if (navigationIcon == null) return;
		// Tints the arrow with the theme's on-surface colour, or white when the attribute cannot
		// be resolved.
		int iconColor = MaterialColors.getColor(toolbar, com.google.android.material.R.attr.colorOnSurface, Color.WHITE);
		DrawableCompat.setTint(navigationIcon, iconColor);
		toolbar.setNavigationIcon(navigationIcon);
	}

	private void onNavigateUp(View view) {
		getOnBackPressedDispatcher().onBackPressed();
	}

	/**
	 * Builds one grid cell per station. Each cell shows the station title until a thumbnail bitmap
	 * replaces it, and each cell's own click listener starts that station.
	 */
	public class RadioAdapter extends BaseAdapter {
		LayoutInflater inflater;
		private Context context;
		ArrayList items;

		public RadioAdapter(Activity context) {
			this.context = context;
			// The list is raw, and getView casts each element to Entities.RadioItem.
			items = DictionaryStore.getRadioItems(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		/**
		 * Each position gets its own view type, so a recycled view only ever comes back for the
		 * same position. An empty list still has one type, as GridView requires.
		 */
		@Override
		public int getViewTypeCount() {
			return Math.max(1, getCount());
		}

		@Override
		public int getItemViewType(int i) {
			return i;

		}

		@Override
		public View getView(int i, View view, ViewGroup parent) {
			// Inflates only when there is no view to reuse. Because every position has its own
			// view type, a reused view always belongs to the same position.
			if (view == null) {
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.radio_grid_item, null, false);
			}

			ImageView thumbnail = view.findViewById(R.id.icon);
			TextView lang = view.findViewById(R.id.countryTextView);

			// Stores the position on the view under this id key, and the click listener reads it
			// back from the clicked view instead of capturing i.
			view.setTag(R.id.countryTextView, i);

			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// Shows the loading view first; busyListener hides it once the player
						// reports loading false or playing true.
						setLoadingOnUi(true);
						int index = Integer.parseInt(view.getTag(R.id.countryTextView).toString());
						// If the YouTube player service is running, its overlay resources are
						// released before the radio starts.
						if (YoutubePlayerService.youtubeServiceRunning && MusicService.overlayService != null) {
							MusicService.overlayService.releaseResources(false);
						}
						// playRadio takes only a context, so this saved value is the only place
						// the tapped index is handed on.
						AppUtils.saveInt(context, "radioIndex", index);
						// Any station that is already active is stopped before the new one is
						// started.
						if (RadioPlayer.radioActive)
							RadioPlayer.getInstance().stopOrPause(false);
						RadioPlayer.getInstance().playRadio(context.getApplicationContext());
					} catch (Exception ignored) {
					}
				}
			};

			lang.setText(((Entities.RadioItem) items.get(i)).title);
			// Tries the file cache first and starts a download only on a miss.
			boolean cached = loadCachedThumbnail(thumbnail, lang, ((Entities.RadioItem) items.get(i)).thumbnailURL);
			if (!cached)
				new ThumbnailLoader(thumbnail, lang).execute(new String[]{((Entities.RadioItem) items.get(i)).thumbnailURL});

			view.setOnClickListener(listener);

			return view;
		}

		/**
		 * doInBackground runs the download on a worker thread, and onPostExecute shows the result
		 * on the UI thread. A decoded image is saved under the same guessed file name that
		 * loadCachedThumbnail looks up.
		 */
		private class ThumbnailLoader extends AsyncTask {
			ImageView imageView;
			TextView lang;

			public ThumbnailLoader(ImageView imageView, TextView text) {
				this.imageView = imageView;
				this.lang = text;
			}

			protected Bitmap loadThumbnail(String... url) {
				Bitmap bitmap = null;
				try {
					// The stream is closed by try-with-resources; decodeStream gives null for data
					// it cannot decode, and a null bitmap is not saved.
					try (InputStream in = new URL(url[0]).openStream()) {
						bitmap = BitmapFactory.decodeStream(in);
					}

					if (bitmap != null)
						AppUtils.saveBitmap(getApplicationContext(), bitmap, URLUtil.guessFileName(url[0], null, null));
				} catch (Exception e) {
					// Any network or decode failure is logged and null is returned, which leaves
					// the cell unchanged.
					e.printStackTrace();
				}
				return bitmap;
			}

			protected void showBitmap(Bitmap bitmap) {
				// With no bitmap, the station title stays visible in place of an image.
				if (bitmap == null) return;
				imageView.setImageBitmap(bitmap);
				lang.setVisibility(View.GONE);
			}

			@Override
			protected Object doInBackground(Object[] objects) {
				return loadThumbnail((String[]) objects);
			}

			@Override
			protected void onPostExecute(Object o) {
				showBitmap((Bitmap) o);
			}
		}
	}

	/**
	 * Creates the imageDir folder under the app's external files directory if it is absent, then
	 * looks for a file named by URLUtil.guessFileName. For example, a URL ending in /logo.png maps
	 * to imageDir/logo.png.
	 */
	private boolean loadCachedThumbnail(ImageView imageView, TextView lang, String thumbnailURL) {
		try {
			File m = new File("" + getExternalFilesDir(null), "imageDir");
			if (!m.exists()) {
				m.mkdir();
			}

			File thumbnail = new File("" + getExternalFilesDir(null), "imageDir/" + URLUtil.guessFileName(thumbnailURL, null, null));

			if (thumbnail.exists()) {
				try (FileInputStream in = new FileInputStream(thumbnail)) {
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					imageView.setImageBitmap(bitmap);
					lang.setVisibility(View.GONE);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			// Reports a hit whenever the file exists, whatever the decode produced, so no download
			// is started for it.
			return thumbnail.exists();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Picks dark bar icons when the surface colour is light. For example, white has luminance 1.0,
	 * which is above 0.5, so both bars get the light appearance; the black fallback has luminance
	 * 0 and keeps light icons.
	 */
	private void applyLightSystemBars(View parent) {
		if (parent == null) return;
		WindowInsetsControllerCompat insetsController = ViewCompat.getWindowInsetsController(parent);
		if (insetsController == null) return;
		int statusBarColor = MaterialColors.getColor(
				parent,
				com.google.android.material.R.attr.colorSurface,
				Color.BLACK
		);
		boolean isStatusBarLight = ColorUtils.calculateLuminance(statusBarColor) > 0.5;
		insetsController.setAppearanceLightStatusBars(isStatusBarLight);
		insetsController.setAppearanceLightNavigationBars(isStatusBarLight);
	}

	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	private void finishOnDismiss(DialogInterface dialog) {
		finish();
	}

	private void setLoadingOnUi(boolean loading) {
		// Goes through runOnUiThread so player callbacks may call it from any thread; on the main
		// thread it runs at once.
		runOnUiThread(() -> setLoading(loading));
	}

	private void setLoading(boolean loading) {
		try {
			if (loadingView != null) {
				loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
			}
			if (gridView != null) {
				// The grid is disabled while loading and enabled again when loading ends.
				gridView.setEnabled(!loading);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * The dialog cannot be cancelled. OK dismisses it, and every dismissal finishes the activity,
	 * so leaving the dialog closes the screen.
	 */
	private void showExitDialog() {
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this)
				.setTitle(R.string.attention_dialog_title)
				.setMessage(R.string.update_app_now)
				.setPositiveButton(R.string.ok_button, (dialog, which) -> dismissDialog(dialog, which))
				.setCancelable(false);
		builder.setOnDismissListener(this::finishOnDismiss);
		builder.show();
	}
}
