/*
 * Renders the chat kept in VoiceChatManager's shared message list, which it re-reads on every
 * count, type, id and bind call instead of holding a copy. getItemViewType maps each message type
 * to a code from 1 to 5: user, bot as the fallback, action, loading, and voice input.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches to that holder.
 * An action message carries one Actions payload. ActionMessageHolder hides every section of its
 * layout, shows only the payload's section, and wires clicks that dial contacts, start art
 * generation, save or share images, play video, follow links or switch language. When the host's
 * context is not an Activity, fixed pixel widths and a larger text size are applied.
 */
package app.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.assistant.BaseActivity;
import app.assistant.Utils;

import com.bumptech.glide.Glide;

import dralador.number.AppUtils;
import dralador.number.LocaleHelper;
import dralador.number.R;
import dralador.number.basegpt.managers.AppLanguageManager;
import dralador.number.basegpt.managers.ArtStyleManager;
import dralador.number.basegpt.managers.ContactResolver;
import dralador.number.basegpt.managers.SpeechManager;
import dralador.number.basegpt.managers.VoiceChatManager;
import dralador.number.basegpt.model.ActionMessage;
import dralador.number.basegpt.model.Actions;
import dralador.number.basegpt.model.BaseMessage;

import intents.PhoneCaller;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * Used as Context for inflation, Glide and AppUtils, while getHostContext supplies resources;
     * applyLayoutWidth and applyTextStyle act only when getHostContext is not an Activity.
     */
    private BaseActivity host;
    /**
     * Palette for initials avatars; the item index picks a color modulo its length, so index 7
     * gets avatarColors[2], green.
     */
    private final int[] avatarColors = new int[]{
            R.color.avatar_blue, R.color.avatar_darkblue, R.color.avatar_green,
            R.color.avatar_orange, R.color.avatar_purple
    };

    // Bind avatar
    private void bindAvatar(View root, Actions.Call call, int position) {
        // Each of the three views is optional and skipped when absent, so an item layout may leave
        // any of them out.
        ImageView avatarColor = root.findViewById(R.id.avatar_color);
        ImageView avatarPhoto = root.findViewById(R.id.avatar_photo);
        TextView initials = root.findViewById(R.id.call_initials);

        // A non-empty photoUri wins: the photo is shown and the circle and initials hidden;
        // otherwise the tinted circle with initials is shown.
        if (!TextUtils.isEmpty(call.photoUri)) {
            // Use photo
            if (avatarPhoto != null) {
                avatarPhoto.setVisibility(View.VISIBLE);

                // Glide shows the placeholder until the photo loads, and centerCrop fills the
                // view.
                Glide.with(host.getHostContext()).load(call.photoUri).centerCrop().placeholder(R.drawable.ic_avatar_placeholder).into(avatarPhoto);
            }
            if (avatarColor != null) {
                avatarColor.setVisibility(View.GONE);
            }
            if (initials != null) {
                initials.setVisibility(View.GONE);
            }
        } else {
            // Use colored circle + initials
            if (avatarPhoto != null) {
                avatarPhoto.setVisibility(View.GONE);
            }
            if (avatarColor != null) {
                avatarColor.setVisibility(View.VISIBLE);
                androidx.core.widget.ImageViewCompat.setImageTintList(avatarColor,
                        ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(host.getHostContext(), avatarColors[position % avatarColors.length])));
            }
            if (initials != null) {
                initials.setVisibility(View.VISIBLE);
                initials.setText(initialsOf(call.contactName));
            }
        }
    }

    /**
     * Binds a list of call matches (contacts) to the UI.
     * Supports horizontal scroll, adaptive avatar (photo or color + initials), and click actions.
     *
     * @param root  The parent view containing the horizontal contact list.
     * @param calls The list of contacts/actions to display.
     */
    private void bindCallList(View root, ArrayList<Actions.Call> calls, boolean fromManyContacts) {
        if (root == null) return;

        HorizontalScrollView hsv = root.findViewById(R.id.horizontalScroll);
        LinearLayout container = root.findViewById(R.id.callListContainer);
        TextView title = root.findViewById(R.id.callToTitle);

        // Both the scroll view and the container are needed; without either nothing is cleared or
        // shown.
        if (container == null || hsv == null) return;

        // Earlier contact views are removed first because holders are recycled and would otherwise
        // keep the previous message's contacts.
        container.removeAllViews();

        boolean hasContent = calls != null && !calls.isEmpty();

        // Show scroll container
        hsv.setVisibility(hasContent ? View.VISIBLE : View.GONE);

        // Show title if needed
        if (title != null) {
            // The title shows for a suggestion set or for more than one contact, so a single
            // direct call has none; calls.size() is reached only after hasContent is true.
            title.setVisibility(hasContent && (fromManyContacts || calls.size()>1) ? View.VISIBLE : View.GONE);
        }

        // Exit if no contacts
        if (!hasContent) return;

        // Inflate each contact
        LayoutInflater inflater = LayoutInflater.from(root.getContext());

        for (int i = 0; i < calls.size(); i++) {
            Actions.Call call = calls.get(i);
            // Each contact is a freshly inflated item_call_match view added by hand to the
            // LinearLayout, so every bind inflates one view per contact.
            View item = inflater.inflate(R.layout.item_call_match, container, false);

            TextView nameView = item.findViewById(R.id.contactName);
            // Contacts without a name show the contact_no_name string.
            nameView.setText(!TextUtils.isEmpty(call.contactName) ? call.contactName : host.getHostContext().getString(R.string.contact_no_name));

            // The loop index, not the adapter position, picks the avatar color, so contacts in one
            // row get successive colors.
            bindAvatar(item, call, i); // adaptive avatar logic

            // The lambda captures this iteration's call, so each item acts on its own contact.
            item.setOnClickListener(v -> onCallItemClick(call, v));

            container.addView(item);
        }
    }

    // Return initials
    private String initialsOf(String name) {
        // An empty name falls back to the first letter of the contact_fallback string, or "?" when
        // that string is empty.
        if (TextUtils.isEmpty(name)) {
            String unknown = host.getHostContext().getString(R.string.contact_fallback);
            return TextUtils.isEmpty(unknown) ? "?" : unknown.substring(0, 1).toUpperCase(Locale.getDefault());
        }
        name = name.trim();
        if (name.isEmpty()) return "?";
        // Splits on runs of whitespace and takes the first letter of at most two words, so "mary
        // ann smith" gives "MA" and "cher" gives "C"; trimming above keeps parts[0] non-empty.
        String[] parts = name.split("\\s+");
        StringBuilder sb = new StringBuilder();
        if (parts.length > 0 && !TextUtils.isEmpty(parts[0])) {
            sb.append(parts[0].substring(0, 1));
        }
        if (parts.length > 1 && !TextUtils.isEmpty(parts[1])) {
            sb.append(parts[1].substring(0, 1));
        }
        if (sb.length() == 0) {
            sb.append(name.substring(0, 1));
        }
        // Upper-casing follows the device's default locale rules.
        return sb.toString().toUpperCase(Locale.getDefault());
    }

    /**
     * Handles contact selection: saves preference + call action.
     * This unifies logic for both single and multiple results.
     */
    private void onCallClicked(Actions.Call call) {
        // A lookupKey is needed to remember the contact as preferred; without one the contact is
        // still acted on but not saved.
        if (call == null) return;
        if(!TextUtils.isEmpty(call.lookupKey)) {
            ContactResolver.getInstance().savePreferredContact(host.getHostContext(), call.lookupKey, call.contactNumber, call.contactName, call.photoUri);
        }
        // If onSelected is provided, run it (for custom logic)
        if (call.onSelected != null) {
            // A supplied onSelected replaces dialing entirely; PhoneCaller.dial runs only when it
            // is null.
            call.onSelected.run();
        } else {
            PhoneCaller.dial(host, call.contactNumber, call.contactName);
        }
    }

    /**
     * Optional wrapper for contact item clicks.
     */
    private void onCallItemClick(Actions.Call call, View view) {
        onCallClicked(call);
    }


    public MessageAdapter(BaseActivity host) {
        this.host = host;
    }


    private class UserMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, nameLabel, timeText;

        UserMessageHolder(View itemView) {
            super(itemView);

            messageText = itemView.findViewById(R.id.message_text);
            nameLabel = itemView.findViewById(R.id.name_label);
            timeText = itemView.findViewById(R.id.time_text);
        }

        void bind(BaseMessage message) {
            // Text passes through Utils.applyBoldMarkup before display.
            messageText.setText(Utils.applyBoldMarkup(message.text));
            timeText.setText(Utils.formatTime(message.createdAt));

            // Applies the non-Activity sizing; inside an Activity the layout's own text style
            // stays.
            applyTextStyle(messageText);
            Log.d("stt", "bind user message=" + message.text);
        }
    }

    private class BotMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, nameLabel, timeText;
        ImageView avatarView;

        BotMessageHolder(View itemView) {
            super(itemView);

            messageText = itemView.findViewById(R.id.message_text);
            nameLabel = itemView.findViewById(R.id.name_label);
            timeText = itemView.findViewById(R.id.time_text);
            avatarView = itemView.findViewById(R.id.avatar_icon);
        }

        void bind(BaseMessage message) {
            messageText.setText(Utils.applyBoldMarkup(message.text));
            timeText.setText(Utils.formatTime(message.createdAt));

            applyTextStyle(messageText);
            Log.d("stt", "bind bot message=" + message.text);
        }
    }


    @Override
    public int getItemCount() {
        // Counts the shared list on each call, so that list has to change before the matching
        // notify call for RecyclerView's counts to agree.
        return VoiceChatManager.getInstance().getMessages().size();
    }

    /**
     * Runs only when the host context is not an Activity. Widths are raw pixels written into the
     * existing LayoutParams: 512 for images, which also hide the save button, and 400 for the
     * style picker; other types are untouched.
     */
    private void applyLayoutWidth(Actions.Type type, View layout) {
        if(host.getHostContext() instanceof Activity) return;
        switch (type) {
            case IMAGE:
                layout.getLayoutParams().width = 512;
                if(layout.findViewById(R.id.btnSaveImage)!=null) {
                    layout.findViewById(R.id.btnSaveImage).setVisibility(View.GONE);
                }
                break;

            case CHOOSE_STYLE:
                layout.getLayoutParams().width = 400;
                break;
        }
    }

    private void applyTextStyle(TextView textView) {
        // Outside an Activity, message text is capped at 350 pixels wide and sized at 19 scaled
        // pixels.
        if(host.getHostContext() instanceof Activity) return;

        textView.setMaxWidth(350);
        textView.setTextSize(19);
    }

    /**
     * Package-private so HideViewTask can hold a reference to it.
     */
    class ActionMessageHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        ActionMessageHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_text);
        }

        void bind(BaseMessage message) {
            ActionMessage actionMessage = (ActionMessage) message;

            // Every section starts hidden because the holder is reused across action types; the
            // switch then shows only the section for this action.
            for (int sectionId : new int[]{R.id.call_container, R.id.message_container, R.id.artLayout, R.id.imageLayout, R.id.videoLayout, R.id.linkLayout, R.id.language_layout}) {
                itemView.findViewById(sectionId).setVisibility(View.GONE);
            }

            // Several cases return early when a view already shows this action's text, treating
            // the holder as already bound to the same content; the section is made visible before
            // that check, so it stays shown.
            switch (actionMessage.action.type) {
                case CALL:
                    View callListContainer = itemView.findViewById(R.id.call_container);
                    callListContainer.setVisibility(View.VISIBLE);

                    // A single call is wrapped in a one-item list so both call kinds share
                    // bindCallList; false keeps the title hidden for it.
                    Actions.Call call = (Actions.Call) actionMessage.action;
                    ArrayList<Actions.Call> list = new ArrayList<>();
                    list.add(call);

                    bindCallList(callListContainer, list, false);
                    break;

                case CALL_SUGGESTIONS:
                    callListContainer = itemView.findViewById(R.id.call_container);
                    callListContainer.setVisibility(View.VISIBLE);

                    // Bind the list to the call list view
                    Actions.CallSuggestions call2 = (Actions.CallSuggestions) actionMessage.action;

                    // Passing true shows the title even when the suggestions hold only one
                    // contact.
                    bindCallList(callListContainer, call2.contacts, true);
                    break;

                case MESSAGE:
                    itemView.findViewById(R.id.message_container).setVisibility(View.VISIBLE);

                    Actions.Message msg = (Actions.Message) actionMessage.action;

                    if(titleText.getText().equals(msg.contactName)) {
                        return;
                    }

                    TextView contactName = itemView.findViewById(R.id.contactName);
                    TextView contactNumber = itemView.findViewById(R.id.contactNumber);

                    contactName.setText(msg.contactName);
                    contactNumber.setText(msg.contactNumber);
                    break;

                case CHOOSE_STYLE:
                    applyLayoutWidth(Actions.Type.CHOOSE_STYLE, itemView.findViewById(R.id.artLayout));
                    itemView.findViewById(R.id.artLayout).setVisibility(View.VISIBLE);

                    Actions.ChooseStyle action4 = (Actions.ChooseStyle) actionMessage.action;

                    // setting up styles list
                    RecyclerView artStylesRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view_styles);
                    // An attached adapter with this action's title means this holder's style grid is already set up.
                    if(artStylesRecyclerView.getAdapter()!=null && titleText.getText().equals(action4.imageText)) {
                        return;
                    }

                    Button btnGenerateArt = itemView.findViewById(R.id.btnGenerateArt);
                    TextView tvLoading = itemView.findViewById(R.id.tvLoading);
                    View progressWheelView = itemView.findViewById(R.id.progressWheelView);
                    TextView titleView = itemView.findViewById(R.id.title_text);

                    // The title text is also the marker the early-return check above compares
                    // against.
                    titleText.setText(action4.imageText);
                    titleView.setText(action4.imageText);
                    
                    // Three columns; ArtStyleManager then attaches the style adapter to this
                    // RecyclerView.
                    artStylesRecyclerView.setLayoutManager(new GridLayoutManager(host, 3));

                    ArtStyleManager.getInstance().setupStyleList(host, artStylesRecyclerView);

                    progressWheelView.setVisibility(View.GONE);
                    itemView.findViewById(R.id.recycler_view_styles).setVisibility(View.VISIBLE);

                    btnGenerateArt.setVisibility(View.VISIBLE);
                    // The handler captures this action, so the button runs the runnable of the
                    // action bound at this time.
                    btnGenerateArt.setOnClickListener(v -> onChooseStyleClicked(btnGenerateArt, progressWheelView, tvLoading, action4, v));
                    break;


                case IMAGE:
                    applyLayoutWidth(Actions.Type.IMAGE, itemView.findViewById(R.id.imageLayout));
                    itemView.findViewById(R.id.imageLayout).setVisibility(View.VISIBLE);

                    Actions.Image imageAction = (Actions.Image) actionMessage.action;
                    if(titleText.getText().equals(imageAction.prompt)) {
                        return;
                    }

                    ImageView imageView = itemView.findViewById(R.id.image_view);
                    TextView promptTxt = itemView.findViewById(R.id.prompt_text);

                    View saveImage = itemView.findViewById(R.id.btnSaveImage);
                    View shareImage = itemView.findViewById(R.id.btnShare);

                    // Save reads the displayed bitmap at tap time and does nothing unless the
                    // drawable is a BitmapDrawable.
                    saveImage.setOnClickListener(v -> onImageSaveClicked(imageView, imageAction, v));

                    shareImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The file name is the URL text after its last slash, so a URL ending
                            // in /a/pic.png gives pic.png; with no slash, lastIndexOf returns -1
                            // and the whole URL is used.
                            String filename = imageAction.url.substring(imageAction.url.lastIndexOf('/') + 1);
                            // Reads the bitmap shown at tap time; nothing is written unless the
                            // ImageView holds a BitmapDrawable at that moment.
                            if (!(imageView.getDrawable() instanceof android.graphics.drawable.BitmapDrawable)) return;
                            Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) imageView.getDrawable()).getBitmap();

                            // The prompt is recorded under that file name only when writing the
                            // file succeeded.
                            if(AppUtils.writeBitmapToFile(host, bitmap, filename)){
                                AppUtils.saveImagePrompt(host, filename, imageAction.prompt);
                            }
                        }
                    });

                    promptTxt.setText(imageAction.prompt);
                    // Glide shows ic_loading until the image arrives and replaces any earlier load
                    // into this recycled ImageView.
                    Glide.with(host).load(imageAction.url).placeholder(R.drawable.ic_loading).into(imageView);
                    break;

                case VIDEO:
                    itemView.findViewById(R.id.videoLayout).setVisibility(View.VISIBLE);

                    Actions.Video videoAction = (Actions.Video) actionMessage.action;

                    VideoView videoView = itemView.findViewById(R.id.vdVideoView);
                    TextView videoMsg = itemView.findViewById(R.id.message_text);
                    // Same text means this holder already set up this video, so its player state
                    // is kept.
                    if(videoMsg.getText().equals(videoAction.text)) {
                        return;
                    }

                    boolean isAutoPlay = videoAction.autoPlay;

                    ImageView vdOverlay = itemView.findViewById(R.id.vd_play);

                    videoMsg.setText(videoAction.text);
                    // autoPlay shows the video view at once; otherwise only the play overlay is
                    // visible and the video view stays GONE until tapped.
                    if(isAutoPlay) {
                        videoView.setVisibility(View.VISIBLE);
                        vdOverlay.setVisibility(View.GONE);

                    } else {
                        videoView.setVisibility(View.GONE);
                        vdOverlay.setVisibility(View.VISIBLE);
                    }


                    // start() is requested on every fresh bind whatever autoPlay says; autoPlay
                    // only decides which of the video view and overlay is visible.
                    videoView.setVideoURI(videoAction.uri);

                    // Toggle play/pause on click
                    videoView.start();
                    // Tapping the video toggles pause and play without touching the overlay,
                    // whereas the overlay handler below also shows or hides it.
                    videoView.setOnClickListener(v -> toggleVideo(videoView, v));

                    // Treat playback errors as handled
                    videoView.setOnErrorListener((mp, what, extra) -> onVideoError(mp, what, extra));

                    vdOverlay.setOnClickListener(v -> onVideoTapped(videoView, vdOverlay, v));

                    break;


                case LINK:
                    itemView.findViewById(R.id.linkLayout).setVisibility(View.VISIBLE);

                    Actions.Link action5 = (Actions.Link) actionMessage.action;
                    TextView linkText = itemView.findViewById(R.id.linkTextView);
                    if(linkText.getText().equals(action5.linkText)) {
                        return;
                    }
                    TextView msgTextView = itemView.findViewById(R.id.link_message);
                    TextView time2View = itemView.findViewById(R.id.time_text);

                    linkText.setText(action5.linkText);
                    // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds an
                    // underline so the text reads as a link.
                    linkText.setPaintFlags(linkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    msgTextView.setText(action5.message);
                    // The timestamp is overwritten with the bind time; createdAt also feeds
                    // getItemId, so the id reported for this position changes with it.
                    message.createdAt = new Date().getTime();
                    time2View.setText(Utils.formatTime(message.createdAt));

                    linkText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            action5.runnable.run();
                        }
                    });
                    break;

                case SELECT_LANGUAGE:
                    itemView.findViewById(R.id.language_layout).setVisibility(View.VISIBLE);

                    Actions.SelectLanguage action = (Actions.SelectLanguage) actionMessage.action;

                    Spinner spinner = itemView.findViewById(R.id.spinner);
                    // A spinner that already has an adapter counts as set up, so the locale list,
                    // time and listener are built once per holder.
                    if(spinner.getAdapter()!=null) {
                        return;
                    }

                    TextView time = itemView.findViewById(R.id.time_text);

                    message.createdAt = new Date().getTime();
                    time.setText(Utils.formatTime(message.createdAt));
                    ArrayList<Locale> locales = dralador.number.LocaleHelper.getAvailableLocales(host);
                    // Starts as the device default and is replaced by the first available locale
                    // whose language code equals the saved user language; that locale is
                    // preselected and saved again.
                    Locale selected = Locale.getDefault();
                    spinner.setAdapter(new LocaleAdapter(host, locales));

                    final String initialLanguage;
                    String tmp = AppUtils.getUserLanguage(host);
                    for (int i = 0; i < locales.size(); i++) {
                        if (locales.get(i).getLanguage().equals(AppUtils.getUserLanguage(host))) {
                            selected = locales.get(i);
                            tmp = selected.getLanguage();
                            spinner.setSelection(i);
                            dralador.number.LocaleHelper.saveLocale(host, selected);
                            break;
                        }
                    }

                    // Defaults to the saved user language even when no locale matched, and is
                    // final so the listener can capture it.
                    initialLanguage = tmp;

                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Every selection is saved; a restart happens only when the chosen
                            // language code differs from initialLanguage, so re-reporting the
                            // initial choice just saves it again.
                            dralador.number.LocaleHelper.saveLocale(host, locales.get(position));

                            if (!initialLanguage.equals(locales.get(position).getLanguage())) {
                                AppLanguageManager.getInstance().restartWithLanguage(host);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });



                    break;

            }
        }


        /**
         * Feedback comes first: the button hides and the progress view with loading text appears
         * before the action's runnable runs. The progress view is hidden ten seconds later whether
         * or not generation finished, and the button stays hidden.
         */
        private void onChooseStyleClicked(Button btnGenerateArt, View progressView, TextView tvLoading, Actions.ChooseStyle action, View view) {
            btnGenerateArt.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            tvLoading.setText(MessageAdapter.this.host.getString(R.string.loading_text));

            if(action.runnable!=null) {
                action.runnable.run();
            }

            // new Handler() uses the calling thread's Looper, the main thread here since this runs
            // from a click; 10 * 1000 ms is ten seconds.
            new Handler().postDelayed(new HideViewTask(this, progressView), 10 * 1000);
        }

        private void onImageSaveClicked(ImageView imageView, Actions.Image action, View view) {
            if (!(imageView.getDrawable() instanceof android.graphics.drawable.BitmapDrawable)) return;
            Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) imageView.getDrawable()).getBitmap();
            // Saves under the image's prompt through AppUtils, unlike the share button, which
            // writes a file named after the URL.
            AppUtils.saveImageToDownloads(MessageAdapter.this.host, bitmap, action.prompt);
        }


        private static void toggleVideo(VideoView videoView, View view) {
            if(videoView.isPlaying()) {
                videoView.pause();

            } else {
                videoView.start();
            }
        }

        private static boolean onVideoError(MediaPlayer mp, int what, int extra) {
            // Returning true tells VideoView the error was handled, so its default error dialog is
            // not shown.
            return true;
        }

        /**
         * Unlike toggleVideo, also keeps the overlay in step: visible while paused, hidden while
         * playing, and it makes the video view visible for the first play.
         */
        private static void onVideoTapped(VideoView videoView, ImageView vdOverlay, View view) {
            if(videoView.isPlaying()) {
                videoView.pause();
                vdOverlay.setVisibility(View.VISIBLE);

            } else {
                videoView.setVisibility(View.VISIBLE);
                videoView.start();
                vdOverlay.setVisibility(View.GONE);
            }
        }
    }

    private class LoadingMessageHolder extends RecyclerView.ViewHolder {

        LoadingMessageHolder(View itemView) {
            super(itemView);

        }

        void bind(BaseMessage message) {
            ImageView loadingImage = itemView.findViewById(R.id.loadingImage);

            Context context = host.getHostContext();
            // Skips the GIF when there is no context or the Activity is destroyed, since
            // Glide.with rejects a destroyed Activity.
            if(context ==null) {
                return;
            }
            if(context instanceof Activity) {
                if(((Activity)context).isDestroyed()) {
                    return;
                }
            }
            // R.raw.ic_loading is decoded as an animated GIF.
            Glide.with(context).asGif().load(R.raw.ic_loading).into(loadingImage);
            Log.d("stt", "bind loading bubble position=" + getBindingAdapterPosition());
        }
    }

    private class VoiceInputHolder extends RecyclerView.ViewHolder {

        VoiceInputHolder(View itemView) {
            super(itemView);

        }

        void startVoiceInput() {
            // Called on every bind of a voice-input row, handing SpeechManager the row's root
            // view.
            SpeechManager.getInstance().attachLayoutOnce(itemView);
        }
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions, or a null shared list, yield -1 instead of throwing. Otherwise
        // createdAt is the id, so two messages created in the same millisecond share one.
        if (position < 0) return -1;
        List<BaseMessage> messages = VoiceChatManager.getInstance().getMessages();
        if (messages == null || position >= messages.size()) return -1;
        return messages.get(position).createdAt;
    }



    @Override
    public int getItemViewType(int position) {
        // Unlike getItemId there is no bounds check, so position must be valid for the current
        // shared list.
        BaseMessage message = VoiceChatManager.getInstance().getMessages().get(position);

        switch (message.type) {
            case USER:
                return 1;
            case ACTION:
                return 3;
            case LOADING:
                return 4;
            case VOICE_INPUT:
                return 5;
        }

        // Any type not listed, bot messages included, falls back to 2.
        return 2;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseMessage message = VoiceChatManager.getInstance().getMessages().get(position);

        // Dispatch uses the holder's own view type, fixed when it was created; a voice-input row
        // is attached to SpeechManager instead of reading the message.
        switch (holder.getItemViewType()) {
            case 1 -> ((UserMessageHolder) holder).bind(message);
            case 2 -> ((BotMessageHolder) holder).bind(message);
            case 3 -> ((ActionMessageHolder) holder).bind(message);
            case 4 -> ((LoadingMessageHolder) holder).bind(message);
            case 5 -> ((VoiceInputHolder) holder).startVoiceInput();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the host as Context; view types outside 1 to 5 are rejected with
        // IllegalArgumentException.
        LayoutInflater inflater = LayoutInflater.from(host);

        switch (viewType) {
            case 1:
                View view4 = inflater.inflate(R.layout.item_user_bubble, parent, false);
                return new UserMessageHolder(view4);

            case 2:
                View view3 = inflater.inflate(R.layout.item_bot_bubble, parent, false);
                return new BotMessageHolder(view3);

            case 3:
                View view = inflater.inflate(R.layout.item_action_message, parent, false);
                return new ActionMessageHolder(view);

            case 4:
                View loadingView = inflater.inflate(R.layout.item_loading, parent, false);
                return new LoadingMessageHolder(loadingView);

            case 5:
                View voiceView = inflater.inflate(R.layout.item_img_voice, parent, false);
                return new VoiceInputHolder(voiceView);

            default:
                throw new IllegalArgumentException("Unsupported view type: " + viewType);
        }

    }
}
