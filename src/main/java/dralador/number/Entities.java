/*
 * Plain data holders, gathered as nested classes inside one abstract container, that model
 * requests, results, notifications, reminders, media items and UI entries. Apart from constructors
 * they have no methods: every field is set and read directly, and any field without an initialiser
 * keeps the Java default (null, 0 or false) until code assigns it. Many of the types extend
 * BaseRequest, directly or through ServerRequest or User, so they also carry imei, language and
 * languageCode. Result links most of the other shapes through its fields: contacts, apps, calls,
 * MMS data, trivia, a reminder, an action group and flow progress. Flow, FlowProgress, Step,
 * OrderItem, ItemsDependency, Youtube and DynamicBanner are declared without static, so each
 * instance needs an enclosing Entities instance.
 */
package dralador.number;

import android.graphics.drawable.Drawable;

import dralador.number.service.VideoItem;

import java.util.ArrayList;
import java.util.Date;

/**
 * Entities is abstract and declares no members of its own beyond nested types, so it cannot be
 * created directly; the static nested classes are used as Entities.X.
 */
public abstract class Entities {


    /**
     * Every list and object field here starts as null, so readers must null-check contacts, app,
     * call, mms and the rest before use; type and radioChannel start at 0.
     */
    public static class Result {

        /**
         * mType holds one of these three constants, or null when nothing assigns it.
         */
        public enum MessgeType {
            WHATSAPP,
            WHATSAPP_AUTO,
            SMS
        }

        public int type = 0;
        public String actionKey;
        public String promptText;
        public String confirmationKey;
        public ArrayList<Contact> contacts;
        public ArrayList<App> app;
        public ArrayList<NumberCall> call;
        public MmsDataBase mms;
        public MessgeType mType;
        public String filteredText;
        public String originalText;
        public boolean notBackToMultimedia;
        public Trivia trivia;
        public int radioChannel = 0;
        /**
         * Written with the Entities prefix, but it is the same ReminderResult type declared below.
         */
        public Entities.ReminderResult reminderResult;
        public String prompt;
        public boolean isContinueInteraction;
        public String followPrompt;
        /**
         * ActionGroup declares no fields, so this reference carries only its presence or absence.
         */
        public ActionGroup group;
        /**
         * FlowProgress is a non-static inner class, so filling this field needs an instance
         * created through an enclosing Entities object.
         */
        public FlowProgress flow;
    }

    public static class ChatMessage {
        public String userMessage;
        public String botMessage;

        /**
         * The no-argument form leaves both messages null; the two-argument form sets them in the
         * order user, then bot.
         */
        public ChatMessage() {
        }

        public ChatMessage(String userMessage, String botMessage) {
            this.userMessage = userMessage;
            this.botMessage = botMessage;
        }
    }


    /**
     * The three boolean flags stay false, and id and correctAnswerIndex stay 0, until assigned.
     */
    public static class Trivia {
        public int id;
        public String question;
        public ArrayList<String> optionalAnswers;
        public int correctAnswerIndex;
        public String recordData;
        public boolean isTrueAnswer;
        public boolean isYesNo;
        public boolean isSucceed;
    }

    /**
     * Adds only the prevIds list to the imei and language fields inherited from BaseRequest.
     */
    public static class TriviaRequest extends BaseRequest {
        public ArrayList<String> prevIds;
    }

    /**
     * The same moment can be held as text in time and dateText and as a Date in dateTime; nothing
     * in this class keeps them consistent.
     */
    public static class ReminderResult {
        public String time;
        public Date dateTime;
        public String dateText;
        public String reminderId;

    }

    /**
     * Holds an image either as a Drawable in imageDrw or as an int in image; the two fields are
     * independent, and section starts false.
     */
    public static class AppSample {
        public String name;
        public String description;
        public Drawable imageDrw;
        public int image;
        public boolean section = false;
    }


    /**
     * Root of the request hierarchy; its three strings are inherited by every subclass and default
     * to null.
     */
    public static class BaseRequest {
        public String imei;
        public String language;
        public String languageCode;
    }

