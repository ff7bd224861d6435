/*
 * Shows the user's subscription details and lets them ask for cancellation by email and PIN.
 * onCreate starts a SubscriptionManager fetch whose callback is moved onto the UI thread. There
 * the JSON is parsed with Gson, the next-payment date is cut at 'T', and the date and type views
 * are filled in. The send button checks the inputs and calls cancelSubscription. That result also
 * comes back on the UI thread as a toast, and the screen closes on success. If an email is already
 * stored, it is filled in and locked.
 */
package dralador.number.aa;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.gson.Gson;

import app.ui2.SubscriptionManager;
import dralador.number.AppUtils;
import dralador.number.Entities;
import dralador.number.R;

public class PaymentsSubDetails extends AppCompatActivity {
    SubscriptionManager paymentService;
    AppCompatEditText emailField;
    AppCompatEditText pinField;
    TextView nextDateView;
    TextView labelView;
    TextView typeView;

    /**
     * Stops without touching the views on any error or when Gson returns null, which it does for
     * an empty payload.
     */
    private void handleDetailsResponse(Exception e, String payload) {
        if(e != null) return;
        Gson gson = new Gson();
        Entities.SubscriptionResponsePayme response = gson.fromJson(payload, Entities.SubscriptionResponsePayme.class);
        if(response == null) return;
        if(response.sub_next_date!=null) {
            String date = response.sub_next_date;
            // Keeps only the part before the first T, and a value without T stays whole. The
            // length check matters for a value made only of T characters: split then returns an
            // empty array, and the value is kept unchanged.
            String[] dates = date.split("T");
            if (dates.length > 0) {
                response.sub_next_date = dates[0];
            }
        }
        nextDateView.setText(response.sub_next_date);
        typeView.setText(response.sub_type);
    }
    /**
     * The callback passes (payload, exception) while the handler takes (exception, payload).
     * runOnUiThread runs the handler at once when already on the UI thread, and queues it
     * otherwise.
     */
    private void postDetailsResult(String payload, Exception e) {
        runOnUiThread(() -> handleDetailsResponse(e, payload));
    }
    /**
     * Only shows the progress indicator; this is all the cancel button does.
     */
    private void showProgress(View view) {
        findViewById(R.id.progressIng).setVisibility(View.VISIBLE);
    }

    /**
     * On error the screen stays open so the user can send again. On success it shows a toast and
     * closes.
     */
    private void showVerifyToast(Exception e) {
        if(e!=null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_sent), Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.sent_email), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * The payload is ignored; only whether an exception came back decides the message.
     */
    private void postVerifyResult(String payload, Exception e) {
        runOnUiThread(() -> showVerifyToast(e));
    }

    private void onSubmitClicked(View view) {
        // Valid input means the email contains "@" and the PIN has at least 4 characters. Example:
        // "a@b" with "1234" is sent, while "123" shows the enter-all toast.
        if(emailField.getText().toString().contains("@") && pinField.getText().toString().length() >= 4) {
            paymentService.cancelSubscription(getApplicationContext(), emailField.getText().toString(), pinField.getText().toString(), (p, e) -> postVerifyResult(p, e));
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_all), Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments_details);
        paymentService = new SubscriptionManager();
        paymentService.fetchSubscriptionData(PaymentsSubDetails.this, (p, e) -> postDetailsResult(p, e));
        emailField = findViewById(R.id.dev_email);
        pinField = findViewById(R.id.dev_pin);
        nextDateView = findViewById(R.id.sub_next_date);
        labelView = findViewById(R.id.label);
        typeView = findViewById(R.id.sub_type);

        // When a stored email exists, the field is locked, so a cancellation always uses that
        // address.
        String email = AppUtils.getUserEmail(PaymentsSubDetails.this);
        if(!TextUtils.isEmpty(email)) {
            emailField.setText(email);
            emailField.setEnabled(false);
        }
        findViewById(R.id.btnCancel).setOnClickListener(view -> showProgress(view));
        findViewById(R.id.btnSend).setOnClickListener(view -> onSubmitClicked(view));
    }
}
