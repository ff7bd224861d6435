/*
 * Collects message notifications into a per-sender JSON array kept under the "notifications" key
 * of the "notifications" SharedPreferences, and later speaks the unread ones aloud. The static
 * filters, led by shouldReadNotification, decide whether a StatusBarNotification is a message.
 * storeMessage appends a message to the stored array. readMessages loads the array, sorts each
 * sender's messages by time, joins all unread text, marks it read, saves the array and hands the
 * text to SpeechPlayer. When everything is already read, it can instead replay the audio files
 * listed in "drive_prompts" one after another.
 */
package dralador.number;

import app.contacts.ContactChecker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.google.gson.Gson;

import dralador.number.Entities.Massages;
import dralador.number.Entities.Notification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class NotificationReader
{

    /**
     * Set when readFromIndex starts the drive_prompts queue and cleared by continueQueue once the
     * last file has been reached.
     */
    public static boolean processing;

    public enum MessageSource
    {
        WHATSAPP,
        SMS
    }

    public NotificationReader()
    {

    }

    /**
     * Finishes only when asked to and when HeadsetCommandsActivity is not headless; the context
     * must then be an Activity, otherwise the cast throws and the exception is logged instead of
     * propagated.
     */
    private void closeActivity(Context context, boolean closeActivity)
    {
        try
        {
            if(closeActivity && !HeadsetCommandsActivity.isHeadless)
            {
                ((Activity) context).finish();
            }
        }
        catch (Exception ex)
        {
            ServerApi.logException(ex, "", context);
            ex.printStackTrace();
        }

    }

    /**
     * Rewrites the whole stored array on every change. If an entry for this sender exists, the
     * message is appended to it unless already present; otherwise a new single-message entry is
     * added at the end.
     */
    public static void storeMessage(MessageSource source, String sender, String message, Context context, int time)
    {
        SharedPreferences dataPreferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
        Notification[] storedEntries = null;

        String storedJson = dataPreferences.getString("notifications", null);
        Gson gson = new Gson();


        if (storedJson != null)
        {
            storedEntries = gson.fromJson(storedJson, Notification[].class);
        }

        if (storedEntries != null)
        {
            if (storedEntries.length > 0)
            {
                for(int i = 0; i < storedEntries.length; i++)
                {
                    // Senders match by exact string equality, and the first matching entry ends
                    // the search either way.
                    if (storedEntries[i].sender.equals(sender))
                    {
                        // containsMessage matches substrings, so a new "ok" after a stored "ok
                        // thanks" counts as present and the method returns without saving.
                        if (!containsMessage(storedEntries[i].msgs, message))
                        {
                            Massages newMessage = new Massages();
                            newMessage.content = message;
                            newMessage.time = time;

                            if (storedEntries[i].msgs == null)
                            {
                                storedEntries[i].msgs = new ArrayList<Massages>();
                            }

                            storedEntries[i].msgs.add(newMessage);

                            saveNotifications(storedEntries, context);


                            try
                            {
                                sender = sender.replace("+972 ", "0");
                            }
                            catch(Exception ex)
                            {
                                ex.printStackTrace();
                                ServerApi.logException(ex, "", context);
                            }
                            return;
                        }
                        else return;
                    }
                }
            }
        }

        // No entry matched, so the old entries are copied into an array one longer; for example, 3
        // stored entries give a length-4 array whose last slot takes the new entry.
        Notification[] entries = null;

        if (storedEntries != null)
        {
            entries = new Notification[storedEntries.length + 1];

            for (int i = 0; i < storedEntries.length; i++)
            {
                entries[i] = storedEntries[i];
            }
        }
        else
        {
            entries = new Notification[1];
        }

        Notification newEntry = new Notification();
        newEntry.sender = sender;
        newEntry.msgs = new ArrayList<>();

        Massages newMessage = new Massages();
        newMessage.content = message;
        newMessage.time = time;

        newEntry.msgs.add(newMessage);

        entries[entries.length - 1] = newEntry;

        saveNotifications(entries, context);

    }

    /**
     * True only when no message in any entry has isRead false; an empty list counts as all read,
     * and an entry with null msgs throws.
     */
    private boolean allRead(ArrayList<Notification> notifications)
    {
        for (Notification entry: notifications)
        {
            for(Massages element : entry.msgs)
            {
                if (element.isRead == false)
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * True when any stored content contains the new text as a substring, not only on equality; a
     * null list means nothing stored.
     */
    public static boolean containsMessage(ArrayList<Massages> list, String message)
    {
        if (list == null) return false;
        for(Massages stored : list)
        {
            if (stored.content.contains(message))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for notifications from the Gmail package, in category email in any case, that
     * carry an android.text extra.
     */
    public static boolean isGmailEmail(StatusBarNotification statusBarNotification)
    {
        return
                statusBarNotification.getPackageName().equals("com.google.android.gm") &&
                        statusBarNotification.getNotification().category != null && statusBarNotification.getNotification().category.toLowerCase().equals("email") &&
                        statusBarNotification.getNotification().extras.get("android.text") != null;
    }


    /**
     * A notification qualifies if it matches any of four tests: a msg-category notification whose
     * extras mention hiddenConversationTitle, a Gmail email, a message per isMessageNotification,
     * or a WhatsApp group one. A qualifying notification must then pass the title filter. Any
     * exception, such as a missing android.title extra, yields false.
     */
    public static boolean shouldReadNotification(StatusBarNotification statusBarNotification, Context context)
    {
        try
        {
            boolean isSms =
                    (
                            statusBarNotification.getNotification().category != null &&
                                    statusBarNotification.getNotification().category.toLowerCase().equals("msg") &&
                                    statusBarNotification.getNotification().extras.toString().contains("hiddenConversationTitle")
                    ) ||
                            NotificationReader.isGmailEmail(statusBarNotification) ||
                            NotificationReader.isMessageNotification(statusBarNotification, context) ||
                            NotificationReader.isWhatsAppGroup(statusBarNotification)
                            ;

            if (isSms)
            {
                String title = statusBarNotification.getNotification().extras.get("android.title").toString();
                return passesTitleFilter(statusBarNotification, title, context);
            }

            return isSms;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    public static boolean isReadableText(String text, Context context)
    {
        if (text.length() > 150) return false;
        if (text.contains(context.getResources().getString(R.string.whatsapp_calls))) return false;
        if (text.startsWith("\ud83d\udcf7") || text.startsWith("\ud83c\udfa4") || text.startsWith("\ud83c\udfa5")) return false;
        if (text.toLowerCase().contains(context.getResources().getString(R.string.audio)) &&
                text.contains("MB"))
            return false;

        if (text.contains("http"))
            return false;

        if (text.contains("www."))
            return false;

        // Accepts only if at least one letter or digit appears; an empty string or "..." returns
        // false.
        for(int i = 0; i < text.length(); i++)
        {
            if(Character.isLetter( text.charAt(i) )  || Character.isDigit( text.charAt(i) ))
                return true;
        }

        return false;
    }

    /**
     * Substring checks, so any package name containing one of these fragments anywhere matches.
     */
    private static boolean isMessagingPackage(String packageName)
    {
        return
                packageName.contains(".whatsapp")
                        || packageName.contains(".gm")
                        || packageName.contains(".telegram")
                        || packageName.contains(".viber")
                ;
    }

    /**
     * Returns false for empty senders, names containing "whatsapp" or "telegram" in any case, and
     * senders starting with a digit or '+'. Otherwise it returns exactly the
     * ContactChecker.contactExists result.
     */
    public static boolean isUnknownSender(String sender, Context context)
    {
        if (TextUtils.isEmpty(sender))
            return false;

        if (sender.toLowerCase().contains("whatsapp")
                || sender.toLowerCase().contains("telegram"))
            return false;

        // The emptiness check above guarantees charAt(0) exists.
        if (Character.isDigit(sender.charAt(0)))
            return false;

        if (sender.startsWith("+"))
            return false;


        ContactChecker contactChecker = new ContactChecker();
        boolean isInContacts = contactChecker.contactExists(context, sender);
        return isInContacts;
    }

    /**
     * Rejects titles ending in WhatsApp and texts containing the localized WhatsApp calls string;
     * a missing android.text extra throws, which shouldReadNotification turns into false.
     */
    private static boolean passesTitleFilter(StatusBarNotification statusBarNotification, String title, Context context)
    {
        if (title.endsWith("WhatsApp")) return false;
        if (statusBarNotification.getNotification().extras.get("android.text").toString().contains(context.getResources().getString(R.string.whatsapp_calls))) return false;
        return true;
    }

    /**
     * WhatsApp notifications count unless they are group or WhatsApp Web ones. Other tagged
     * notifications count if their string form mentions sms or their category is exactly msg.
     * Otherwise the package name decides.
     */
    public static boolean isMessageNotification(StatusBarNotification statusBarNotification, Context context)
    {
        if (statusBarNotification.getPackageName().contains("com.whatsapp") == true)
        {
            if (NotificationReader.isWhatsAppGroup(statusBarNotification) ||
                    NotificationReader.isWhatsAppWeb(statusBarNotification))
                return false;
            else
                return true;
        }

        if (statusBarNotification.getTag() != null && (statusBarNotification.getNotification().toString().toLowerCase().contains("sms") || (statusBarNotification.getNotification().category != null && statusBarNotification.getNotification().category.equals("msg"))))
            return true;

        return isMessagingPackage(statusBarNotification.getPackageName());
    }

    public static boolean isWhatsAppGroup(StatusBarNotification statusBarNotification)
    {
        boolean isGroup = false;

        // Any exception leaves isGroup false, so an error reads as not a group.
        try
        {
            if (statusBarNotification.getPackageName().contains("com.whatsapp") == false)
                return false;

            // a WhatsApp notification without a tag is treated as a group one
            if (statusBarNotification.getTag() == null || statusBarNotification.getNotification().toString().contains("channel=group") ||
                    statusBarNotification.getNotification().extras.toString().contains("isGroupConversation=true"))
            {
                isGroup = true;
            }
        }
        catch(Exception ex)

        {}

        return isGroup;
    }

    private static boolean isWhatsAppWeb(StatusBarNotification statusBarNotification)
    {
        try
        {
            // Case-insensitive check; a missing android.text extra throws and gives false.
            if (statusBarNotification.getNotification().extras.get("android.text").toString().toLowerCase().contains("whatsapp web"))
                return true;
            else
                return false;
        }
        catch(Exception ex)
        {
            return false;
        }
    }

    /**
     * Returns at once while the phone is in a call, and goes to finishReading when nothing is
     * stored. If every message is read, it either finishes or, with useDefaultPrompt, starts
     * replaying drive_prompts from index 0 and closes the activity without waiting for playback.
     */
    public void readMessages(Context context, boolean closeActivity, boolean useDefaultPrompt)
    {
        try
        {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if (audioManager.getMode() == AudioManager.MODE_IN_CALL)
            {
                return;
            }


            SharedPreferences dataPreferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
            String storedJson = dataPreferences.getString("notifications", null);

            if (storedJson == null)
            {
                finishReading(context, closeActivity);
                return;
            }
            else
            {
                Gson gson = new Gson();
                Notification[] notifications = gson.fromJson(storedJson, Notification[].class);

                ArrayList<Notification> arrayList = new ArrayList<>(
                        Arrays.asList(notifications)
                );

                if (allRead(arrayList))
                {
                    if (!useDefaultPrompt)
                    {
                        finishReading(context, closeActivity);
                        return;
                    }
                    else
                    {
                        ArrayList<String> audioFiles = AppUtils.getStringSet2(context, "drive_prompts");

                        if (audioFiles != null)
                            readFromIndex(context, audioFiles, 0);

                        closeActivity(context, closeActivity);

                        return;
                    }
                }

                try
                {
                    for (Notification singleOutput : arrayList)//sort all single msgs by time
                    {
                        // Sorts each sender's messages by ascending time through subtraction;
                        // times 30 and 10 compare as 20, so 10 comes first. An exception, such as
                        // null msgs, is logged and stops sorting the remaining entries.
                        Collections.sort(singleOutput.msgs, new Comparator<Massages>() {
                            @Override
                            public int compare(Massages o1, Massages o2) {
                                return o1.time - o2.time;
                            }
                        });
                    }
                }
                catch(Exception ex)
                {
                    ServerApi.logException(ex, "readMessages-line-187", context);
                }

                String txtarray = "";

                ArrayList<String> stringSet = new ArrayList<>();

                for(Notification element : arrayList)
                {
                    ArrayList<Notification> tempArrayList = new ArrayList<>(
                            Arrays.asList(new Notification[]{element})
                    );

                    // Skips senders with nothing unread by reusing allRead on a one-element list.
                    if (allRead(tempArrayList)) continue;

                    // For sender A with unread "hi" and "ok?", this appends the localized
                    // from-word, " A.", " hi." and " ok? ".
                    txtarray += context.getResources().getString(R.string.from) + " " + element.sender + ".";

                    for(Massages massage : element.msgs)
                    {
                        if(!massage.isRead)
                        {
                            txtarray += " " + massage.content + (!massage.content.endsWith("!") && !massage.content.endsWith("?") ? "." : " ");
                            // Marked read only in memory; the save below persists it before speech
                            // starts, so the messages stay read even if playback fails.
                            massage.isRead = true;
                        }
                    }
                }

                Notification[] massages2 = new Notification[arrayList.size()];
                massages2 = arrayList.toArray(massages2);

                saveNotifications(massages2, context);

                // Reference comparison works here because txtarray is still the original empty
                // literal only when nothing was appended.
                if (txtarray != "")
                {
                    VoiceCommandHandler voiceCommandHandler = new VoiceCommandHandler();

                    // Double quotes and backslashes become hyphens before the text reaches
                    // SpeechPlayer.
                    stringSet.add(txtarray.replaceAll("\"", "-").replaceAll("\\\\", "-"));

                    String promptToPlay = null;

                    // The please prompt is requested only when the activity is to be closed;
                    // otherwise promptToPlay stays null.
                    if (closeActivity)
                        promptToPlay = "please";

                    SpeechPlayer speechPlayer = new SpeechPlayer();

                    speechPlayer.playPromptWithParams(promptToPlay, stringSet, context, new SpeechPlayer.SoundCallback() {
                        @Override
                        public void onSoundReady(String audioPath) {
                            // Each generated audio path joins drive_prompts, the list readMessages
                            // replays when everything is already read.
                            AppUtils.addToStringSet(context, "drive_prompts", audioPath);
                        }

                        @Override
                        public void onComplete() {
                            AppUtils appUtils = new AppUtils();
                            appUtils.hideFloatingWindow();

                            AppUtils.stopMusicService(context);

                            closeActivity(context, closeActivity);
                        }
                    });
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            ServerApi.logException(ex, "", context);
        }

    }

    /**
     * Removes the key and applies, then writes the new JSON through the same editor and applies
     * again, so the stored value ends up as the given array.
     */
    public static void saveNotifications(Notification[] notifications, Context context)
    {
        SharedPreferences dataPreferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = dataPreferences.edit();
        editor.remove("notifications");
        editor.apply();

        Gson gson = new Gson();
        editor.putString("notifications", gson.toJson(notifications));
        editor.apply();
    }

    /**
     * Speaks no_notifications only when closing, then releases audio focus and hides the floating
     * window before closing the activity.
     */
    private void finishReading(Context context, boolean closeActivity)
    {
        try
        {
            if (closeActivity)
            {
                SpeechPlayer.playPrompt(
                        "no_notifications",
                        null,
                        context,
                        null
                );
            }

            VoiceCommandHandler voiceCommandHandler = new VoiceCommandHandler();
            voiceCommandHandler.setAudioFocus(false, context.getApplicationContext());

            AppUtils appUtils = new AppUtils();
            appUtils.hideFloatingWindow();

            closeActivity(context, closeActivity);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Moves to the next path; with 3 paths, index 2 becomes 3, which is not below the size, so
     * processing is cleared.
     */
    private void continueQueue(int currentIndex, ArrayList<String> drivePrompts, Context context, int soundId)
    {
        currentIndex++;

        if (drivePrompts.size() > currentIndex)
        {
            readFromIndex(context, drivePrompts, currentIndex);
        }
        else processing = false;
    }
    /**
     * Each file's completion callback calls continueQueue, so files play in sequence rather than
     * overlapping.
     */
    private void readFromIndex(Context context, ArrayList<String> drivePrompts, int currentIndex)
    {

        processing = true;

        SpeechPlayer.playAudioAsync(context, drivePrompts.get(currentIndex), (soundId) ->{
            continueQueue(currentIndex, drivePrompts, context, soundId);
        });
    }
}