    /**
     * Collects location, raw and voice data, an ApiKey and a ChatMessage history in one object on
     * top of the BaseRequest fields.
     */
    public static class ServerRequest extends BaseRequest {
        public Location location;
        public String data;
        public String dataVoiceRec;
        public ApiKey key;
        public String filteredText;
        public String text;
        public String eventId;
        public String functionName;
        /**
         * A separate field from User.app_version; the two classes are not related, so neither
         * copies the other.
         */
        public String app_version;
        public boolean isVoiceActivation;
        public boolean isDefaultMode;
        public String defualtAppMusic;
        public String userDateTime;
        public ArrayList<ChatMessage> messages;
    }

    /**
     * ProRequest and ProSubscription each declare their own isPro, so the flag is not shared
     * through ServerRequest.
     */
    public static class ProRequest extends ServerRequest {
        public boolean isPro;
    }

    public static class ProSubscription extends ServerRequest {
        public boolean isPro;
        public int responseCode;
        public String packageName;
        public String productId;
        /**
         * purchaseTime and purchaseState are both long; purchaseState keeps whatever value is
         * assigned.
         */
        public long purchaseTime;
        public long purchaseState;
        public String purchaseToken;
        public boolean autoRenewing;
        public String orderId;
    }

    /**
     * Inner class: creating a Flow needs an enclosing Entities instance, and because Entities is
     * abstract that instance must be of a subclass.
     */
    public class Flow extends BaseRequest {
        public int flowId;
        public ArrayList<Step> steps;
    }

    /**
     * Inherits flowId and steps from Flow and the request fields from BaseRequest, then adds the
     * next Step and a completion flag.
     */
    public class FlowProgress extends Flow {
        public Step nextStep;
        public String userRequestText;
        public String prompt;
        public boolean isFlowCompleted;

        public FlowProgress() {
        }
    }

    /**
     * A step holds two OrderItem lists (items and selectedItems) plus ItemsDependency entries,
     * each of which pairs a selected item name with its own OrderItem list.
     */
    public class Step {
        public int stepId;
        public int recordId;
        public ArrayList<OrderItem> selectedItems;
        public int stepDependency;
        public ArrayList<ItemsDependency> itemsDependency;
        public String question;
        public ArrayList<OrderItem> items;
        public String iconUrl;
        public boolean isStepCompleted;
    }

    public class OrderItem {
        public String name;
        public String description;
        public String iconUrl;
        /**
         * Price is kept as a String, so any arithmetic on it needs parsing first.
         */
        public String price;

    }

    public class ItemsDependency {
        public String selectedItem;
        public ArrayList<OrderItem> items;
    }

    /**
     * Coordinates are float here, while Points below uses double for lat and lon.
     */
    public static class Location {
        public float latitude;
        public float longitude;
        public String city;
    }


    public static class SubscriptionRequest extends BaseRequest {
        public String email;
        public String phone;
        public String last4digits;
        public String cancelReason;
    }


    public static class PairedRequest extends BaseRequest {
        public String car_imei;
        public String phone_name;
        public String phone_address;
    }

    /**
     * BugReport extends User, which extends BaseRequest, so a report carries the device, user and
     * language fields alongside the error text and stack trace.
     */
    public static class BugReport extends User {
        public String errorMsg;
        public String stackTrace;
        public String textRequest;

        public BugReport() {
        }
    }

    /**
     * Also the base of ProUser and Addressing; both add their own email field.
     */
    public static class User extends BaseRequest {
        public String push_token;
        public String name;
        public String deviceType;
        public String os;
        public String gender;
        public String country_code;
        public String app_version;
        public String utm_campaign;
    }

    /**
     * Wraps the list of Dictionary entries; the list is null until assigned.
     */
    public static class Dict {
        public ArrayList<Dictionary> dictionary;

        public Dict() {
        }
    }

    /**
     * Each entry pairs phrase with exchangePhrase; swiped starts false.
     */
    public static class Dictionary {
        public String phrase;
        public String exchangePhrase;
        public boolean swiped = false;

        public Dictionary() {
        }
    }

