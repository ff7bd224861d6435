/*
 * Feedback form: the user picks a bug or request type, enters an email and a message, and the text
 * is sent through ServerApi.sendUserAddressing, after which a toast is shown and the screen
 * closes. onCreate also hides the right-side panel for left-to-right languages. It shows a
 * subscription link only to pro users, and that link opens subscription details and/or the store's
 * subscription page.
 */
package dralador.number.activity.form;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;

import app.ui2.SubscriptionManager;

import ui.InsetsHelper;

import dralador.number.AppUtils;
import dralador.number.Entities;
import dralador.number.LanguageConfig;
import dralador.number.R;
import dralador.number.ServerApi;
import dralador.number.aa.PaymentsSubDetails;

public class ContactUs extends AppCompatActivity {
    AppCompatEditText emailField;
    AppCompatEditText contentField;
    RadioGroup typeGroup;
    String type;
    Button submitButton;
    TextView subscriptionLink;

    /**
     * Returns the label of the checked radio button, or "" when none is checked. The index lookup
     * resolves back to the same button found by id.
     */
    private String getSelectedType(){
        String type = "";
        if (typeGroup.getCheckedRadioButtonId() != -1) {
            int selectedId = typeGroup.getCheckedRadioButtonId();
            RadioButton radioButton = typeGroup.findViewById(selectedId);
            int radioId = typeGroup.indexOfChild(radioButton);
            RadioButton btn = (RadioButton) typeGroup.getChildAt(radioId);
            type = (String) btn.getText();
        }
        return type;
    }

    private void showSuccessAndFinish() {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.support_response_text), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feadback);
        InsetsHelper.applyPadding(findViewById(R.id.main_laout));

        TextView linkText = findViewById(R.id.textView);
        if (!LanguageConfig.isRtl) {
            LinearLayout side = findViewById(R.id.right_side);
            side.setVisibility(View.GONE);
        }

        linkText.setMovementMethod(LinkMovementMethod.getInstance());
        typeGroup = findViewById(R.id.radioGroup);
        submitButton = findViewById(R.id.sendMessageButton);
        subscriptionLink = findViewById(R.id.subscriptionLink);

        // Both the visibility here and the click check below use isProUser, so non-pro users never
        // see the link act.
        if (!AppUtils.isProUser(this)) {
            subscriptionLink.setVisibility(View.GONE);
        }

        subscriptionLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppUtils.isProUser(getApplicationContext())) {
                            // The two checks are independent: a subscribed user who also holds a
                            // pro token gets both the details screen and the store subscription
                            // page.
                            if (SubscriptionManager.isSubscribed)
                                startActivity(new Intent(getApplicationContext(), PaymentsSubDetails.class));
                            if (AppUtils.hasProVersionToken(getApplicationContext())) {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/account/subscriptions"));
                                startActivity(intent);
                            }

                        }
                    }
                }
        );
        AppCompatRadioButton bugButton = findViewById(R.id.radio_bug);
        AppCompatRadioButton requestButton = findViewById(R.id.radio_request);

        // Each type button checks itself and unchecks the other by hand, keeping the two choices
        // mutually exclusive.
        bugButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bugButton.setChecked(true);
                requestButton.setChecked(false);
            }
        });

        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestButton.setChecked(true);
                bugButton.setChecked(false);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedType = getSelectedType();
                // The label is compared with the localized strings. No selection falls back to
                // bug, and any other label counts as request.
                if (selectedType.equals(getString(R.string.bug)) || selectedType.equals("")) {
                    type = getString(R.string.bug);
                } else {
                    type = getString(R.string.request);
                }
                emailField = findViewById(R.id.editText_email);
                contentField = findViewById(R.id.editText_content);

                Entities.Addressing addressing_obj = new Entities.Addressing();
                addressing_obj.type = type;
                addressing_obj.email = emailField.getText().toString();
                addressing_obj.content = contentField.getText().toString();
                // Presence of '@' is the only email check. "a@b" is sent; "ab" only shows the
                // wrong-email toast. The success toast and finish follow the send call directly,
                // without checking any result from it.
                if (addressing_obj.email.contains("@")) {
                    new ServerApi().sendUserAddressing(getApplicationContext(), addressing_obj);
                    showSuccessAndFinish();
                } else {
                    // The toast is posted to the main looper rather than shown inline.
                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.wrong_email_message), Toast.LENGTH_LONG).show();
                                }
                            });
                }
            }
        });
    }
}
