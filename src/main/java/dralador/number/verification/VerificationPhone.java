/*
 * Runs a two-step phone verification screen. The user enters a ten-character number starting with
 * "0", and SpeechPlayer is asked to send a code. On a "Success" reply, the phone fields are
 * swapped for a four-character code field with a five-minute countdown. A TextWatcher keeps that
 * field at four characters, using the static previousText and deleting values recorded in
 * beforeTextChanged. Validation passes when SpeechPlayer.validateOtp returns a date later than
 * now; the number is then saved and the activity finishes, as it also does when the countdown ends
 * or Cancel is pressed.
 */
package dralador.number.verification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputEditText;

import dralador.number.HeadsetCommandsActivity;
import dralador.number.R;
import dralador.number.SpeechPlayer;
import dralador.number.AppUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VerificationPhone extends AppCompatActivity {
    private CountDownTimer countdownTimer;
    private TextView countdownView;
    private EditText codeInput;
    /**
     * Static, so shared by every instance of this activity; holds the code text as it was before
     * the latest edit, used to undo typing past the end.
     */
    private static String previousText;
    /**
     * Static; set in beforeTextChanged when an edit removes more characters than it adds, then
     * read and cleared in onTextChanged.
     */
    private static boolean deleting = false;
    AppCompatActivity activity;
    private void startCountdown() {
        // Ticks every second for 300000 ms; when it runs out, finishing the activity ends the
        // code-entry step.
        countdownTimer = new CountDownTimer(300000, 1000) { //5 minutes countdown
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 125000 ms left gives 2 minutes and 125 % 60 = 5 seconds, shown as
                // "02:05".
                String formattedTime = String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                countdownView.setText(formattedTime);
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();
    }
    @Override
    protected void onDestroy() {
        // The timer is null until a code has been sent; cancelling stops later ticks from updating
        // the view or calling finish after destruction.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }
    /**
     * color is a color resource id resolved through the activity's resources; translucent status
     * is cleared and system bar background drawing enabled so the color is painted.
     */
    public static void applyStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(activity.getResources().getColor(color));
    }
    @Override
    protected  void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_phone);
        activity = this;
        AppCompatButton sendBtn = findViewById(R.id.send_cmd);
        AppCompatButton cancelBtn = findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextInputEditText phoneInput = findViewById(R.id.phoneEdit);
                String phoneNumber = phoneInput.getText().toString();
                // Accepts only exactly ten characters beginning with "0"; anything else shows the
                // invalid-number toast.
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.startsWith("0") && phoneNumber.length() == 10) {
                    SpeechPlayer speechPlayer = new SpeechPlayer();
                    String result = speechPlayer.sendVerificationCode(activity, phoneNumber);
                    // Any reply other than "Success" leaves the phone step on screen with no
                    // message.
                    if (result.equals("Success")) {
                        LinearLayout phoneFields = findViewById(R.id.phoneFields);
                        LinearLayout codeFields = findViewById(R.id.codeFields);
                        TextView attention = findViewById(R.id.attention);
                        codeInput = findViewById(R.id.code);
                        AppCompatButton validateBtn = findViewById(R.id.valid_code);
                        countdownView = findViewById(R.id.counter_txt);
                        phoneFields.setVisibility(View.GONE);
                        sendBtn.setVisibility(View.GONE);
                        codeFields.setVisibility(View.VISIBLE);
                        validateBtn.setVisibility(View.VISIBLE);
                        codeInput.requestFocus();
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        applyStatusBarColor(activity, R.color.primary_color);
                        startCountdown();
                        previousText = codeInput.getText().toString();
                        codeInput.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                previousText = codeInput.getText().toString();
                                // count > after means the edit removes characters, e.g. a
                                // backspace replaces 1 character with 0.
                                if (count > after) {
                                    deleting = true;
                                }

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                StringBuilder newText = new StringBuilder(s.toString());
                                int cursorPosition = codeInput.getSelectionEnd();
                                // Four characters need no correction; this also lets the setText
                                // calls below pass through the watcher unchanged when they restore
                                // a four-character text.
                                if (s.length() != 4) {
                                    // Typing: the new character overwrites the one after it, e.g.
                                    // "12__" with "3" typed at index 2 becomes "123__", cursor 3,
                                    // and removing index 3 leaves "123_".
                                    if (!deleting) {
                                        if (cursorPosition < s.length()) {
                                            newText.deleteCharAt(cursorPosition);
                                        }
                                    } else {
                                        // Deleting: a '_' fills the gap, e.g. backspace on "1234"
                                        // gives "123" with cursor 3, restored to "123_".
                                        newText.insert(cursorPosition, '_');
                                    }
                                    // Typing at the end has nothing to overwrite, so the earlier
                                    // text is restored and the cursor moved back one, e.g. "1234"
                                    // plus "5" reverts to "1234" with cursor 4.
                                    if (cursorPosition >= s.length() && !deleting) {
                                        codeInput.setText(previousText);
                                        codeInput.setSelection(cursorPosition - 1);
                                    } else {
                                        codeInput.setText(newText.toString());
                                        codeInput.setSelection(cursorPosition);
                                    }
                                }
                                deleting = false;
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        validateBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String code = codeInput.getText().toString();
                                if (code.length() == 4) {
                                    SpeechPlayer speechPlayer = new SpeechPlayer();
                                    Date rDate = speechPlayer.validateOtp(activity, phoneNumber, code);
                                    // The returned date must be later than the current time; a
                                    // null or past date shows the invalid-code toast.
                                    if (rDate != null && rDate.after(Calendar.getInstance().getTime())) {
                                        // Success
                                        AppUtils.saveString(getApplicationContext(), "userPhone", phoneNumber);
                                        // RESULT_OK is set only when both HeadsetCommandsActivity
                                        // pending fields are non-null; otherwise the activity
                                        // finishes with the default result.
                                        if (HeadsetCommandsActivity.pendingResult != null && HeadsetCommandsActivity.pendingContact != null) {
                                            Intent returnIntent = new Intent();
                                            setResult(RESULT_OK, returnIntent);
                                        }

                                        finish();
                                    } else {
                                        Toast.makeText(activity, getResources().getString(R.string.invalid_code), Toast.LENGTH_LONG).show();
                                    }
                                }
                           }
                       });
                    }
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.invalid_number), Toast.LENGTH_LONG).show();
                }

            }
        });
    }
}