    /**
     * Youtube and its nested pageInfo, items and items.id are all inner classes, so each level
     * needs an instance of the level that encloses it.
     */
    public class Youtube {

        public String kind;
        public String etag;
        public String nextPageToken;
        public String regionCode;
        /**
         * An array rather than a list, so its length is fixed once it is assigned.
         */
        public Youtube.items[] items;

        public class pageInfo {
            public int totalResults;
            public int resultsPerPage;

            public pageInfo() {
            }
        }

        public Youtube() {
        }

        public class items {
            public String kind;
            public String etag;
            /**
             * The field is named id and its type is also the nested class id; Java tells them
             * apart by context.
             */
            public Youtube.items.id id;

            public items() {
            }

            public class id {
                public String kind;
                public String videoId;

                public id() {
                }
            }
        }
    }

    /**
     * These fields are package-private, so only code in dralador.number can read or set them
     * directly.
     */
    public static class AppUsage extends BaseRequest {
        String packageName;
        int totalUsagetime;
        int totalDriveTime;

    }


    public static class ValidationData extends BaseRequest {
        public String msg;
        public String code;
        public String phone;
    }


    /**
     * views is a double, so counts above the int range still fit.
     */
    public static class MusicItem {
        public String id;
        public String title;
        public String description;
        public String channelTitle;
        public String thumbnailURL;
        public double views;

        public MusicItem() {
        }
    }

    /**
     * Every field here is a String, including eventDate and eventTime.
     */
    public static class NewResultAPI {
        public String searchQuery;

        public String confirmMessageSending;
        public String app;
        public String info;

        public String function;

        public String location;
        public String contactName1;
        public String contactName2;
        public String message;
        public String eventName;
        public String eventDate;
        public String eventTime;
        public String songName;
        public String description;
        public String promptText;
    }

    public static class PlaylistOld {
        public String title;
        public String thumbnailUrl;
        public String url;
        public String description;
        public boolean isSelected;


        public PlaylistOld() {
        }
    }

    /**
     * Field names are capitalised, unlike most other types here; DateInMills is a long.
     */
    public static class Reminder {
        public String Id;
        public String Imei;
        public String Text;
        public long DateInMills;
        public boolean IsActive;
        public boolean IsPassed;
        public Reminder() {
        }
    }

    public static class Prompt {
        public int id;
        public String recordData;
        public String text;
        public String type;
    }

    public static class PlaylistRequest extends BaseRequest {
        public String name;
        public String Request;

    }


    /**
     * Holds the subscription type as a String plus two independent flags.
     */
    public static class Subscription {
        public String SubType;
        public boolean IsSubscribed;
        public boolean IsValid;
    }


    /**
     * Inner class, so creating one needs an enclosing Entities instance.
     */
    public class DynamicBanner {

        public String title;
        public String subtitle;
        public String url;
        public String button_title;
        public String background_color;
        public String button_drwable;
        public String time_left;
        public String image_name;
        public String id;

        /**
         * Formats four integers as two-digit groups joined by colons; for example 1, 2, 3, 4 gives
         * "01:02:03:04".
         */
        private static final String TIMER_FORMAT = "%02d:%02d:%02d:%02d";

        public DynamicBanner() {
        }
    }

    public static class Channel extends BaseRequest {
        public String confirmationKey;
        public String data;
    }

    public static class SubscriptionLinkResultPayme {
        public String sub_url;
        /**
         * sub_price is an int here but a String in SubscriptionResponsePayme.
         */
        public int sub_price;
        public String sub_description;
        public String sub_start_date;
        public int trial_days;
        public String sub_next_date;

        public SubscriptionLinkResultPayme() {
        }
    }

    public static class SubscriptionResponsePayme {
        public String sub_status;
        public String sub_type;
        public String buyer_email;
        public String buyer_card_mask;
        public String sub_payment_date;
        public String buyer_name;
        public String sub_currency;
        public String sub_created;
        public String sub_next_date;
        public String sub_price;
        public SubscriptionResponsePayme() {
        }
    }

