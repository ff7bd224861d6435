/*
 * Shows one step of a voice-driven ordering flow, or the final order summary, from an
 * Entities.FlowProgress that arrives as Gson JSON in the "currentFlow" extra. A step first speaks
 * its prompt, then starts voice capture and registers a callback in the static pendingCallback.
 * Recognized text reaches that callback through the listener that startVoiceListening installs on
 * VoiceController. The callback sends the text to ServerApi.fetchFlowResult and passes the
 * returned progress to a fresh OrderActivity, so each step runs in its own activity instance.
 * onDestroy clears the shared static hooks only if they still point at this instance's own
 * objects.
 */
package dralador.number.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import dralador.number.Entities;
import dralador.number.VoiceCommandHandler;
import dralador.number.R;
import dralador.number.ServerApi;
import dralador.number.SpeechPlayer;

import voice.VoiceController;

public class OrderActivity extends AppCompatActivity {

    /**
     * Held so the anonymous callbacks can pass this activity to VoiceController.
     */
    Activity activity;
    /**
     * The callback this instance last put into pendingCallback, kept so onDestroy can tell whether
     * the static slot still belongs to it.
     */
    private RequestCallback ownCallback;
    /**
     * The listener this instance installed on VoiceController.resultListener, compared in
     * onDestroy for the same reason.
     */
    private VoiceController.ResultListener voiceListener;

    /**
     * Static, so it is shared by the whole chain of OrderActivity instances; it is cleared when
     * the instance that set it is destroyed. Voice results go to whichever callback was assigned last.
     */
    public static OrderActivity.RequestCallback pendingCallback;

    /**
     * Receives the recognized text of one voice request.
     */
    public interface RequestCallback {
        void onRequest(String request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales);
        activity = this;

        // Without extras or a non-empty "currentFlow" there is no state to render, so the error is
        // logged and the activity finishes before any view or voice work starts.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finishWithError();
            return;
        }

        String flowProgressStr = bundle.getString("currentFlow");
        if (TextUtils.isEmpty(flowProgressStr)) {
            finishWithError();
            return;
        }

        // The whole flow state travels between instances as this JSON string, so each screen is
        // rebuilt from the extra alone.
        Entities.FlowProgress currentFlow = new Gson().fromJson(flowProgressStr, Entities.FlowProgress.class);

        // Start the voice "service"
        startVoiceListening();

