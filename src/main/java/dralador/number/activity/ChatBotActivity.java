/*
 * Chat screen where typed messages are sent to SpeechPlayer and its replies are shown in a
 * RecyclerView. sendMessage clears the input and posts a SendMessageTask after 200 ms; that task
 * enforces a limit of five trials, counted in trialCount and kept in preferences, and hands a
 * ReplyListener to SpeechPlayer. The reply is posted back to the main thread by PostReplyRunnable
 * and added to the adapter. adapter, recyclerView, hostActivity and trialCount are package-visible
 * because those helper classes read and update them.
 */
package dralador.number.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MessageAdapter;
import utils.TimeFormatter;
import dralador.number.AppUtils;
import dralador.number.ChatMessage;
import dralador.number.LocaleHelper;
import dralador.number.R;

public class ChatBotActivity extends AppCompatActivity
{
    private EditText messageInput;
    MessageAdapter adapter;
    RecyclerView recyclerView;
    private Button sendButton;
    /**
     * Same object as this, set in onCreate before initViews; used as the context for the layout
     * manager and, in SendMessageTask, for preferences and SpeechPlayer.
     */
    AppCompatActivity hostActivity;
    /**
     * Messages sent so far, loaded from totalChatTrials in initViews; SendMessageTask stops
     * sending once it reaches 5.
     */
    int trialCount;

    boolean inputFocused;
    boolean keyboardVisible;
    /**
     * 0 means not measured yet; the first layout pass stores its measured height here.
     */
    int keyboardHeight=0;

    private void hideKeyboard()
    {
        // Does nothing when no view has focus.
        View view = this.getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void sendMessage() {
        String message = messageInput.getText().toString();

        // The keyboard is hidden even when the message turns out to be empty.
        hideKeyboard();

        //1.Do nothing
        if (message.isEmpty())
        {
            return;
        }
        //2.Clean the MessageInput
        messageInput.setText("");
        // new Handler() uses this thread's looper, so the task runs on the main thread 200 ms
        // later.
        new Handler().postDelayed(new SendMessageTask(ChatBotActivity.this, message), 200);
    }

    public void initViews()
    {
        //Chat Messages Adapter
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MessageAdapter(this);
        // The first message is added right after the adapter is attached; its id is the item
        // count, and its flag is true when the count is a multiple of 5, so at count 0 it is true.
        recyclerView.setAdapter(adapter);
        //---
        adapter.addMessage(new ChatMessage(adapter.getItemCount(),getResources().getString(2131952033),
                false, adapter.getItemCount() % 5 == 0, TimeFormatter.formatTime(System.currentTimeMillis())));
        sendButton = findViewById(R.id.sendButton);
        messageInput = findViewById(R.id.messageInput);
        //Send message button pressed
        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendMessage();
            }
        });

        //Focus Listener to show up Keyboard
        messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // inputFocused makes the layout listener register only on the first focus;
                    // later focus changes add no more listeners.
                    if (!inputFocused)
                    {
                        inputFocused = true;
                        watchKeyboardVisibility();
                    }
                }
            }
        });
        trialCount = AppUtils.getInt2(getApplicationContext(), "totalChatTrials",0);
    }

    public void watchKeyboardVisibility()
    {
        final View root = getWindow().getDecorView().findViewById(R.id.root);
        final ViewTreeObserver observer = root.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // heightDiff is the space the root view does not fill, and diff is the content
                // height minus that. The first pass stores diff as the reference; keyboardVisible
                // is true while later passes give the same value and false when they differ. E.g.
                // content 2000 and gap 100 give a reference of 1900, and a later gap of 900 gives
                // 1100, so keyboardVisible becomes false.
                int heightDiff = root.getRootView().getHeight() - root.getHeight();
                int stableScreenHeight = getWindow().findViewById(android.R.id.content).getHeight();
                if (keyboardHeight == 0)
                {
                    //Set this as the initial view height
                    keyboardHeight = stableScreenHeight - heightDiff;
                }
                int diff = (stableScreenHeight - heightDiff);
                if (diff == keyboardHeight)
                {
                    if (!keyboardVisible)
                    {
                        keyboardVisible = true;
                    }
                }
                else
                {
                    if (keyboardVisible)
                    {
                        keyboardVisible = false;
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //Change language
        LocaleHelper.setLanguage(AppUtils.getDefaultLanguage(this), this);
        // Inflated after the saved language is applied so its strings use it.
        setContentView(2131558454);
        hostActivity = this;
        initViews();
    }
}