    /**
     * createDate and lastDateActive are Date objects, unlike UserAA, which keeps CreateDate as a
     * long.
     */
    public static class LoginUser {
        public String userId;
        public Date createDate;
        public Date lastDateActive;
        public String token;
        public String name;
        public String email;
        public String os;
        public String deviceType;
        public String country;
        public String city;
        public String pushToken;
        public boolean is_pro;
        public String translateLanguage;
        public String language;
        public String app_version;
        public String utm_campaign;
        public String country_code;
    }

    /**
     * price is a float paired with a separate currency string.
     */
    public static class AdRev extends BaseRequest {
        public String type;
        public float price;
        public String currency;
    }

    public static class Confirmation {
        public String confirmation;
        public String imei;
        public String language;
    }

    public static class Teasers {
        /**
         * minAppVersion and minAppAAVersion are floats, so a version such as 2.10 compares equal
         * to 2.1 once stored.
         */
        public float minAppVersion;
        public String appVersion;

        public int modelVersion;
        public boolean dailyLimit;

        public String imageInterstitial;
        public String playlists;
        public ArrayList<String> phrases;
        public ArrayList<String> commonPhrase;
        public ArrayList<String> optionRequest;
        /**
         * The field has the same name as its element type HeadUpNotificationNew.
         */
        public ArrayList<HeadUpNotificationNew> HeadUpNotificationNew;


        public ArrayList<String> header;
        public ArrayList<String> drawableName;
        public ArrayList<String> searchClasses;
        public int DailyLimitCount;
        public float minAppAAVersion;
        public float appAAVersion;
    }

    /**
     * Adds nothing to HeadUpNotification; it exists as a distinct type only.
     */
    public static class HeadUpNotificationNew extends HeadUpNotification {
    }

    /**
     * A task records its time as a long in dateInMills and its icon as an int in iconDrawable.
     */
    public static class Task {
        public int id;
        public String title;
        public String subtitle;
        public long dateInMills;
        public int type;
        public int iconDrawable;
        public String intentExtraName;
        public String intentExtraValue;

        public Task() {
        }
    }


    /**
     * Each App can carry its own ApiKey, the same type that ServerRequest uses.
     */
    public static class App {
        public String key;
        public String packageName;
        public String appName;
        public String param;
        public ApiKey apiKey;

        public App() {

        }
    }

    public static class ApiKey {
        public int keyType;
        public String key;
        public String tokenCode;
    }


    /**
     * maximumShow, minimumAppUsing and minAppVersion start at 0, and isAA and isNonProOnly at
     * false, until assigned.
     */
    public static class HeadUpNotification {
        public String title;
        public String body;
        public String action;
        public int iconDrawable;
        public String id;
        public int minimumAppUsing;
        public String intentExtraName;
        public String intentExtraValue;
        public boolean isAA;
        public String actionLink;
        public String iconLink;
        public int maximumShow;
        public String mode;

        public boolean isNonProOnly;
        public float minAppVersion;


    }

    public static class ProUser extends User {
        public String email;
        public String subType;

        public ProUser() {
        }
    }

    /**
     * Title and Phone are capitalised fields; both stay null after the no-argument constructor.
     */
    public static class NumberCall {
        public String Title;
        public String Phone;

        public NumberCall() {

        }
    }

    /**
     * The lcsLength and w1 and w2 fields start at 0, and isHasMatch at false, whichever
     * constructor is used.
     */
    public static class Contact {
        public String phone;
        public String name;
        public String ignore;

        public String originalName;
        public String photoUri;
        public String filterdText;
        public int callCount;
        public boolean isHasMatch;

        public int lcsLength;
        public int w1LcsLength;
        public int w2LcsLength;
        public double w1accuracy;
        public double w2accuracy;


        public Contact() {

        }

        /**
         * Sets only phone, name and callCount; every other field keeps its default.
         */
        public Contact(String phone, String name, int callCount) {
            this.phone = phone;
            this.name = name;
            this.callCount = callCount;
        }
    }

    public static class ContactSimple {
        public String phone;
        public String name;

        public ContactSimple() {

        }
    }

    /**
     * Adds callCount to the phone and name inherited from ContactSimple.
     */
    public static class ContactCall extends ContactSimple {
        public int callCount;
    }

