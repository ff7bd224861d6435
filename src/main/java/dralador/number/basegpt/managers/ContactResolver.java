/*
 * Resolves a contact query to phone contacts and remembers which contact the user picked for each
 * query. lookupContacts gathers candidates from ContactChecker, falls back to ContactMatcher2
 * phrase search when that finds none, and removes duplicates. When several candidates remain, it
 * checks the stored choice first. Otherwise it turns the matcher's classification into a
 * ContactLookupResult. Choices live in the "preferred_contact_selection" SharedPreferences as JSON
 * (phone, optional name and photo), keyed by the trimmed, lower-cased query. The same key
 * derivation is used for both saving and loading.
 */
package dralador.number.basegpt.managers;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import app.assistant.BaseActivity;
import dralador.number.ContactMatcher2;
import dralador.number.Entities;
import app.contacts.ContactChecker;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactResolver {

    /**
     * lookupContacts maps matcher codes 0, 1, 2 and 3 onto these values in declaration order, and
     * a remembered choice is always reported as ONE_CONTACT_FOUND.
     */
    public enum ContactLookupResult {
        NO_CONTACTS_FOUND,
        ONE_CONTACT_FOUND,
        MULTIPLE_CONTACTS_FOUND,
        ONE_CONTACT_LOW_CONFIDENCE
    }

    /**
     * Invoked synchronously on the thread that called lookupContacts, with the candidate contacts
     * or a single-element list holding the remembered one.
     */
    public interface ContactLookupCallback {
        void onResult(ContactLookupResult result, ArrayList contacts);
    }

    private static ContactResolver instance;

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static ContactResolver getInstance() {
        if (instance == null) {
            instance = new ContactResolver();
        }
        return instance;
    }

    public boolean requestContactPermissions(BaseActivity activity,
                                             int requestCode,
                                             Runnable onGranted) {
        // A null activity returns false without requesting anything; otherwise the helper's result
        // is returned and onGranted is handed to it.
        if (activity == null) return false;
        return PermissionHelper.requestPermissions(
                activity,
                requestCode,
                new String[]{
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.CALL_PHONE
                },
                onGranted
        );
    }

    public void lookupContacts(Context context,
                               String query,
                               ContactLookupCallback callback) {
        ContactMatcher2 matcher = new ContactMatcher2();
        ContactChecker checker = new ContactChecker();
        // The checker is tried first, and phrase search runs only when it returns an empty list.
        ArrayList candidates = checker.findContactsForQuery(query, context);
        if (candidates.size() == 0) {
            candidates = matcher.searchByPhrase(query, context);
        }
        // Duplicates are removed before counting, so two entries for one person do not count as
        // several candidates.
        ArrayList contacts = checker.removeDuplicateContacts(context, candidates);
        // A remembered choice is consulted only when more than one candidate remains; empty or
        // single results skip it.
        if (contacts.size() > 1) {
            Entities.Contact preferred = resolvePreferredContact(context, query, contacts);
            if (preferred != null) {
                ArrayList preferredList = new ArrayList();
                preferredList.add(preferred);
                callback.onResult(ContactResolver.ContactLookupResult.ONE_CONTACT_FOUND, preferredList);
                return;
            }
        }
        int classification = matcher.classifyMatches(query, contacts);
        // A lone contact that the matcher rates as code 2 becomes low confidence, so with size 1
        // and code 2 the callback gets ONE_CONTACT_LOW_CONFIDENCE, not MULTIPLE_CONTACTS_FOUND.
        if (contacts.size() == 1 && classification == 2) {
            classification = 3;
        }
        if (classification != 0) {
            if (classification != 1) {
                if (classification != 2) {
                    if (classification == 3) {
                        callback.onResult(ContactResolver.ContactLookupResult.ONE_CONTACT_LOW_CONFIDENCE, contacts);
                    }
                } else {
                    callback.onResult(ContactResolver.ContactLookupResult.MULTIPLE_CONTACTS_FOUND, contacts);
                }
            } else {
                callback.onResult(ContactResolver.ContactLookupResult.ONE_CONTACT_FOUND, contacts);
            }
        } else {
            callback.onResult(ContactResolver.ContactLookupResult.NO_CONTACTS_FOUND, contacts);
        }
    }

    /**
     * Overwrites any earlier choice for the same normalized query, and "Mom" and " mom " share a
     * key. Nothing is stored when the query trims to empty or the phone is empty. apply() writes
     * in the background.
     */
    public void savePreferredContact(Context context,
                                     String query,
                                     String phone,
                                     String name,
                                     String photo) {
        if (context == null) return;
        String key = normalizeKey(query);
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(phone)) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("phone", phone);
            if (!TextUtils.isEmpty(name)) {
                object.put("name", name);
            }
            if (!TextUtils.isEmpty(photo)) {
                object.put("photo", photo);
            }
            context.getSharedPreferences("preferred_contact_selection", Context.MODE_PRIVATE)
                    .edit()
                    .putString(key, object.toString())
                    .apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on phone number first. Only if that fails, and a name was stored, it falls back to
     * an exact case-insensitive name match against the current candidates.
     */
    private Entities.Contact resolvePreferredContact(Context context,
                                                     String query,
                                                     ArrayList contacts) {
        Entities.Contact preferred = loadPreferredContact(context, query);
        if (preferred == null) {
            return null;
        }
        if (contacts == null || contacts.isEmpty()) {
            return null;
        }
        Entities.Contact match = findMatchingContact(contacts, preferred);
        if (match == null && !TextUtils.isEmpty(preferred.name)) {
            match = findContactByName(contacts, preferred.name);
        }
        return match;
    }

    private Entities.Contact loadPreferredContact(Context context, String query) {
        if (context == null) return null;
        String key = normalizeKey(query);
        if (TextUtils.isEmpty(key)) return null;

        String stored = context.getSharedPreferences("preferred_contact_selection", Context.MODE_PRIVATE)
                .getString(key, null);
        if (TextUtils.isEmpty(stored)) return null;
        try {
            JSONObject object = new JSONObject(stored);
            Entities.Contact contact = new Entities.Contact();
            // optString returns an empty string for a missing phone or name. The photo passes null
            // as the default, so a missing photo stays null.
            contact.phone = object.optString("phone");
            contact.name = object.optString("name");
            contact.photoUri = object.optString("photo", null);
            return contact;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the first candidate whose phone matches. If that candidate has no photo, the stored
     * photo is copied onto it, which changes the object in the caller's list.
     */
    private Entities.Contact findMatchingContact(ArrayList contacts, Entities.Contact preferred) {
        if (preferred == null || TextUtils.isEmpty(preferred.phone)) {
            return null;
        }
        for (Entities.Contact contact : (ArrayList<Entities.Contact>) contacts) {
            if (phonesMatch(contact.phone, preferred.phone)) {
                if (TextUtils.isEmpty(contact.photoUri)) {
                    contact.photoUri = preferred.photoUri;
                }
                return contact;
            }
        }
        return null;
    }

    private Entities.Contact findContactByName(ArrayList contacts, String name) {
        if (TextUtils.isEmpty(name)) return null;
        for (Entities.Contact contact : (ArrayList<Entities.Contact>) contacts) {
            if (!TextUtils.isEmpty(contact.name) && name.equalsIgnoreCase(contact.name)) {
                return contact;
            }
        }
        return null;
    }

    private boolean phonesMatch(String p1, String p2) {
        if (TextUtils.isEmpty(p1) || TextUtils.isEmpty(p2)) return false;
        String a = normalizePhone(p1);
        String b = normalizePhone(p2);
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) return false;
        // Suffix matching lets numbers with and without a country prefix match: "+1 (555)
        // 123-4567" becomes "+15551234567" and "555-123-4567" becomes "5551234567", which the
        // first ends with. Input that has no digits or plus left after stripping never matches.
        return a.equals(b) || a.endsWith(b) || b.endsWith(a);
    }

    private String normalizeKey(String query) {
        if (query == null) return null;
        // For example, "  Mom " becomes "mom", and a blank query returns null so callers skip
        // storage.
        String normalized = query.trim().toLowerCase(Locale.getDefault());
        return normalized.isEmpty() ? null : normalized;
    }

    private String normalizePhone(String value) {
        if (TextUtils.isEmpty(value)) return "";
        // Keeps only digits and '+', dropping spaces, dashes and parentheses.
        return value.replaceAll("[^0-9+]", "");
    }
}
