/*
 * Runs a screen where a user with a stored email types a prompt, picks an art style and a quality
 * level, can attach a picked image, and asks a remote API to generate a picture, while a paged
 * community gallery fills a grid below. onCreate binds the views and wires the listeners, then
 * starts two network loads whose callbacks move to the UI thread: the style list, which restores
 * the saved style, and the first gallery page. A generate tap validates the prompt, counts a
 * credit, translates the prompt to English and sends it with the saved style and quality. A
 * 45-second timer animates progress until the response either schedules the result sheet or shows
 * an error toast. The style and quality choices reach the request only through values stored by
 * AppUtils under "artStyle" and "quality", and the busy flag blocks a second request while one is
 * pending.
 */
package dralador.number.basegpt.images;

import app.assistant.ApiClient;
import app.assistant.UsageLimits;

import billing.SubscriptionCallback;
import billing.SubscriptionManager;

import app.gallery.ArtStyleAdapter;
import app.gallery.GalleryAdapter;

import app.textimage.DownloadsGalleryManager;
import app.textimage.TextToImageResultSheet;

import translate.TranslateTask;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import dralador.number.AppUtils;
import dralador.number.basegpt.R;
import dralador.number.basegpt.account.LoginActivity;
import dralador.number.basegpt.activities.ProActivityNew;
import dralador.number.basegpt.managers.AppModeManager;
import dralador.number.basegpt.managers.VoiceChatManager;
import dralador.number.basegpt.model.ArtStyle;
import dralador.number.basegpt.model.Gallery;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class ImageGeneratorActivity extends AppCompatActivity implements ArtStyleAdapter.StyleSelectionListener {

    /**
     * ArtStyle list held raw and cast on read; it stays null until handleStylesResponse receives a
     * non-empty body.
     */
    private ArrayList styles;
    /**
     * Set just before translation starts and cleared only by showGenerateError or
     * showGeneratedImage; while it is true, generate taps and Enter presses return at once.
     */
    boolean busy = false;
    ArtStyleAdapter styleAdapter;
    RecyclerView styleList;
    RecyclerView communityList;
    private EditText promptInput;
    private Button generateButton;
    private ImageView styleImage;
    private TextView styleName;
    private LinearLayout styleSheetOpener;
    private LinearLayout bottomSheetView;
    BottomSheetBehavior bottomSheet;
    private RadioButton qualityDefault, qualityHigh, qualityUltra;
    private String prompt = "";
    /**
     * Overwritten from storage on every generateImage call, so the radio buttons affect requests
     * only through the stored "quality" value.
     */
    String quality = "default";
    private RelativeLayout settingsLayout;
    private LinearLayout mainContent;
    private TextView proBanner;
    private ImageView expandToggle;
    private LinearLayout collapsibleLayout;
    /**
     * True once the collapsible area has been animated to its expanded height; toggleSheetHeight
     * flips it on each tap.
     */
    boolean expanded = false;
    private View sheetHeader;
    ProgressBar progressBar;
    private LinearLayout progressLayout;
    private TextView progressText;
    View resetButton;
    View resultFrame;
    private ImageView resultImage;
    private TextView resultText;
    /**
     * Filled by onNewIntent with a rotated copy of the picked image; while non-null, generateImage
     * attaches it as Base64, and clearSelectedImage sets it back to null.
     */
    Bitmap selectedBitmap;
    /**
     * -1 means not yet measured; captureSheetHeights and toggleSheetHeight replace it with a real
     * pixel height.
     */
    private int collapsedHeight = -1;
    private int expandedHeight = -1;
    private TextView creditsText;
    View sheetTrigger;
    GalleryAdapter communityAdapter;
    /**
     * Counts one-second timer ticks for the current generation, from 0 to 45.
     */
    int progressTicks = 0;
    /**
     * Starts at 1 and is not reset by startProgress, so a second run begins comparing against the
     * stage the last run ended on, which is 3 for a full run.
     */
    int lastStage = 1;
    /**
     * True for two seconds after the first back press; a second press inside that window closes
     * the screen.
     */
    boolean exitPending = false;
    boolean pendingUpdate = false;
    boolean firstLaunch = true;
    CountDownTimer progressTimer;
    /**
     * Next community page to request, starting at 1; handleGalleryResponse advances it only after
     * a non-empty page.
     */
    int page= 1;
    /**
     * Guard that keeps loadCommunityArts to one request in flight; it is set when a request starts
     * and cleared in handleGalleryResponse.
     */
    boolean loadingCommunity = false;

    /**
     * Only hides the banner for subscribers and never shows it again; onNewIntent calls it after a
     * picked image is handled.
     */
    private void hideProBanner() {
        if(AppUtils.isLifetimeOrSubscribed(this)){
            proBanner.setVisibility(View.GONE);
        }}

    /**
     * Linear search by exact, case-sensitive equality on the style name. When nothing matches, it
     * falls back to the first style, so a saved name the server no longer sends still yields a
     * valid selection. The list must be non-null and non-empty, because get(0) throws on an empty
     * ArrayList.
     */
    private ArtStyle findStyleByName(String name) {
        for (int i = 0; i < styles.size(); i++) {
            if (((ArtStyle) styles.get(i)).getStyle().equals(name)) {
                return (ArtStyle) styles.get(i);
            }
        }
        return (ArtStyle) styles.get(0);
    }


    /**
     * Binds all UI references (views) to the layout elements.
     */
    private void bindViews() {
        // Must run after setContentView and before every setup method, since they all dereference
        // these fields.
        styleList = findViewById(R.id.recyclerView);
        communityList = findViewById(R.id.communityList);

        generateButton = findViewById(R.id.generateButton);
        promptInput = findViewById(R.id.promptInput);

        styleSheetOpener = findViewById(R.id.styleSheetOpener); // the button

        bottomSheetView = findViewById(R.id.bottomSheetView);
        styleImage = findViewById(R.id.styleImage);
        styleName = findViewById(R.id.styleName);

        qualityDefault = findViewById(R.id.qualityDefault);
        qualityHigh = findViewById(R.id.qualityHigh);
        qualityUltra = findViewById(R.id.qualityUltra);
        settingsLayout = findViewById(R.id.settingsLayout);
        mainContent = findViewById(R.id.mainContent);
        proBanner = findViewById(R.id.proBanner);
        expandToggle = findViewById(R.id.expandToggle);
        collapsibleLayout = findViewById(R.id.collapsibleLayout);
        sheetHeader = findViewById(R.id.sheetHeader);
        progressBar = findViewById(R.id.progressBar);
        progressLayout = findViewById(R.id.progressLayout);
        progressText = findViewById(R.id.progressText);

        resetButton = findViewById(R.id.resetButton);
        resultFrame = findViewById(R.id.resultFrame);
        resultImage = findViewById(R.id.resultImage);
        resultText = findViewById(R.id.resultText);

        creditsText = findViewById(R.id.txtCredits);
        sheetTrigger = findViewById(R.id.btnExpandSheet);

        // Deferred with post so that the height is read after the first layout pass; read directly
        // here it would still be 0.
        collapsibleLayout.post(() -> captureSheetHeights());
        // Keyboard submits go through onEditorAction, which clicks the generate button, so they
        // meet the same checks as a tap.
        promptInput.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
    }


    /**
     * Checks if a user is logged in.
     * If not, shows a message and redirects to LoginActivity.
     *
     * @return true if user is logged in, false if redirected to Login
     */
    private boolean checkLogin() {
        // When there is no stored email, the screen finishes here. onCreate then skips all view
        // setup, and onStart checks isFinishing so it does not touch the unbound views.
        if (!AppUtils.hasUserEmail(this)) {
            Toast.makeText(this, getString(R.string.please_login), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, LoginActivity.class);
            // CLEAR_TOP drops activities above an existing login screen in the task, so returning
            // from login does not land back on this unfinished screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return false; // Exit if not logged in
        }
        return true;
    }


    /**
     * to set height dynamically (in collapsible layout)
     */
    private void captureSheetHeights() {
        // When the layout has not been measured yet, the height reads 0, and the 100 dp fallback
        // is used instead. For example, at a density of 3.0 that is 300 px.
        collapsedHeight = collapsibleLayout.getHeight(); // Live collapsed height

        if (collapsedHeight <= 0) {
            // Fallback in case it's not measured yet
            collapsedHeight = AppUtils.dpToPx(100);
        }
        // The expanded height is the full height of the parent; with no parent it stays -1, and
        // toggleSheetHeight measures it again later.
        View mainLayout = (View) collapsibleLayout.getParent();
        if (mainLayout != null) {
            expandedHeight = mainLayout.getHeight();
        }
    }


    /**
     * Returning true consumes the key, so a hardware Enter does not also insert a newline into the
     * prompt.
     */
    private boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
        // React to IME Return (Done) key or to Enter from hardware keyboard
        if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEND ||
                actionId == android.view.inputmethod.EditorInfo.IME_ACTION_GO ||
                actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getAction() == android.view.KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER)) {

            generateButton.performClick(); // Same action as clicking generate
            return true; // We've handled the action
        }
        return false; // Allow the system to continue processing
    }

    // Handle gallery based on the response.
    private void handleGalleryResponse(Exception error, String response) {
        if (error == null) {
            Gson gson = new Gson();
            // Gson returns null for a null response, and the else branch below treats that like an
            // empty page.
            Gallery[] galleryItems = gson.fromJson(response, Gallery[].class);

            // page is advanced only when a non-empty page arrives. After an empty page the flag
            // stays true, and later scrolls request nothing more. An error clears the flag so a
            // later scroll retries.
            if (galleryItems!= null && galleryItems.length > 0) {
                // Convert array to ArrayList
                ArrayList<Gallery> galleryList = new ArrayList<>(Arrays.asList(galleryItems));

                // Add new data to the adapter
                communityAdapter.addCommunityArts(galleryList);
                loadingCommunity = false;
                page++;
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.no_more_images), Toast.LENGTH_SHORT).show();
            }
        } else {
            loadingCommunity = false;
            Toast.makeText(getApplicationContext(), getString(R.string.gallery_load_failed), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * API callbacks may arrive off the main thread, and the adapter and Toast need the UI thread,
     * so the work is posted there. Note that the parameter order differs from
     * handleGalleryResponse.
     */
    private void onGalleriesLoaded(String response, Exception error) {
        runOnUiThread(() -> {
            handleGalleryResponse(error, response);});
    }

    /**
     * onStylesLoaded passes only the body, so a failed load with an empty body returns here and
     * leaves styles null and the grid empty.
     */
    private void handleStylesResponse(String response) {
        if (response == null || response.equals("")) return;

        Gson gson = new Gson();
        ArtStyle[] styleArray = gson.fromJson(response, ArtStyle[].class);

        // Convert array to ArrayList
        styles = new ArrayList<>(Arrays.asList(styleArray));

        // Set up style list adapter
        styleAdapter = new ArtStyleAdapter(this, styleList, styles);
        styleList.setAdapter(styleAdapter);

        // Selected style
        String selectedStyleName = AppUtils.getString2(getApplicationContext(), "artStyle", "Original");
        ArtStyle selectedStyle = findStyleByName(selectedStyleName);

        styleAdapter.setSelectedStyle(selectedStyle);
        // selectStyle also stores the name again, so a fallback choice replaces a stale saved
        // name.
        selectStyle(selectedStyle);
    }
    private void onStylesLoaded(String json, Exception error) {
        runOnUiThread(() -> {
            handleStylesResponse(json);});
    }
    private void resetExitFlag() {
        exitPending = false;
    }
    private void hideBottomSheet(View view) {
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * The image tab and the settings tab swap the visibility of the three containers. Selecting
     * settings initialises the downloads gallery on every selection. Any other id returns false,
     * so the item is not shown as selected.
     */
    private boolean onNavItemSelected(MenuItem item) {
        item.setChecked(true);
        int id = item.getItemId();
        if (id == R.id.nav_image) {
            mainContent.setVisibility(View.VISIBLE);
            collapsibleLayout.setVisibility(View.VISIBLE);
            settingsLayout.setVisibility(View.GONE);
            return true;
        }
        else if (id == R.id.nav_settings) {
            settingsLayout.setVisibility(View.VISIBLE);
            collapsibleLayout.setVisibility(View.GONE);
            mainContent.setVisibility(View.GONE);
            // Disable transitions
            overridePendingTransition(0, 0);
            DownloadsGalleryManager.getInstance().init(this);
            return true;
        }
        return false;
    }

    /**
     * Subscribers tapping the credits label get no action; everyone else is sent to the Pro page.
     */
    private void openProPage(View view) {
        if (AppUtils.isLifetimeOrSubscribed(getApplicationContext())) {
            return;
        }
        Intent intentPro = new Intent(this, ProActivityNew.class);
        startActivity(intentPro);
    }

    // Tap on the "styleSheetOpener" button must also open the sheet
    private void expandSheetFromOpener(View view) {
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Header, opener and trigger taps all open the style sheet to the same expanded state.
     */
    private void expandSheetFromHeader(View view) {
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void expandSheetFromTrigger(View view) {
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

/**
 * Runs on every animation frame; assigning the height and passing the params back through
 * setLayoutParams is what requests a new layout.
 */
private void applyAnimatedHeight(ValueAnimator animator) {
    int value = (int) animator.getAnimatedValue();
    ViewGroup.LayoutParams layoutParams = collapsibleLayout.getLayoutParams();
    layoutParams.height = value;
    collapsibleLayout.setLayoutParams(layoutParams);
}

/**
 * Both heights fall back when they are missing. If the parent is no taller than the collapsed
 * height, for example parent 0 px against collapsed 300 px, the main content height is used
 * instead. The animation always starts from the live height. The arrow icon is set to point the
 * way the next tap will move.
 */
private void toggleSheetHeight(View view) {
    if (collapsedHeight <= 0) {
        collapsedHeight = AppUtils.dpToPx(100);
    }

    if (expandedHeight <= 0) {
        View container = (View) collapsibleLayout.getParent();
        if (container != null) {
            expandedHeight = container.getHeight();
        }

        if (expandedHeight <= collapsedHeight) {
            expandedHeight = mainContent.getHeight();
        }
    }

    int fromHeight = collapsibleLayout.getHeight();
    int toHeight;

    if (expanded) {
        toHeight = collapsedHeight;
        expandToggle.setImageResource(R.drawable.ic_arrow_up);
    } else {
        toHeight = expandedHeight;
        expandToggle.setImageResource(R.drawable.ic_arrow_down);
    }

    // Flipped before the animation starts, so a second tap during the 300 ms animation already
    // heads back the other way.
    expanded = !expanded;

    ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
    animator.addUpdateListener(animation -> applyAnimatedHeight(animation));
    animator.setDuration(300);
    animator.start();
}

    /**
     * Has an effect only while an image is attached. It restores the placeholder and the default
     * backgrounds, undoing what showResultBitmap applied.
     */
    private void onResetClicked(View view) {
        if (selectedBitmap != null) {
            clearSelectedImage();
            resultFrame.setBackground(ContextCompat.getDrawable(this, R.drawable.settings_container));
            resetButton.setBackground(ContextCompat.getDrawable(this, R.drawable.button_bg_premium));
        }
    }

    /**
     * The three options are kept exclusive by hand: each handler checks one button and unchecks
     * the other two, then stores the value that generateImage reads.
     */
    private void selectDefaultQuality(View view) {
        qualityDefault.setChecked(true);
        qualityHigh.setChecked(false);
        qualityUltra.setChecked(false);
        AppUtils.setString(getApplicationContext(), "quality", "default");
    }

    /**
     * Non-subscribers are put back on default and sent to the Pro page. The stored quality is not
     * written on this path, so it keeps its previous value.
     */
    private void selectHighQuality(View view) {
        if (AppUtils.isLifetimeOrSubscribed(this)) {
            // Premium user, enable High Quality
            qualityHigh.setChecked(true);
            qualityDefault.setChecked(false);
            qualityUltra.setChecked(false);
            AppUtils.setString(getApplicationContext(), "quality", "high");
        } else {
            qualityDefault.setChecked(true);
            qualityHigh.setChecked(false);
            qualityUltra.setChecked(false);
            AppUtils.getString2(this, "quality", "default");
            Intent intent = new Intent(this, ProActivityNew.class);
            startActivity(intent);
        }
    }

    /**
     * Same gating as High quality, but stores "ultra" for subscribers.
     */
    private void selectUltraQuality(View view) {
        if (AppUtils.isLifetimeOrSubscribed(this)) {
            // Premium user, enable Ultra Quality
            qualityUltra.setChecked(true);
            qualityDefault.setChecked(false);
            qualityHigh.setChecked(false);
            AppUtils.setString(getApplicationContext(), "quality", "ultra");
        } else {
            qualityDefault.setChecked(true);
            qualityHigh.setChecked(false);
            qualityUltra.setChecked(false);
            AppUtils.getString2(this, "quality", "default");
            Intent intent = new Intent(this, ProActivityNew.class);
            startActivity(intent);
        }
    }

    /**
     * Glide loads the sample image asynchronously into the header; the caller must be on the UI
     * thread, which selectStyle provides.
     */
    private void showArtStyle(ArtStyle style) {
        // Load image into ImageView
        Glide.with(this)
                .load(style.getImageSampleUrl())
                .into(styleImage);

        // Display style name
        styleName.setText(style.getStyle());

    }

    /**
     * Static helper, so the click lambda passes in the activity and dialog it needs; the Pro page
     * is started before the dialog closes.
     */
    private static void openProFromDialog(Activity activity, BottomSheetDialog dialog, View view) {
        activity.startActivity(new Intent(activity, ProActivityNew.class));
        dialog.dismiss();
    }

    private static void dismissDialog(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The page number is read when the request is sent; the guard flag set here is cleared only by
     * the response handler.
     */
    private void loadCommunityArts() {
        if(loadingCommunity){return;}
        loadingCommunity = true;
        ApiClient.getInstance().getGalleryImages(this,page, (response, error) -> {
            onGalleriesLoaded(response, error);
        });
    }
    //----------------------------------------------------------------------------------------------
    //on create functions
    private void loadStyles() {
        // Three columns; the layout manager is set now, while the adapter is attached only when
        // the style response arrives.
        styleList.setLayoutManager(new GridLayoutManager(this, 3));
        ApiClient.getInstance().getArtStyles(this, (styles, error) -> {
            onStylesLoaded(styles, error);});
    }

    /**
     * Swaps in the highlighted backgrounds that signal an attached image; onResetClicked swaps the
     * plain ones back.
     */
    public void showResultBitmap(Bitmap bitmap) {
        resultImage.setImageBitmap(bitmap);
        resultText.setText(getString(R.string.generate_selection));
        resultFrame.setBackground(ContextCompat.getDrawable(this, R.drawable.settings_container2));
        resetButton.setBackground(ContextCompat.getDrawable(this, R.drawable.button_bg_premium2));
    }

    /**
     * Drops the bitmap so the next generate request sends no image; the backgrounds are left to
     * the caller.
     */
    public void clearSelectedImage() {
        resultImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.image));
        resultText.setText(getString(R.string.no_image_selected));
        selectedBitmap = null;
    }

    private void setupBottomSheet() {
        bottomSheetView.setVisibility(View.VISIBLE);
        bottomSheet = BottomSheetBehavior.from(bottomSheetView);
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        int screenHeight = display.heightPixels;
        // Peek is 80% of the screen height, for example 2400 px gives 1920 px. The sheet starts
        // hidden and opens only through the tap handlers.
        int peek = (int) (screenHeight * 0.8);
        bottomSheet.setPeekHeight(peek);
        bottomSheet.setHideable(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        // Each state change, including hiding, calls selectStyle again, which refreshes the header
        // and stores the adapter's current style.
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Re-apply the selected style on every state change
                if (styleAdapter != null) selectStyle(styleAdapter.getSelectedStyle());
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Nothing needed
            }
        });
        // The close button hides the sheet rather than collapsing it to the peek height.
        findViewById(R.id.closeStyleSheet).setOnClickListener(view -> hideBottomSheet(view));
    }

    private void setupBottomNav() {
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        // The item is selected before the listener is attached, so this initial selection does not
        // run onNavItemSelected.
        bottomNavigationView.setSelectedItemId(R.id.nav_image);
        bottomNavigationView.setOnItemSelectedListener(item -> onNavItemSelected(item));
    }

    /**
     * GENERATION BUTTON
     */
    private void setupListeners() {
        generateButton.setOnClickListener(new View.OnClickListener() {
            // On a translation error the listener passes the untranslated text, so generation
            // still goes ahead with the original prompt, and err is not inspected.
            private void onPromptTranslated(String text, Exception err) {
                generateImage(text);
            }

            @Override
            public void onClick(View view) {
                if (busy) {
                    return;
                }
                hideKeyboard();

                // The adapter is null until the style list loads; once it exists, the chosen style
                // name is stored so that generateImage can read it.
                ArtStyle styleToLoad = styleAdapter != null ? styleAdapter.getSelectedStyle() : null;
                if (styleToLoad == null) {
                    new ArtStyle().setStyle("Enhanced");
                } else {
                    AppUtils.setString(getApplicationContext(), "artStyle", styleToLoad.getStyle());
                }
                prompt = promptInput.getText().toString();
                // Anything shorter than three characters is rejected before any credit is counted;
                // for example "ab" shows the toast, while "cat" and even three spaces pass.
                if (prompt.isEmpty() || prompt.length() < 3) {
                    Toast.makeText(getApplicationContext(), getString(R.string.empty_prompt), Toast.LENGTH_SHORT).show();
                    return;
                }
                // checkCredits records a use when it passes, so this runs after the prompt check
                // and before any request.
                if (!checkCredits()) {
                    return; // Exit if user is out of credits
                }
                // The button is hidden and busy is set before the asynchronous translation;
                // showGenerateError and showGeneratedImage restore both.
                generateButton.setVisibility(View.GONE);
                busy = true;
                translatePrompt(prompt, (text, err) -> onPromptTranslated(text, err));
            }
        });
        styleSheetOpener.setOnClickListener(view -> expandSheetFromOpener(view));
        sheetHeader.setOnClickListener(view -> expandSheetFromHeader(view));

        // The layout may not include this view, hence the null check.
        if (sheetTrigger != null) {
            sheetTrigger.setOnClickListener(view -> expandSheetFromTrigger(view));
        }
        // The banner starts hidden; refreshProState runs in onStart and hides it again for
        // subscribers.
        proBanner.setVisibility(View.GONE);
        expandToggle.setOnClickListener(view -> toggleSheetHeight(view));

        resetButton.setOnClickListener(view -> onResetClicked(view));

        creditsText.setOnClickListener(view -> openProPage(view));
    }

    private void setupCommunityGrid() {
        // Two columns. The adapter exists before the first loadCommunityArts call because
        // handleGalleryResponse adds items to it.
        communityList.setLayoutManager(new GridLayoutManager(this, 2));

        communityAdapter = new GalleryAdapter(this, GalleryAdapter.GalleryType.TextToImageCommunityArts);
        communityList.setAdapter(communityAdapter);

        communityList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls count. For example, 6 visible items, a first visible
                // position of 14 and 20 items in total meet 6 + 14 >= 20 and request the next
                // page; the guard in loadCommunityArts ignores repeats while a page is loading.
                if (dy > 0) {
                    int visibleItemCount = communityList.getLayoutManager().getChildCount();
                    int totalItemCount = communityList.getLayoutManager().getItemCount();
                    int firstVisibleItemPosition = ((GridLayoutManager) communityList.getLayoutManager()).findFirstVisibleItemPosition();

                    // Load more items if we are near the end of the list
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
                        loadCommunityArts();
                    }
                }
            }
        });
    }

    private void setupQualityOptions() {
        qualityDefault.setOnClickListener(view -> selectDefaultQuality(view));
        qualityHigh.setOnClickListener(view -> selectHighQuality(view));
        qualityUltra.setOnClickListener(view -> selectUltraQuality(view));
        // Restores the checked state from storage; a stored value other than the three known ones
        // leaves the buttons as the layout defines them.
        String savedQuality = AppUtils.getString2(this, "quality", "default");
        switch (savedQuality) {
            case "high":
                qualityUltra.setChecked(false);
                qualityDefault.setChecked(false);
                qualityHigh.setChecked(true);
                break;
            case "ultra":
                qualityUltra.setChecked(true);
                qualityDefault.setChecked(false);
                qualityHigh.setChecked(false);
                break;
            case "default":
                qualityDefault.setChecked(true);
                qualityHigh.setChecked(false);
                qualityUltra.setChecked(false);
                break;
        }
    }

    private void refreshCreditsLabel() {
        // Shows the remaining monthly count as a bare number, refreshed at startup and after each
        // counted use.
        int remaining = UsageLimits.getRemainingMonthly(this);
        creditsText.setText("" + remaining);
    }

    /**
     * Only runs for users without a PRO subscription
     */
    private void showAd() {
        // Subscribers skip the mode manager entirely.
        if (!AppUtils.isLifetimeOrSubscribed(getApplicationContext())) {
            AppModeManager.getInstance().show(this);
        }
    }

    /**
     * The bar maximum of 45 matches a 45-second timer ticking each second, so the bar fills as the
     * timer ends. onFinish does nothing, so a full bar stays up until stopProgress. An earlier
     * timer is cancelled first so that two never drive the bar.
     */
    private void startProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        progressBar.setMax(45);

        progressTicks = 0;
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new CountDownTimer(45000, 1000) {
            public void onTick(long millisUntilFinished) {
                progressTicks++;
                progressBar.setProgress(progressTicks);

                // Eleven ticks per stage, capped at 3: tick 10 gives 0, tick 11 gives 1, tick 33
                // gives 3 and tick 44 still gives 3. The "n / 4" text appears only on the tick
                // where the stage changes, and "Adding style" on every other tick.
                int stage = Math.min(progressTicks / 11, 3);//0-3

                if (stage != lastStage) {
                    lastStage = stage;
                    progressText.setText("Generating image " + (stage + 1) + " / 4");
                } else {
                    progressText.setText("Adding style to images...");
                }
            }

            public void onFinish() {
            }
        };
        progressTimer.start();
    }

    // Stop the progress bar and show Generate button
    private void stopProgress() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (progressLayout != null)
            progressLayout.setVisibility(View.GONE);
        if (generateButton != null)
            generateButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reached from handleGenerateResponse through a main-looper Handler, since Toast and view
     * changes need the UI thread.
     */
    private void showGenerateError() {
        Toast.makeText(this, getString(R.string.image_generation_failed), Toast.LENGTH_LONG).show();
        generateButton.setVisibility(View.VISIBLE);
        busy = false;
        stopProgress();
    }

    /**
     * Ends the progress display and hands the prompt, image URL and raw eta string to the shared
     * result sheet, then re-enables generation.
     */
    private void showGeneratedImage(String styledPrompt, String url, String eta) {
        stopProgress();
        TextToImageResultSheet.getInstance().show(this, styledPrompt, url, eta);
        generateButton.setVisibility(View.VISIBLE);
        busy = false;
    }

    /**
     * Translates the typed prompt into English.
     */
    private void translatePrompt(String text, AppUtils.ErrorResultCallback callback) {
        TranslateTask task = new TranslateTask();
        task.setListener(new TranslateTask.Listener() {
            @Override
            public void onTranslated(String translated) {
                callback.onResultWithError(translated, null);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(Exception e) {
                callback.onResultWithError(text, e);
            }
        });
        task.execute(new String[]{text, "auto", "en"});
    }

    /**
     * Checks if the user still has remaining credits before generating art.
     * Shows a Pro upgrade dialog if they're out of free credits.
     *
     * @return true if the user can generate, false if blocked
     */
    private boolean checkCredits() {
        if (UsageLimits.getRemainingMonthly(this) <= 0) {
            if (AppUtils.isLifetimeOrSubscribed(this)) {
                VoiceChatManager.getInstance().postBotMessageVoiced(getString(R.string.thank_you_for_being_pro), null);
                return false;
            } else {
                showProDialog(this);
                return false;
            }
        }

        UsageLimits.addMonthlyUsage(1); // 1 credit per image gen
        refreshCreditsLabel(); // update UI
        return true;
    }

    /**
     * Runs on every onStart. Non-subscribers get a click on Default, which stores "default" again,
     * so a high or ultra choice made while subscribed does not carry over.
     */
    private void refreshProState() {
        SubscriptionManager.getInstance().checkSubscription(this, new SubscriptionCallback() {
            @Override
            public void onResult(boolean subscribed, String info) {
                SubscriptionCallback.super.onResult(subscribed, info);
                ImageGeneratorActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (subscribed) {
                            ImageGeneratorActivity.this.proBanner.setVisibility(View.GONE);
                        } else {
                            ImageGeneratorActivity.this.qualityDefault.performClick();
                        }
                    }
                });
            }
        });
    }

    /**
     * Any failure is swallowed, because hiding the keyboard is cosmetic and must not stop a
     * generate tap.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(promptInput.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Applies system bar insets as padding so content is not drawn under the system bars.
     */
    private void applyRootInsets() {
        View root = findViewById(R.id.root);
        if (root == null) {
            return;
        }
        View main = findViewById(R.id.mainContent);
        View bottom = findViewById(R.id.bottom_navigation);

        // The layout's own paddings are captured once, so each insets pass adds the bar sizes to
        // the base values instead of piling them onto padding already applied.
        final int rootLeft = root.getPaddingLeft();
        final int rootTop = root.getPaddingTop();
        final int rootRight = root.getPaddingRight();
        final int rootBottom = root.getPaddingBottom();

        final int mainLeft = main != null ? main.getPaddingLeft() : 0;
        final int mainTop = main != null ? main.getPaddingTop() : 0;
        final int mainRight = main != null ? main.getPaddingRight() : 0;
        final int mainBottom = main != null ? main.getPaddingBottom() : 0;

        final int navLeft = bottom != null ? bottom.getPaddingLeft() : 0;
        final int navTop = bottom != null ? bottom.getPaddingTop() : 0;
        final int navRight = bottom != null ? bottom.getPaddingRight() : 0;
        final int navBottom = bottom != null ? bottom.getPaddingBottom() : 0;

        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) ->
                applyInsetsPadding(
                        rootLeft, rootTop, rootRight, rootBottom,
                        main, mainLeft, mainTop, mainRight, mainBottom,
                        bottom, navLeft, navTop, navRight, navBottom,
                        v, insets
                ));
    }

    // Root takes the side insets, main content the top inset and the bottom navigation the bottom inset
    private static WindowInsetsCompat applyInsetsPadding(int rootLeft, int rootTop, int rootRight, int rootBottom,
            View main, int mainLeft, int mainTop, int mainRight, int mainBottom,
            View bottom, int navLeft, int navTop, int navRight, int navBottom,
            View root, WindowInsetsCompat insets) {
        // For example, a 72 px status bar and a 126 px navigation bar give main content base top +
        // 72 and the bottom navigation base bottom + 126. The insets are returned unconsumed, so
        // child views still receive them.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        root.setPadding(bars.left + rootLeft, rootTop, bars.right + rootRight, rootBottom);
        if (main != null) {
            main.setPadding(mainLeft, bars.top + mainTop, mainRight, mainBottom);
        }
        if (bottom != null) {
            bottom.setPadding(navLeft, navTop, navRight, navBottom + bars.bottom);
        }
        return insets;
    }

    /**
     * Sends the prompt + selected style + quality, and the picked image if any, to our backend for
     * image generation.
     */
    private void generateImage(String prompt) {
        // Style and quality are read from storage, not from the views. The attached image, if any,
        // is encoded before the request, and the analytics event is logged when the request is
        // sent, whatever its outcome.
        Toast.makeText(this, getString(R.string.generate_start), Toast.LENGTH_LONG).show();
        String selectedStyle = AppUtils.getString2(this, "artStyle", "Original");
        quality = AppUtils.getString2(this, "quality", "default");
        startProgress();
        String imageToProcess = null;
        if (selectedBitmap != null) {
            imageToProcess = encodeImageBase64();
        }
        ApiClient.getInstance().generateImage(this, prompt, selectedStyle, quality, imageToProcess, (response, error) -> {
            handleGenerateResponse(prompt, response, error);
        });

        FirebaseAnalytics.getInstance(this).logEvent("generate_art", null);
    }

    /**
     * A null, empty or "error" body, or any error, ends in the error path. Otherwise "imageCount"
     * is incremented before parsing, so it also counts responses that then fail to parse.
     */
    private void handleGenerateResponse(final String styledPrompt, String response, Exception error) {
        if (response == null || response.equals("") || response.equals("error") || error != null) {
            new Handler(Looper.getMainLooper()).post(() -> showGenerateError());
            return;
        }

        AppUtils.saveInt(this, "imageCount", AppUtils.getInt2(this, "imageCount", 0) + 1);
        try {
            JSONObject obj = new JSONObject(response);
            final String url = obj.getString("imageUrl");
            final String eta = obj.getString("eta");
            // An eta of "10" gives a delay of (10 - 3) * 1000 = 7000 ms. An empty eta or "0" gives
            // -3000, which Handler treats as no delay. A non-numeric eta or a missing key throws
            // and is caught as a generation error.
            int seconds = 0;
            if (!TextUtils.isEmpty(eta) && !eta.equals("0")) {
                seconds = Integer.parseInt(eta);
            }
            new Handler(Looper.getMainLooper()).postDelayed(() ->
                    showGeneratedImage(styledPrompt, url, eta), (seconds - 3) * 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
            new Handler(Looper.getMainLooper()).post(() -> showGenerateError());
        }
    }

    @Override
    public void onStyleSelected(ArtStyle style) {
        selectStyle(style);
        if (bottomSheet != null) bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    // Update style image and name and remember the selected style
    public void selectStyle(ArtStyle style) {
        // Null styles are ignored. runOnUiThread runs at once when already on the UI thread and
        // posts otherwise, while the name is stored immediately.
        if (style == null) return;
        // Make sure UI changes happen on the main thread
        runOnUiThread(() -> showArtStyle(style));
        AppUtils.setString(getApplicationContext(), "artStyle", style.getStyle());
    }

    @Override
    public void onBackPressed() {
        // Handle back press
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            return; // Prevent default back behavior
        }
        if (settingsLayout.getVisibility() == View.VISIBLE) {
            // Hide settings view
            settingsLayout.setVisibility(View.GONE);
            mainContent.setVisibility(View.VISIBLE);
            collapsibleLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (exitPending) {
            super.onBackPressed();
            return;
        }
        exitPending = true;
        Toast.makeText(this, getString(R.string.exit_msg), Toast.LENGTH_SHORT).show();

        // Bound to the current thread's looper, which is the main thread here, and clears the flag
        // two seconds later.
        new Handler().postDelayed(() -> resetExitFlag(), 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws edge to edge behind transparent system bars; applyRootInsets then adds the bar
        // sizes as padding.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        getWindow().setNavigationBarColor(android.graphics.Color.TRANSPARENT);
        setContentView(R.layout.activity_image_generator);
        // The layout is set before the login check, so a redirected user never has views bound or
        // listeners attached.
        if (!checkLogin()) {
            return;
        }
        // Setup order matters: bindViews fills every field the later steps use, and
        // setupCommunityGrid creates the adapter before loadCommunityArts can deliver a page.
        applyRootInsets();
        bindViews();
        setupCommunityGrid();
        setupListeners();
        loadStyles();
        setupBottomSheet();
        loadCommunityArts();
        setupQualityOptions();
        setupBottomNav();
        showAd();
        refreshCreditsLabel();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A picked image arrives as a "imageUri" extra. It is loaded and always rotated by 90
        // degrees, so for example 3000x4000 becomes 4000x3000. On IOException the previous
        // selection stays in place.
        if (intent.hasExtra("imageUri")) {
            Uri imageUri = intent.getParcelableExtra("imageUri");
            try {
                selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
                showResultBitmap(selectedBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        hideProBanner();
    }

    @Override
    protected void onStart() {
        // Runs on every return to the screen, so the subscription state is checked again each
        // time.
        super.onStart();
        // A user who is not logged in has been sent to the login screen, and no view is bound.
        if (isFinishing()) {
            return;
        }
        refreshProState();
        hideKeyboard();
    }

    /**
     * Show a Pro upgrade dialog when credits run out
     */
    public void showProDialog(Activity activity) {
        // Inflate the Pro upgrade layout
        View dialogView = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_get_pro, null);

        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        dialog.setContentView(dialogView);

        // get the root sheet view and behavior
        View rootSheet = (View) dialogView.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(rootSheet);

        // Expand the sheet fully to cover the whole screen
        behavior.setPeekHeight(activity.getResources().getDisplayMetrics().heightPixels);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // Prevent collapsing back to mid-position when swiping
        behavior.setHideable(false);
        behavior.setSkipCollapsed(true);

        dialog.show();

        // Access views inside the sheet
        rootSheet.findViewById(R.id.btnContinueToPro).setOnClickListener(view -> openProFromDialog(activity, dialog, view));
        rootSheet.findViewById(R.id.btnClose).setOnClickListener(view -> dismissDialog(dialog, view));
    }

    /**
     * Encode selected bitmap to Base64
     */
    public String encodeImageBase64() {
        // Returns "" when no image is attached, though generateImage only calls this with an image
        // present.
        if (selectedBitmap == null) return "";
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        byte[] imageBytes = outputStream.toByteArray();

        // Check size
        if (imageBytes.length > 4 * 1024 * 1024) { // 4MB
            // Compress further if needed
            int quality = 100;
            while (imageBytes.length > 4 * 1024 * 1024 && quality > 0) {
                quality -= 10;
                outputStream.reset();
                selectedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                imageBytes = outputStream.toByteArray();
            }}
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }
}