    /**
     * Extends User, so it carries the user and request fields alongside content, email and type.
     */
    public static class Addressing extends User {
        public String content;
        public String email;
        public String type;

        public Addressing() {
        }
    }

    /**
     * Combines address, name and imei fields for two devices with a message, a contact list and
     * request details; isAccessibility starts false.
     */
    public static class MmsDataBase {
        public String clientDeviceAddress;
        public String clientDeviceName;
        public String clientImei;
        public String mmsDeviceAddress;
        public String mmsDeviceName;
        public String mmsImei;
        public String textMsg;
        public String phoneNumber;
        public String datetime;

        public String data;
        public ArrayList<Contact> contacts;

        public String userRequest;
        public String function;
        public boolean isAccessibility;
    }

    public static class RecordResult {
        public String text;
        public String recordData;

    }

    public static class Notification {
        public String sender;
        public ArrayList<Massages> msgs;
    }

    /**
     * time is an int, so it cannot hold a millisecond timestamp of the size kept in the long
     * fields elsewhere.
     */
    public static class Massages {
        public String content;
        public boolean isRead;
        public String sender;
        public int time;
    }

    /**
     * Inherits sender and the Massages list from Notification and adds a single msg string.
     */
    public static class WhatsAppNotification extends Notification {
        public String msg;

        public WhatsAppNotification() {
        }
    }

    /**
     * Keeps the icon both as a Drawable and as a String in iconBitmap, and the time as a Date.
     */
    public static class GenericNotification {
        public String from;
        public String content;
        public Drawable icon;
        public String iconBitmap;
        public String appName;
        public String appPackage;
        public Date time;
        public String id;
        public String guid;
        public int senderColor;
        public boolean isDeleteted;
        public String title;

        public GenericNotification() {
        }
    }

    public static class newReminder {
        public String time;  // time text
        public String reminderId;
        public long dateInMills;
        public String text;
        public String day;
        public String month;
        /**
         * parent, swiped and IsPassed are set to false explicitly, which matches the default a
         * boolean field would get anyway.
         */
        public boolean parent = false;
        public boolean swiped = false;
        public boolean IsPassed = false ;
    }

    public static class RadioItem {
        public String stream;
        public String thumbnailURL;
        public String title;

    }

    /**
     * Holds RadioItem entries, each with a stream, a thumbnail URL and a title.
     */
    public static class Radio {
        public ArrayList<RadioItem> radioItems;


    }

    public static class UserAA {
        public String UserId;
        public long CreateDate;

    }

    /**
     * orientation and totalFaces are ints and smilingScore is a float; the file is kept as path,
     * name and data strings.
     */
    public static class ImageSync {
        public int orientation;
        public int totalFaces;
        public float smilingScore;
        public String filePath;
        public String fileName;
        public String fileData;

    }

    public static class KeywordsGroup {
        public String appName;
        public ArrayList<String> keywords;

    }

    public static class TriviaScore extends BaseRequest {
        public int Id;
        public String Name;
        public int Score;
        public int Rank;

    }

    /**
     * Times are long values, and appUsages holds AppUsage items whose fields only dralador.number
     * code can reach.
     */
    public static class TouchKeeperData {
        public int alertLevel;
        public int totalScreenTouched;
        public long startTime;
        public long endTime;
        public int totalKeyboardOpen;
        public ArrayList<AppUsage> appUsages;
        public long dateTime;

    }

    public static class Points {
        public double lat;
        public double lon;
        public String dt;

    }

    /**
     * An ordered list of Points, each with double coordinates and a dt string.
     */
    public static class RoadMap {
        public ArrayList<Points> points;

    }

    /**
     * Holds VideoItem objects from the service package on top of the request fields.
     */
    public static class VideoItems extends BaseRequest {
        public ArrayList<VideoItem> videos;
    }

    /**
     * Pairs a type and PrompData with a list of string parameters.
     */
    public static class Prompts extends BaseRequest {
        public String type;
        public String PrompData;
        public ArrayList<String> parameters;
    }

    public static class ActionGroup {
    }
}
