/*
 * Resolves a lowercased name query to contacts with phone numbers, using the device contacts
 * provider first and the call log second. findContactsForQuery trims the query and keeps at most
 * its first two words as the filter, and findContacts first tries an exact, case-insensitive
 * display-name lookup. When several numbers match there, call-log counts pick the most-called one.
 * Otherwise call-log entries with a cached name are grouped by number and handed to filterMatches,
 * which keeps an exact name match or else scores, sorts and prunes the list. The comparator fields
 * are shared state used by these steps.
 */
package app.contacts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import dralador.number.Entities;
import dralador.number.ServerApi;
import dralador.number.LocaleHelper;
import dralador.number.StringSimilarity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class ContactChecker {

    /**
     * Orders contacts with the longer lcsLength first and breaks ties by higher w1accuracy,
     * returning 0 only when both are equal; for example lcs 5 sorts before lcs 3 whatever their
     * accuracies.
     */
    private Comparator lcsAccuracyComparator = new Comparator() {

        @Override
        public int compare(Object o1, Object o2) {
            return compareContacts((Entities.Contact) o1, (Entities.Contact) o2);
        }

        public int compareContacts(Entities.Contact p1, Entities.Contact p2) {
            try {
                int lp1 = p1.lcsLength;
                int lp2 = p2.lcsLength;
                if (lp1 < lp2) return 1;
                else if (lp1 > lp2) return -1;
                double w1 = p1.w1accuracy;
                double w2 = p2.w1accuracy;
                if (w1 < w2) return 1;
                else if (w1 == w2) return 0;
                else return -1;

            } catch (Exception e) {
            }
            // Reached only when the try throws, such as on a null element.
            return -1;
        }
    };

    /**
     * Orders contacts by w1accuracy alone, highest first.
     */
    private Comparator accuracyComparator = new Comparator() {

        @Override
        public int compare(Object o1, Object o2) {
            return compareContacts((Entities.Contact) o1, (Entities.Contact) o2);
        }

        public int compareContacts(Entities.Contact p1, Entities.Contact p2) {
            try {
                double w1 = p1.w1accuracy;
                double w2 = p2.w1accuracy;
                if (w1 < w2) return 1;
                else if (w1 == w2) return 0;
                else return -1;

            } catch (Exception e) {
            }
            return -1;
        }
    };
    /**
     * Orders ContactCall entries by callCount, highest first, with 0 for equal counts.
     */
    Comparator callCountComparator = new Comparator() {

        public int compare(Object o1, Object o2) {
            return compareCalls((Entities.ContactCall) o1, (Entities.ContactCall) o2);
        }

        public int compareCalls(Entities.ContactCall c1, Entities.ContactCall c2) {
            try {
                int c1Count = c1.callCount;
                int c2Count = c2.callCount;
                if (c1Count < c2Count) return 1;
                else if (c1Count == c2Count) return 0;
                else return -1;

            } catch (Exception e) {
            }
            return -1;
        }


    };
    Comparator callCountDescComparator = new Comparator() {

        public int compare(Object c1, Object c2) {
            return compareContacts((Entities.Contact) c1, (Entities.Contact) c2);
        }

        // Returns 1 whenever c1's count is less than or equal to c2's and -1 otherwise, so larger
        // counts come first.
        public int compareContacts(Entities.Contact c1, Entities.Contact c2) {
            int result = -1;
            try {
                int c1Count = c1.callCount;
                int c2Count = c2.callCount;
                if (c1Count <= c2Count) {
                    result = 1;
                }
            } catch (Exception e) {

            }

            return result;
        }


    };

    /**
     * Sets isHasMatch on each contact whose name, split on single spaces, holds any query word
     * exactly and case-sensitively, so "john smith" marks "john doe"; flags are only ever set,
     * never cleared, and the same list comes back.
     */
    private ArrayList markMatchingNames(ArrayList<Entities.Contact> contacts, String filterText) {
        ArrayList<String> searchItems = new ArrayList<>(Arrays.asList(filterText.trim().split(" ")));

        for (String word : searchItems) {
            for (Entities.Contact contact : contacts) {
                if (!TextUtils.isEmpty(contact.name)) {
                    ArrayList<String> nameItems = new ArrayList<>(Arrays.asList(contact.name.split(" ")));
                    for (String word1 : nameItems) {
                        if (word1.equals(word)) {
                            contact.isHasMatch = true;
                            break;

                        }
                    }
                }

            }
        }


        return contacts;

    }

    /**
     * Queries for display names equal to filterText after lowercasing both sides; a null or empty
     * filter is sent as "".
     */
    private ArrayList findContactsByName(Context ctx, String filterText) {
        ArrayList<Entities.Contact> contacts = new ArrayList<>();
        ArrayList phones = new ArrayList();
        Cursor contact = null;
        Cursor phone = null;

        try {
            // After spaces, dashes and parentheses are stripped, every occurrence of this code in
            // a number, not only a leading one, is replaced with "0".
            String orgNumber = LocaleHelper.getCountryDialingCode(ctx);
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            String[] projection = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
            String[] args = new String[]{TextUtils.isEmpty(filterText) ? "" : filterText.toLowerCase()};
            contact = ctx.getContentResolver().query(uri, projection, "LOWER(" + ContactsContract.Contacts.DISPLAY_NAME + ") = ?", args, null);

            if (contact == null) {
                return contacts;
            } else {
                while (contact.moveToNext()) {
                    String name = contact.getString(contact.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String number = contact.getString(contact.getColumnIndex(ContactsContract.Contacts._ID));
                    // Fetches all phone rows for this contact id, which is concatenated straight
                    // into the selection.
                    phone = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + number, null, null);

                    while (phone.moveToNext()) {
                        String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        if (!"".equals(phoneNumber)) {
                            Entities.Contact contactObj = new Entities.Contact();
                            contactObj.phone = phoneNumber.replaceAll(" ", "").replaceAll("-", "").replaceAll("\\(", "").replaceAll("\\)", "").replace(orgNumber, "0").trim();
                            contactObj.name = name;
                            contactObj.w1accuracy = 100.0;
                            // phones holds normalized numbers across all matched contacts, so the
                            // same number under two same-named contacts is kept once.
                            if (!phones.contains(contactObj.phone)) {
                                contacts.add(contactObj);
                                phones.add(contactObj.phone);
                            }

                        }
                    }
                    phone.close();
                    phone = null;
                    // Runs after each contact row over every number collected so far; it returns
                    // only the most-called number once any count is positive, and because only a
                    // strictly larger count replaces the choice, counts [2,5,5] pick index 1.
                    // Counts of 0 or -1 leave the full list in play.
                    if (contacts.size() > 1) {
                        int max = 0;
                        int phoneIndex = 0;
                        for (int c = 0; c < contacts.size(); c++) {

                            int callCount = getCallCount(ctx, contacts.get(c).phone);
                            if (callCount > max) {
                                max = callCount;
                                phoneIndex = c;
                            }
                            contacts.get(c).callCount = callCount;

                        }
                        if (max > 0) {
                            ArrayList contactsEdited = new ArrayList();
                            contactsEdited.add(contacts.get(phoneIndex));
                            return contactsEdited;
                        }
                    }

                }

            }
        } catch (Exception ex) {
            // The partly built list is still returned after the cursors close.
            ServerApi.logException(ex, "", ctx);
            ex.printStackTrace();
        } finally {
            if (phone != null) {
                phone.close();
            }
            if (contact != null) {
                contact.close();
            }
        }
        try {
            // Names are lowercased only on this path; the single-result return above keeps the
            // provider's case.
            contacts = toLowerCaseNames(contacts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contacts;
    }

    /**
     * Compares names to the full query first and to the shortened filter only when the two differ;
     * the hit gets w1accuracy 100 and is returned, otherwise null. The comparison is exact, so
     * callers lowercase names beforehand, and a null name ends in the catch with null.
     */
    private Entities.Contact findExactMatch(ArrayList<Entities.Contact> contacts, String filterText, String fullFilterText) {
        try {
            for (int i = 0; i < contacts.size(); i++) {
                if (contacts.get(i).name.equals(fullFilterText)) {
                    contacts.get(i).w1accuracy = 100;
                    return contacts.get(i);

                }
            }
            if (!fullFilterText.equals(filterText)) {
                for (int i = 0; i < contacts.size(); i++) {
                    if (contacts.get(i).name.equals(filterText)) {
                        contacts.get(i).w1accuracy = 100;
                        return contacts.get(i);
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;

    }

    /**
     * Scores every contact against queryStr with two StringSimilarity measures, then sorts the
     * list in place; a sort failure is printed and the list is still returned.
     */
    private ArrayList scoreAndSort(ArrayList<Entities.Contact> contacts, String queryStr) {
        for (int i = 0; i < contacts.size(); i++) {
            contacts.get(i).w1accuracy = StringSimilarity.diceCoefficient(queryStr, contacts.get(i).name);
            contacts.get(i).lcsLength = StringSimilarity.longestCommonSubstring(queryStr, contacts.get(i).name);
        }

        try {
            Collections.sort(contacts, lcsAccuracyComparator);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return contacts;
    }

    /**
     * Mutates the contacts in place and leaves null or empty fields untouched.
     */
    private ArrayList toLowerCaseNames(ArrayList<Entities.Contact> contacts) {
        for (Entities.Contact contact : contacts) {
            if (!TextUtils.isEmpty(contact.name)) {
                contact.name = contact.name.toLowerCase();
            }
            if (!TextUtils.isEmpty(contact.filterdText)) {
                contact.filterdText = contact.filterdText.toLowerCase();
            }
        }
        return contacts;
    }

    /**
     * Reads the call log newest first, keeping only rows with a non-empty cached name, and folds
     * them by exact phone string so each number appears once with a callCount equal to its row
     * count; the name comes from that number's newest row. Any failure, such as missing
     * permission, is swallowed and returns what was collected so far.
     */
    public ArrayList getCallLogContacts(Context ctx) {

        ArrayList<Entities.Contact> contacts = new ArrayList<>();

        Cursor c = null;
        try {

            Uri uri = Uri.parse("content://call_log/calls");
            String orgNumber = LocaleHelper.getCountryDialingCode(ctx);
            c = ctx.getContentResolver().query(uri, new String[]{android.provider.CallLog.Calls.NUMBER, android.provider.CallLog.Calls.CACHED_NAME},
                    "(1 OR 2) AND name <> ''", null, android.provider.CallLog.Calls.DATE + " DESC");


            while (c.moveToNext()) {
                Entities.Contact contact = new Entities.Contact();
                // Only the dialing-code replacement is applied here; spaces, dashes and
                // parentheses stay in the number.
                contact.phone = c.getString(c.getColumnIndex(CallLog.Calls.NUMBER)).replace(orgNumber, "0").trim();
                contact.name = c.getString(c.getColumnIndex(CallLog.Calls.CACHED_NAME)).trim();
                contacts = addCallRecord(contacts, contact);
            }

        } catch (Exception ex) {

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return contacts;
    }

    /**
     * A filter shorter than 2 characters returns an empty list without querying; the contacts
     * lookup uses the full text, while call-log matching uses both.
     */
    public ArrayList findContacts(String filterTextStr, Context ctx, String fullFilterText) {
        ArrayList<Entities.Contact> contacts = new ArrayList<>();
        if (filterTextStr.length() < 2) {
            return contacts;
        }
        contacts = findContactsByName(ctx, fullFilterText);
        if (contacts.size() > 0) {
            return contacts;
        } else {
            // get contacts with call records
            contacts = getCallLogContacts(ctx);
            contacts = toLowerCaseNames(contacts);

            return filterMatches(filterTextStr, ctx, contacts, fullFilterText);

        }


    }

    /**
     * Counts call-log rows whose number equals searchName exactly, returning -1 without
     * READ_CALL_LOG or when the query fails, so callers must treat negatives as unknown. On API 29
     * and below, "limit 200" is appended to the sort order, so only the 200 newest matching rows
     * are counted.
     */
    public int getCallCount(Context ctx, String searchName) {
        String orderby = android.provider.CallLog.Calls.DATE + " DESC";
        Cursor c = null;
        try {
            int callCount = 0;
            if (ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                return -1;
            }
            Uri uri = Uri.parse("content://call_log/calls");
            String where = CallLog.Calls.NUMBER + " = ? AND ((1 OR 2)) AND " + CallLog.Calls.CACHED_NAME + " is not NULL";
            String[] whereArgs = new String[]{String.valueOf(searchName)};
            if (Build.VERSION.SDK_INT > 29) {
                c = ctx.getContentResolver().query(uri, new String[]{android.provider.CallLog.Calls.NUMBER, android.provider.CallLog.Calls.CACHED_NAME},
                        where, whereArgs, orderby);
            } else {
                c = ctx.getContentResolver().query(uri, new String[]{android.provider.CallLog.Calls.NUMBER, android.provider.CallLog.Calls.CACHED_NAME},
                        where, whereArgs, orderby + " limit 200");
            }
            while (c.moveToNext()) {
                String number = c.getString(c.getColumnIndex(CallLog.Calls.NUMBER));
                // Each row's number is compared again in Java before it counts.
                if (number.equals(searchName)) {
                    callCount++;
                }
            }
            return callCount;
        } catch (Exception ex) {
            // The failure is logged, and after the cursor closes the method returns -1.
            new ServerApi();
            ServerApi.logException(ex, "", ctx);

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return -1;

    }

    /**
     * name is matched against DISPLAY_NAME, exactly and case-sensitively.
     * Returns false for a null context, empty input, missing READ_CONTACTS, no row, or a
     * SecurityException. The cursor is always closed.
     */
    public boolean contactExists(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        Cursor cur = null;

        try {
            String[] whereName = new String[]{name};
            cur = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts.DISPLAY_NAME + " = ?", whereName, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    return true;
                }
            }
        } catch (java.lang.SecurityException e) {
            new ServerApi();
            ServerApi.logException(e, "contactExists permission issue", context);
            return false;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return false;
    }

    /**
     * "Call John Smith Junior" becomes filter "call john" with full text "call john smith junior";
     * splitting on single spaces means "john  smith" yields filter "john " with a trailing space.
     */
    public ArrayList findContactsForQuery(String queryText, Context ctx) {

        queryText = queryText.toLowerCase().trim();
        String[] queryItems = queryText.split(" ");
        String fullFilterText = queryText;
        if (queryItems.length > 1) {
            queryText = queryItems[0] + " " + queryItems[1];
        }

        return findContacts(queryText, ctx, fullFilterText);
    }

    public ArrayList filterMatches(String filterText, Context ctx, ArrayList<Entities.Contact> contacts, String fullFilterText) {

        // An exact match replaces the list's contents with that one contact, keeping the same list
        // object.
        Entities.Contact exactMatch = findExactMatch(contacts, filterText, fullFilterText);
        if (exactMatch != null) {
            contacts.clear();
            contacts.add(exactMatch);
        } else if (contacts.size() == 0) {
            return contacts;
        } else {
            // Without an exact match, contacts are flagged for word matches, scored and sorted;
            // any with w1accuracy below 50 are then dropped unless flagged, so a score of 30 with
            // a shared word stays and 30 without one goes.
            contacts = markMatchingNames(contacts, filterText);
            contacts = scoreAndSort(contacts, filterText);
            // Removal goes through the iterator so the list can shrink during the walk.
            Iterator itr = contacts.iterator();

            while (itr.hasNext()) {
                Entities.Contact contacat = (Entities.Contact) itr.next();
                if (contacat.w1accuracy < 50.0 && !contacat.isHasMatch) {
                    itr.remove();
                }

            }

            return contacts;
        }

        return contacts;

    }

    /**
     * Searches linearly by phone string; on a match the existing entry's count goes up and the new
     * contact is discarded, otherwise the new contact's count is incremented once and it is
     * appended.
     */
    public ArrayList addCallRecord(ArrayList<Entities.Contact> contacts, Entities.Contact contact) {

        boolean countUpdate = false;
        for (Entities.Contact contact1 : contacts) {
            if (contact1.phone.equals(contact.phone)) {
                contact1.callCount++;
                countUpdate = true;
                break;
            }
        }
        if (!countUpdate) {
            contact.callCount++;
            contacts.add(contact);

        }
        return contacts;
    }

    /**
     * Removes an entry when another has an equal name and both numbers agree after
     * LocaleHelper.withCountryCode, so local and international forms of one number compare equal;
     * a failure is printed and the list is returned as modified so far.
     */
    public ArrayList removeDuplicateContacts(Context ctx, ArrayList<Entities.Contact> phoneSearchList) {
        try {
            for (int i = 0; i < phoneSearchList.size(); i++) {
                for (int j = 0; j < phoneSearchList.size(); j++) {
                    if (j != i) {
                        if (phoneSearchList.get(j).name.equals(phoneSearchList.get(i).name)) {
                            if (LocaleHelper.withCountryCode(ctx, phoneSearchList.get(j).phone).equals(LocaleHelper.withCountryCode(ctx, phoneSearchList.get(i).phone))) {
                                phoneSearchList.remove(j);
                            }

                        }
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return phoneSearchList;
    }


}
