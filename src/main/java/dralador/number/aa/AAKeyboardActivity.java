/*
 * Shows a text input screen that can also host a web page passed in by the caller. onCreate reads
 * the "screen" and "url" extras first, because setupWebView loads whatever is in the url field.
 * The web page is set up only when a url was given, with JavaScript, DOM storage and cookies
 * (third-party ones too) switched on. Pressing the keyboard's search action closes the screen, and
 * a separate button empties the text field.
 */
package dralador.number.aa;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import app.ui2.BaseActivity;
import dralador.number.R;

public class AAKeyboardActivity extends AppCompatActivity {
    WebView webView;

    AppCompatEditText inputField;
    String url;
    String screenName;

    /**
     * Depends on the url field already being set, which onCreate does before calling this.
     * Returning false from shouldOverrideUrlLoading makes the WebView load each link itself, so
     * navigation stays inside this screen instead of opening another app.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView = findViewById(R.id.discover_rows_scroll);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        // html5
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setUserAgentString("Miri");
        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookie acceptance is a per-WebView setting, so it needs the WebView
        // instance; setAcceptCookie is app-wide.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        webView.loadUrl(url);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aa_keyboard);
        screenName = getIntent().getStringExtra("screen");
        url = getIntent().getStringExtra("url");
        inputField = (AppCompatEditText)findViewById(R.id.editText);
        // A null or empty url skips all web setup, so webView stays null; nothing else in this
        // class reads it.
        if(!TextUtils.isEmpty(url)) {
            setupWebView();
        }
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                TextView messageView = BaseActivity.messageView;
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed and closes the screen; returning false for
                // any other action leaves it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    TextView messageView = BaseActivity.messageView;
                    finish();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.flag_not).setOnClickListener(view -> clearInput(view));
    }

    /**
     * setText(null) leaves the field empty, the same as setting an empty string.
     */
    private void clearInput(View view) {
        inputField.setText(null);
    }
}