        // A null nextStep selects the summary screen; showNextStep launches that form once the
        // flow is complete.
        if (currentFlow.nextStep == null) {
            showSummary(currentFlow);
        } else {
            showStepItems(currentFlow.nextStep);
            showNextStep(currentFlow);
        }
    }

    private void showNextStep(Entities.FlowProgress flow) {
        VoiceCommandHandler headsetHelper = new VoiceCommandHandler();

        // Show
        TextView promptView = (TextView) findViewById(R.id.textViewPrompt);

        // Play prompt
        headsetHelper.setAudioFocus(true, getApplicationContext());
        // The callback is registered only after the prompt finishes playing. Until then, requests
        // go to whatever pendingCallback already held, or are dropped if it is null.
        SpeechPlayer.playAudioAsync(getApplicationContext(), flow.prompt, new SpeechPlayer.ResultCallback() {
            @Override
            public void onFinished(int resId) {
                // Voice controller
                VoiceController.getInstance().startWithTimeout(activity, 7000);
                // The chained assignment stores the same object in the static slot and in
                // ownCallback, so the identity check in onDestroy matches.
                pendingCallback = ownCallback = new RequestCallback() {
                    @Override
                    public void onRequest(String request) {
                        // The current flow is sent along with the spoken text, and the server's
                        // answer is a new FlowProgress.
                        new ServerApi().fetchFlowResult(getApplicationContext(), request, flow, new SpeechPlayer.ValueCallback2() {
                            @Override
                            public void onValue(Object param1) {
                                Entities.FlowProgress progress = (Entities.FlowProgress) param1;
                                // While the flow is not complete, the next step opens as a new
                                // activity carrying the user's text, with null stored as "". The
                                // return skips the completion path.
                                if (!progress.isFlowCompleted) {
                                    Intent intent = new Intent(getApplicationContext(), OrderActivity.class);
                                    progress.userRequestText = (request != null) ? request : "";
                                    intent.putExtra("currentFlow", new Gson().toJson(progress));
                                    startActivity(intent);
                                    return;
                                }

                                // On completion the closing prompt is spoken, and then a last
                                // callback is armed. Any further voice result speaks the
                                // confirmation and calls finishAffinity, which closes this
                                // activity and those below it in the task.
                                SpeechPlayer.playAudioAsync(getApplicationContext(), progress.prompt, new SpeechPlayer.ResultCallback() {
                                    @Override
                                    public void onFinished(int resId) {
                                        // Voice controller
                                        VoiceController.getInstance().startWithTimeout(activity, 7000);
                                        pendingCallback = ownCallback = new RequestCallback() {
                                            @Override
                                            public void onRequest(String request) {
                                                SpeechPlayer.playPrompt(null, "ההזמנה נשלחה. בתיאבון!", getApplicationContext(), null);
                                                finishAffinity();
                                            }
                                        };
                                    }
                                });
                                // The summary screen is launched at the same time. Clearing
                                // nextStep routes its onCreate to showSummary, and promptPlayed
                                // stops it from speaking the prompt that is already playing here.
                                Intent intent = new Intent(getApplicationContext(), OrderActivity.class);
                                progress.userRequestText = (request != null) ? request : "";
                                progress.nextStep = null;
                                intent.putExtra("promptPlayed", true);
                                intent.putExtra("currentFlow", new Gson().toJson(progress));
                                startActivity(intent);
                            }
                        });
                    }
                };
            }
        });
    }

    private void showSummary(Entities.FlowProgress flow) {
        RelativeLayout rowContainer = (RelativeLayout) findViewById(R.id.rowContainer);
        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        // The step list is emptied, and the summary row is added to rowContainer instead.
        container.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout item = (LinearLayout) inflater.inflate(R.layout.item_sale_summary, null, false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        item.setLayoutParams(params);

        TextView textPick = (TextView) item.findViewById(R.id.textPick);
        TextView textResturant = (TextView) item.findViewById(R.id.textRestaurant);
        TextView textTime = (TextView) item.findViewById(R.id.textTime);

        // Reads the first selected item of steps 0 to 3, so the flow must have at least four
        // steps, each with at least one selected item.
        textPick.setText(flow.steps.get(0).selectedItems.get(0).name + " עם " + flow.steps.get(1).selectedItems.get(0).name);
        textResturant.setText(flow.steps.get(2).selectedItems.get(0).name + ", " + flow.steps.get(3).selectedItems.get(0).name);
        // Appends to the text already in the inflated layout rather than replacing it.
        textTime.setText(textTime.getText() + " 14 דק'");

        // Prompt
        TextView promptView = (TextView) findViewById(R.id.textViewPrompt);
        rowContainer.addView(item);

        // The extra defaults to false, so the prompt plays unless the launching instance set the
        // flag.
        if (!getIntent().getBooleanExtra("promptPlayed", false)) {
            SpeechPlayer.playAudioAsync(getApplicationContext(), flow.prompt, new SpeechPlayer.ResultCallback() {
                @Override
                public void onFinished(int resId) {
                }
            });
        }
    }

    private void showStepItems(Entities.Step step) {
        // A malformed step is caught and logged, leaving whatever cards were already added.
        try {
            ((TextView) findViewById(R.id.textViewTitle)).setText(step.question);
            LinearLayout llItems = (LinearLayout) findViewById(R.id.container);
            llItems.removeAllViews();

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for(int i = 0; i < step.items.size(); i++) {
                CardView item = (CardView) inflater.inflate(R.layout.item_step, null, false);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT);
                item.setLayoutParams(params);

                ImageView icon = (ImageView) item.findViewById(R.id.imageIcon);

                try {
                    // A step-level icon overrides every item's own icon. If both are empty, the
                    // card keeps the icon from its layout.
                    if (!TextUtils.isEmpty(step.iconUrl)) {// load step level
                        Glide.with(this).load(step.iconUrl).into(icon);
                    } else if (!TextUtils.isEmpty(step.items.get(i).iconUrl)) { // load item level
                        Glide.with(this).load(step.items.get(i).iconUrl).into(icon);
                    }
                } catch (Exception e) { }

                TextView textTitle = (TextView) item.findViewById(R.id.textTitle);
                TextView textDescription = (TextView) item.findViewById(R.id.textDesc);
                TextView textPrice = (TextView) item.findViewById(R.id.textPrice);
                // The item's index is stored on the card under the R.id.clicked tag key.
                item.setTag(R.id.clicked, i);

                textTitle.setText(step.items.get(i).name);

                if (!TextUtils.isEmpty(step.items.get(i).description)) {
                    textDescription.setText(step.items.get(i).description);
                    textDescription.setVisibility(View.VISIBLE);
                }
                // The price is shown only when it is non-empty and not the literal "0". For
                // example, "25" is displayed as "25₪".
                if (!TextUtils.isEmpty(step.items.get(i).price)  && !step.items.get(i).price.equals("0")) {
                    textPrice.setText(step.items.get(i).price + "₪");
                    textPrice.setVisibility(View.VISIBLE);
                }

                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                llItems.addView(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Identity checks keep a newer instance's callback or listener when an older instance is
        // destroyed after it registered.
        if (pendingCallback == ownCallback) {
            pendingCallback = null;
        }
        if (VoiceController.resultListener == voiceListener) {
            VoiceController.resultListener = null;
        }
        super.onDestroy();
    }

    private void finishWithError() {
        ServerApi.logException(new IllegalStateException("OrderActivity missing flow data"), "", this);
        finish();
    }

    private void startVoiceListening() {
        // Replaces the static VoiceController.resultListener. A result is forwarded only when
        // startVoice is true and some callback is pending.
        VoiceController.resultListener = voiceListener = new VoiceController.ResultListener() {
            @Override
            public void onResult(String request, boolean startVoice) {
                // Voice controller
                if (pendingCallback != null && startVoice) {
                    if (pendingCallback != null) {
                        pendingCallback.onRequest(request);
                    }
                }
            }
        };
        VoiceController.getInstance().start(activity);
    }
}
