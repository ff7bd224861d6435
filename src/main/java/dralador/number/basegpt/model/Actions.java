/*
 * Groups the data types for actions shown in chat: a Type enum plus BaseAction and its subclasses.
 * Each subclass constructor sets a display name and its Type, which lets code branch on type
 * instead of on the class. Some subclasses also hold a Runnable supplied by the creator; nothing
 * here runs it. Message extends Call, so it shares the contact fields, and a CallSuggestions list
 * of Call can hold Message entries too.
 */
package dralador.number.basegpt.model;

import android.net.Uri;

import dralador.number.R;

import java.util.ArrayList;

public class Actions {
    public enum Type {
        CALL, CALL_SUGGESTIONS, MESSAGE, CHOOSE_STYLE, IMAGE, VIDEO, LINK, SELECT_LANGUAGE
    }
    /**
     * Common fields that subclass constructors fill; icon and action_background_tint stay 0 unless
     * a subclass assigns them, as Call, Message and CallSuggestions do.
     */
    public static class BaseAction {
        public String name;
        public int icon;
        public Type type;
        public int action_background_tint;

    }

    /**
     * Carries no data beyond name and type.
     */
    public static class SelectLanguage extends BaseAction {
        public SelectLanguage() {
            this.name = "Select Language";
            this.type = Type.SELECT_LANGUAGE;
        }
    }

    public static class Link extends BaseAction {
        public String message;
        public String linkText;
        public Runnable runnable;

        /**
         * Argument order is message, linkText, runnable; the runnable is only stored for the
         * caller to invoke later.
         */
        public Link(String message, String linkText, Runnable runnable) {
            this.name = "Link";
            this.type = Type.LINK;
            this.message = message;
            this.runnable = runnable;
            this.linkText = linkText;
        }
    }

    public static class Video extends BaseAction {
        public Uri uri;
        public String prompt;
        public String text;
        public boolean autoPlay;

        /**
         * Parameter order is uri, text, autoPlay, then prompt last, which differs from the field
         * order.
         */
        public Video(Uri uri, String text, boolean autoPlay, String prompt ) {
            this.name = "Video";
            this.type = Type.VIDEO;
            this.uri = uri;
            this.prompt = prompt;
            this.text = text;
            this.autoPlay = autoPlay;

        }
    }

    public static class Image extends BaseAction {
        public String url;
        public String prompt;
        public int eta;

        /**
         * Parameters are url, eta, prompt; each is stored exactly as given.
         */
        public Image(String url, int eta, String prompt) {
            this.name = "Image";
            this.type = Type.IMAGE;
            this.url = url;
            this.prompt = prompt;
            this.eta = eta;
        }
    }
    public static class ChooseStyle extends BaseAction {
        public String imageText;
        public String defaultStyle;
        public ArrayList<ArtStyle> artStyles;
        public Runnable runnable;

        /**
         * Only imageText and runnable are set here; defaultStyle and artStyles stay null until the
         * caller assigns them.
         */
        public ChooseStyle( String imageText, Runnable runnable) {
            this.name = "Choose Style";
            this.type = Type.CHOOSE_STYLE;
            this.runnable = runnable;

            this.imageText = imageText;
        }
    }
    public static class CallSuggestions extends BaseAction {
        public ArrayList<Call> contacts;

        /**
         * Keeps the given list reference itself, so later changes to that list show up in this
         * action.
         */
        public CallSuggestions(ArrayList<Call> contacts) {
            this.name = "Call Suggestions";
            this.icon = R.drawable.ic_contact;
            this.action_background_tint = 0x4FEA48;
            this.type = Type.CALL_SUGGESTIONS;
            this.contacts = contacts;
        }
    }
    public static class Call extends BaseAction {

        public String contactName;
        public String contactNumber;
        public Runnable onSelected;
        public String lookupKey;
        public String photoUri;
        /**
         * Calls the no-argument constructor first, so name, icon, tint and type are set before the
         * contact fields.
         */
        public Call(String contactName, String contactNumber) {
            this();
            this.contactName = contactName;
            this.contactNumber = contactNumber;
        }

        /**
         * Chains through the two-argument constructor, so all three constructors end up running
         * Call().
         */
        public Call(String contactName, String contactNumber, String photoUri) {
            this(contactName, contactNumber);
            this.photoUri = photoUri;
        }
        /**
         * Base setup shared by every Call; onSelected and lookupKey are left null for the caller
         * to fill.
         */
        public Call( ) {
            this.name = "Call";
            this.icon = R.drawable.ic_contact;
            this.action_background_tint = 0x4FEA48;
            this.type = Type.CALL;

        }

    }
    /**
     * Its constructors run the full Call chain and then overwrite name, icon and type, so a
     * Message reports Type.MESSAGE rather than CALL.
     */
    public static class Message extends Call {
        public String text;
        public Message(String contactName, String contactNumber) {
            // Funnels into the three-argument form with a null photoUri.
            this(contactName, contactNumber, null);

        }

        public Message(String contactName, String contactNumber, String photoUri) {
            super(contactName, contactNumber, photoUri);
            this.name = "Message";
            this.icon = R.drawable.ic_whatsapp;
            this.action_background_tint = 0x4FEA48;
            this.type = Type.MESSAGE;
        }
    }
}
