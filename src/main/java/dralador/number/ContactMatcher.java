/*
 * Finds device contacts whose display names resemble a query, then scores and trims them by how
 * closely their first and second name words match it. searchContacts builds the candidate list by
 * querying the contacts provider once per query variant and lowercasing every result.
 * findBestMatches takes that list and either reduces it to one exact name match or runs
 * filterByAccuracy. filterByAccuracy chains computeLcsLengths and computeAccuracies, then removes
 * weaker candidates in two passes. searchTokens is recreated by searchContacts and filled by
 * queryContacts, so queryContacts relies on searchContacts running first; lookupContactName is a
 * separate reverse lookup from a phone number.
 */
package dralador.number;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class ContactMatcher {

    /**
     * Recreated at the start of each searchContacts call; queryContacts appends the query's first
     * word and each variant of it with one inner yod or vav removed.
     */
    private ArrayList searchTokens;
    /**
     * Static, so its value is shared by every instance; when true, queryContacts also
     * prefix-matches the first word without its leading letter, but only if the word starts with
     * one specific letter.
     */
    private static boolean useLetterVariant = false;

    /**
     * Sorts in descending order: first by w1accuracy, then by w2accuracy on ties; for example
     * (80,50) comes before (80,40), which comes before (60,100).
     */
    private Comparator accuracyComparator = new Comparator() {
        public int compare(Object o1, Object o2) {
            return compareContacts(
                    (Entities.Contact) o1, (Entities.Contact) o2);
        }
        private int compareContacts(Entities.Contact c1, Entities.Contact c2) {
            try {
                if (c1.w1accuracy < c2.w1accuracy)
                    return 1;
                else if (c1.w1accuracy > c2.w1accuracy)
                    return -1;
                else if (c1.w2accuracy < c2.w2accuracy)
                    return 1;
                else if (c1.w2accuracy > c2.w2accuracy)
                    return -1;
                else
                    return 0;
            }
            catch (Exception err){
                return -1;
            }
        }
    };

    /**
     * Sorts in descending order by lcsLength, the combined first-word and second-word substring
     * length set in computeLcsLengths.
     */
    Comparator lcsLengthComparator = new Comparator() {
        public int compare(Object o1, Object o2) {
            return compareContacts((Entities.Contact) o1, (Entities.Contact) o2);
        }
        private int compareContacts(Entities.Contact c1, Entities.Contact c2) {
            try {
                if (c1.lcsLength < c2.lcsLength)
                    return 1;
                else if (c1.lcsLength > c2.lcsLength)
                    return -1;
                else
                    return 0;
            }
            catch (Exception err){
                return -1;
            }
        }
    };

    /**
     * Sorts in descending order by callCount; equal counts return 1, so this comparator never
     * reports two contacts as equal.
     */
    Comparator callCountComparator = new Comparator() {
        public int compare(Object o1, Object o2) {
            return compareContacts((Entities.Contact) o1, (Entities.Contact) o2);
        }
        private int compareContacts(Entities.Contact c1, Entities.Contact c2) {
            try {
                if (c1.callCount <= c2.callCount)
                    return 1;
                else
                    return -1;
            }
            catch (Exception err){
                return -1;
            }
        }
    };

    /**
     * Builds a SQL selection on display names: an exact lowercase match on the whole text, a
     * prefix match on its first word, and substring matches on yod/vav-stripped variants. Each
     * matching contact's phone rows are then read, normalized and turned into one Contact per
     * distinct number. A null cursor yields an empty list; an exception returns whatever was
     * collected before it.
     */
    private ArrayList queryContacts(Context context, String token) {

        Uri uri = null;
        Cursor cur = null;
        Cursor pCur = null;
        ContentResolver cr = null;
        ArrayList tmp = null;
        ArrayList contacts = new ArrayList();

        try {
            tmp = new ArrayList();

            String projection[] = null;
            String selection = null;
            String[] selectionArgs = null;

            uri = ContactsContract.Contacts.CONTENT_URI;
            // Single quotes are doubled, and the Hebrew-style apostrophe becomes two single
            // quotes, because the text is placed directly inside the quoted SQL literals below.
            String text = token.replace("'", "''").replace("׳", "''");
            // get contact country prefix
            String countryPrefix = LocaleHelper.getCountryDialingCode(context);
            projection = new String[]{
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Data.STARRED,
                    ContactsContract.Contacts.TIMES_CONTACTED,
                    ContactsContract.Contacts.PHOTO_URI,
                    ContactsContract.Data.CONTACT_CHAT_CAPABILITY
            };

            String[] textParts = text.trim().split(" ");
            StringBuilder selectionBuilder = new StringBuilder();
            selectionBuilder.append("LOWER(" + ContactsContract.Contacts.DISPLAY_NAME + ") = '" + text + "' OR ");
            selectionBuilder.append("LOWER(" + ContactsContract.Contacts.DISPLAY_NAME + ") LIKE '" + textParts[0] + "%' ");
            if(useLetterVariant && textParts[0].startsWith("ל")){
                selectionBuilder.append(" OR " + ContactsContract.Contacts.DISPLAY_NAME + " LIKE '" + textParts[0].substring(1) + "%'");
            }
            searchTokens.add(textParts[0]);

            // also match spellings without the inner yod or vav
            if(textParts[0].length() > 3 && textParts[0].indexOf("י") > 0 && textParts[0].indexOf("י") < textParts[0].length()-1){
                // The guard requires a word longer than three characters whose first yod is
                // neither its first nor its last character; replaceFirst removes that same
                // occurrence. For example, a five-letter word with yod at index 2 becomes a
                // four-letter token that may match anywhere in the name.
                String tmpStr = textParts[0].replaceFirst("י", "");
                searchTokens.add(tmpStr);
                selectionBuilder.append(" OR LOWER(" + ContactsContract.Contacts.DISPLAY_NAME + ") LIKE '%" + tmpStr + "%'");
            }
            if(textParts[0].length() > 3 && textParts[0].indexOf("ו") > 0 && textParts[0].indexOf("ו") < textParts[0].length()-1){
                String tmpStr = textParts[0].replaceFirst("ו", "");
                searchTokens.add(tmpStr);
                selectionBuilder.append(" OR LOWER(" + ContactsContract.Contacts.DISPLAY_NAME + ") LIKE '%" + tmpStr + "%'");
            }
            selection = selectionBuilder.toString();
            cr = context.getContentResolver();
            cur = cr.query(uri, projection, selection, selectionArgs, null);
            if (cur == null)
                return contacts;
            while (cur.moveToNext()) {
                String displayName = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                String imagePath = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
                // One extra phone query is made for each matching contact; it is closed after its
                // rows are read, so the finally block only has to close a cursor left open by an
                // exception.
                pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                while (pCur.moveToNext()) {
                    // "data1" is the phone number column of the Phone data rows.
                    String phoneNo = pCur.getString(pCur.getColumnIndex("data1"));
                    if (phoneNo.isEmpty())
                        continue;
                    Entities.Contact contact = new Entities.Contact();
                    // Spaces, dashes and parentheses are stripped, then every occurrence of the
                    // country dialing code becomes "0". For example, with code "+44", the number
                    // "+44 (20) 7946-0000" becomes "02079460000".
                    phoneNo = contact.phone = phoneNo.replaceAll(" ", "").replaceAll("-", "").replaceAll("\\(", "").replaceAll("\\)", "").replace(countryPrefix, "0").trim();
                    contact.name = displayName;
                    contact.photoUri = imagePath;
                    // tmp holds every normalized number seen in this query, so a number shared by
                    // two contacts is kept only for the first contact read.
                    if (!tmp.contains(phoneNo))
                        contacts.add(contact);
                    tmp.add(contact.phone);
                }
                pCur.close();
            }
            cur.close();
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            if (pCur != null && !pCur.isClosed())
                pCur.close();
            if (cur != null && !cur.isClosed())
                cur.close();
        }
        return contacts;
    }

    /**
     * The comparison is case-sensitive against names that searchContacts has already lowercased.
     * The first equal name gets the top score of 100 in w1accuracy, lcsLength and w2accuracy; null
     * means no exact match or an error.
     */
    private Entities.Contact findExactMatch(ArrayList contacts, String filterText) {
        try {
            for (int i = 0; i < contacts.size(); i++) {
                if (((Entities.Contact) contacts.get(i)).name.equals(filterText)) {
                    Entities.Contact c = (Entities.Contact) contacts.get(i);
                    c.w1accuracy = 100;
                    c.lcsLength = 100;
                    String[] arr = c.name.split(" ");
                    if (arr.length > 0)
                        c.w2accuracy = 100;
                    return c;
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return null;
    }

    /**
     * The first word is expanded through declensionVariants, and every later word loses its last
     * character. Each first-word variant is then followed by all of the shortened later words. For
     * words w1 w2 w3, each result is one variant of w1, then w2 and w3 each cut by one character.
     * Any exception returns null.
     */
    private ArrayList buildNameVariants(String filterText) {
        int i;
        try {
            String[] str = filterText.split(" ");
            ArrayList fNames = new ArrayList();
            ArrayList lNames = new ArrayList();
            ArrayList eNames = new ArrayList();
            for (i = 0; i < str.length; i++) {
                if (i == 0)
                    fNames = declensionVariants(str[i]);
                else {
                    // dropLastChar returns null for an empty word, such as one produced by a
                    // double space, so that word is left out.
                    String name = dropLastChar(str[i]);
                    if (name != null)
                        lNames.add(name);
                }
            }

            for (String f : (ArrayList<String>) fNames) {
                String fullName = f;
                for (String l : (ArrayList<String>) lNames) {
                    fullName += " " + l;
                }
                eNames.add(fullName);
            }
            return eNames;
        } catch (Exception err) {

        }
        return null;
    }

    /**
     * The original word is always added first. The endings are then tested in order, and only the
     * first one that matches is rewritten, so "ую" wins over "ю" and "ому" wins over "у". For
     * example, "Ивану" yields "Ивану", "Иван", "Ивана" and "Иваная".
     */
    private ArrayList declensionVariants(String str) {
        ArrayList fNames = new ArrayList();
        try {
            fNames.add(str);
            if (str.endsWith("ому")) {
                str = str.substring(0, str.lastIndexOf("ому"));
                fNames.add(str + "ий");
                fNames.add(str + "ой");
            } else if (str.endsWith("ого")) {
                str = str.substring(0, str.lastIndexOf("ого"));
                fNames.add(str + "ий");
                fNames.add(str + "ой");
            } else if (str.endsWith("ую")) {
                str = str.substring(0, str.lastIndexOf("ую"));
                fNames.add(str + "ая");
            } else if (str.endsWith("ой")) {
                str = str.substring(0, str.lastIndexOf("ой"));
                fNames.add(str + "ая");
                fNames.add(str + "а");
            } else if (str.endsWith("ем")) {
                str = str.substring(0, str.lastIndexOf("ем"));
                fNames.add(str);
                fNames.add(str + "е");
                fNames.add(str + "й");
                fNames.add(str + "ь");
            } else if (str.endsWith("ом"))
                fNames.add(str.substring(0, str.lastIndexOf("ом")));
            else if (str.endsWith("ым"))
                fNames.add(str.substring(0, str.lastIndexOf("ым")));
            else if (str.endsWith("ей")) {
                str = str.substring(0, str.lastIndexOf("ей"));
                fNames.add(str + "я");
                fNames.add(str + "а");
            } else if (str.endsWith("е")) {
                str = str.substring(0, str.lastIndexOf("е"));
                fNames.add(str + "я");
                fNames.add(str + "а");
                fNames.add(str + "ь");
            } else if (str.endsWith("ю")) {
                str = str.substring(0, str.lastIndexOf("ю"));
                fNames.add(str + "я");
                fNames.add(str + "й");
                fNames.add(str + "ь");
            } else if (str.endsWith("у")) {
                str = str.substring(0, str.lastIndexOf("у"));
                fNames.add(str);
                fNames.add(str + "а");
                fNames.add(str + "ая");
            } else if (str.endsWith("а")) {
                str = str.substring(0, str.lastIndexOf("а"));
                fNames.add(str);
                fNames.add(str + "й");
            } else if (str.endsWith("я")) {
                str = str.substring(0, str.lastIndexOf("я"));
                fNames.add(str + "ь");
                fNames.add(str + "е");
            }
        } catch (Exception err) {
        }
        return fNames;
    }

    /**
     * Returns null instead of throwing when the string is empty or null.
     */
    private String dropLastChar(String str) {
        try {
            return str.substring(0, str.length() - 1);
        } catch (Exception err) {
            return null;
        }
    }

    /**
     * For each contact, takes the longest common substring of its first name word with word1 and
     * of its second name word with word2, then sums them into lcsLength. For example, "anna smith"
     * against "ana" and "smyth" gives 2 + 2 = 4. Contacts with an empty first word are skipped.
     * filterdText receives the value the caller passes as filterText.
     */
    private ArrayList computeLcsLengths(ArrayList contacts, String word1, String word2, String filterText) {
        for (int i = 0; i < contacts.size(); i++) {
            try {
                String[] names = ((Entities.Contact) contacts.get(i)).name.split(" ");
                if (names[0].length() == 0)
                    continue;

                if (names.length == 1) {
                    ((Entities.Contact) contacts.get(i)).w1LcsLength = longestCommonSubstring(names[0], word1);
                } else if (names.length > 1) {
                    if (word2.equals("")) {
                        ((Entities.Contact) contacts.get(i)).w2LcsLength = 0;
                        ((Entities.Contact) contacts.get(i)).w1LcsLength = (longestCommonSubstring(names[0], word1));
                    } else {
                        ((Entities.Contact) contacts.get(i)).w1LcsLength = (longestCommonSubstring(names[0], word1));
                        ((Entities.Contact) contacts.get(i)).w2LcsLength = (longestCommonSubstring(names[1], word2));
                        // A second-word overlap of only one character is counted as no match.
                        if (((Entities.Contact) contacts.get(i)).w2LcsLength == 1)
                            ((Entities.Contact) contacts.get(i)).w2LcsLength = 0;
                    }
                }
                ((Entities.Contact) contacts.get(i)).lcsLength = ((Entities.Contact) contacts.get(i)).w2LcsLength + ((Entities.Contact) contacts.get(i)).w1LcsLength;
                ((Entities.Contact) contacts.get(i)).filterdText = filterText;
            } catch (Exception err) {
                ((Entities.Contact) contacts.get(i)).w1LcsLength = 0;
            }
        }

        //order by accuracy
        try {
            // Accuracies have not yet been computed by this pass, so this sort uses whatever
            // w1accuracy and w2accuracy the contacts already hold.
            Collections.sort(contacts, accuracyComparator);
        } catch (Exception err) {
            err.printStackTrace();
        }
        return contacts;
    }

    /**
     * Each word's accuracy is the percentage of that name word covered by its common substring,
     * using integer division. Continuing the example, "anna" gives 2*100/4 = 50 and "smith" gives
     * 2*100/5 = 40. A contact whose second word is empty is skipped, and errors are reported
     * through ServerApi.logException.
     */
    private ArrayList computeAccuracies(ArrayList contacts, Context context) {
        for (int i = 0; i < contacts.size(); i++) {
            try {
                String[] names = ((Entities.Contact) contacts.get(i)).name.split(" ");
                if (names[0].length() == 0)
                    continue;
                if (names.length == 1) {
                    ((Entities.Contact) contacts.get(i)).w1accuracy = (((Entities.Contact) contacts.get(i)).w1LcsLength * 100 / names[0].length());
                } else if (names.length > 1) {
                    if (names[1].length() == 0)
                        continue;
                    ((Entities.Contact) contacts.get(i)).w1accuracy = (((Entities.Contact) contacts.get(i)).w1LcsLength * 100 / names[0].length());
                    ((Entities.Contact) contacts.get(i)).w2accuracy = (((Entities.Contact) contacts.get(i)).w2LcsLength * 100 / names[1].length());
                }
            } catch (Exception err) {
                ServerApi.logException(err, "orderContactsByAccuracy", context);
            }
        }

        //order by accuracy
        try {
            Collections.sort(contacts, accuracyComparator);
        } catch (Exception err) {
            err.printStackTrace();
        }
        return contacts;
    }

    /**
     * Lowercases four text fields of each contact in place, skipping empty or null ones; the same
     * list is returned.
     */
    private ArrayList toLowerCaseAll(ArrayList contacts) {
        for(int i=0; i<contacts.size(); i++){
            Entities.Contact c = (Entities.Contact) contacts.get(i);
            if(!TextUtils.isEmpty(c.name))
                c.name = c.name.toLowerCase();
            if(!TextUtils.isEmpty(c.filterdText))
                c.filterdText = c.filterdText.toLowerCase();
            if(!TextUtils.isEmpty(c.originalName))
                c.originalName = c.originalName.toLowerCase();
            if(!TextUtils.isEmpty(c.ignore))
                c.ignore = c.ignore.toLowerCase();
        }
        return contacts;
    }

    /**
     * When the default language is "ru", the callerId is expanded by buildNameVariants and each
     * variant is queried. Results from different variants are appended without removing duplicates
     * across queries. Any other language queries filterText once.
     */
    public ArrayList searchContacts(Context context, String filterText, String callerId) {
        searchTokens = new ArrayList();
        ArrayList fNames = new ArrayList();
        ArrayList contacts = new ArrayList();
        String language = AppUtils.getDefaultLanguage(context);
        if(language.equals("ru")){
            fNames = buildNameVariants(callerId);
            for(int i=0; i<fNames.size();i++){
                ArrayList dbContacts =  queryContacts(context, (String)fNames.get(i));
                if(dbContacts == null || dbContacts.size() <= 0){
                    continue;
                }
                contacts.addAll(dbContacts);
            }
        }else{
            contacts = queryContacts(context, filterText);
        }
        try{
            contacts = toLowerCaseAll(contacts);
        }catch (Exception err){
            err.printStackTrace();
        }
        return contacts;
    }

    /**
     * On an exact name match, the list passed in is cleared and refilled with that single contact,
     * so the caller's list is changed. Otherwise, the result of filterByAccuracy is returned.
     */
    public ArrayList findBestMatches(ArrayList contacts, String filterText, String callerId, Context context) {
        Entities.Contact exactMatch = findExactMatch(contacts, filterText);
        if(exactMatch != null) {
            contacts.clear();
            contacts.add(exactMatch);

        }else {
            contacts = filterByAccuracy(contacts, filterText, callerId, context);
        }
        return contacts;
    }

    /**
     * An empty list, or a filter text that splits into no words, is returned unchanged. Only the
     * first two words of filterText are scored, and callerId is passed on as the text stored in
     * filterdText.
     */
    public ArrayList filterByAccuracy(ArrayList contacts, String filterText, String callerId, Context context) {
        String[] text = filterText.split(" ");
        if (contacts.size() != 0 && text.length != 0) {
            if (text.length == 1)
                contacts = computeLcsLengths(contacts, text[0], "", callerId);
            else if (text.length > 1)
                contacts = computeLcsLengths(contacts, text[0], text[1], callerId);

            try {
                contacts = computeAccuracies(contacts, context);
            } catch (Exception err) {
                err.printStackTrace();
            }

            // After the accuracy sort, the first contact sets the baseline: the highest w1accuracy
            // and that contact's w1LcsLength.
            double highAccuracy = ((Entities.Contact) contacts.get(0)).w1accuracy;
            int highLcs = ((Entities.Contact) contacts.get(0)).w1LcsLength;

            Iterator<Entities.Contact> i = contacts.iterator();
            while (i.hasNext()) {
                Entities.Contact c = i.next();
                // A contact is removed if it trails the baseline in both first-word substring
                // length and first-word accuracy while its second word is below 80, or if both
                // word accuracies are below 51. For example, with a baseline of (lcs 4, 100%), a
                // contact at (3, 75%) with w2accuracy 60 is removed, and so is one at 50% and 50%.
                if ((c.w1LcsLength < highLcs && c.w1accuracy < highAccuracy && c.w2accuracy < 80) ||
                        (c.w1accuracy < 51 && c.w2accuracy < 51)) {
                    i.remove();
                }

                // Returning here when the list empties means the later sort and get(0) never run
                // on an empty list.
                if (contacts.size() == 0)
                    return contacts;
            }
            //get highest LCS contacts
            try {
                Collections.sort(contacts, lcsLengthComparator);
            } catch (Exception err) {
            }
            // Contacts below the highest combined lcsLength are removed in two cases: when that
            // highest value equals the baseline first-word length, or when it exceeds the baseline
            // by more than one. For example, with a highest of 6 and a baseline of 4 the weaker
            // contacts go, but with a highest of 5 and a baseline of 4 all are kept.
            int allWordsLcsHighest = ((Entities.Contact) contacts.get(0)).lcsLength;
            Iterator<Entities.Contact> j = contacts.iterator();
            while (j.hasNext()) {
                if (j.next().lcsLength < allWordsLcsHighest) {
                    if (allWordsLcsHighest == highLcs)
                        j.remove();
                    else if (allWordsLcsHighest - highLcs > 1)
                        j.remove();
                }
            }
        }
        return contacts;
    }

    /**
     * Returns null when the contacts permission is missing, the display name of the first
     * PhoneLookup row on a match, and "" when there is no row or the query throws.
     */
    public String lookupContactName(String phone, Context context) {

        //////////////////////////// fetch contact name //////////////////////////////////
        String contactName = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) !=
                PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            return contactName;
        }
        try {
            Uri uriPhoneNumber = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
            String projPhoneNumber[] = {ContactsContract.PhoneLookup.DISPLAY_NAME};
            contactName = "";
            Cursor cursor = context.getContentResolver().
                    query(uriPhoneNumber, projPhoneNumber, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    contactName = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return contactName;
    }

    /**
     * Tries every substring of s1 and keeps the longest one that s2 contains, which takes roughly
     * cubic time in s1's length. For example, "smith" and "smyth" give 2. Empty input gives 0, and
     * a null argument is caught and also gives 0.
     */
    public int longestCommonSubstring(String s1, String s2) {
        int len = 0;
        try {
            int str2Start = 0;
            while (str2Start < s1.length()) {
                for (int i = str2Start; i < s1.length() + 1; i++) {
                    String str2 = s1.substring(str2Start, i);
                    if (s2.contains(str2) && str2.length() > len) {
                        len = str2.length();
                    }
                }
                str2Start++;
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return len;
    }
}
