/*
 * Looks up device contacts whose display name matches a lowercased name phrase, then scores and
 * narrows them to a ranked list. searchByPhrase cuts the phrase to two words and calls
 * findContacts, which runs searchContacts (an SQL LIKE query on names, then one phone query per
 * contact) and then rankContacts (exact match, prefix retries, Dice and common-substring scoring,
 * call-log counts). Scoring writes w1accuracy, lcsLength and callCount onto the shared Contact
 * objects, and the three comparators only order meaningfully once those fields are set.
 * classifyMatches and classifyResult reduce a ranked list to 0, 1 or 2, and collectNames
 * separately gathers names from the call log and contacts.
 */
package dralador.number;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import dralador.number.service.YoutubeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class ContactMatcher2 {

    /**
     * Adds each stored surname glued directly in front of the name, with no space, e.g. surname
     * "cohen" and name "dana" give "cohendana"; the passed list is changed in place and returned.
     */
    private ArrayList appendSuffix(ArrayList contacts, ArrayList<String> contactSurnames, String name) {
        for (String lastName : contactSurnames) {
            contacts.add(lastName + name);
        }
        return contacts;
    }

    /**
     * Runs one contacts query filtered on the first query word, then one phone query per matching
     * contact, and builds one Contact per distinct normalized number. A blank query or a null
     * cursor gives an empty list; an exception is logged and whatever was collected so far is
     * still lowercased and returned.
     */
    private ArrayList searchContacts(Context context, String query, boolean enableExtraVariants) {
        ArrayList<Entities.Contact> contacts = new ArrayList<>();
        try {
            // Every occurrence of this dialing code inside a phone number is later replaced by
            // "0", so numbers end up in a local form.
            String countryCode = LocaleHelper.getCountryDialingCode(context);

            ArrayList<String> usedNumbers = new ArrayList<>();
            ContentResolver cr = context.getContentResolver();
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            // The query is pasted into the SQL selection as a quoted literal, so each single quote
            // is doubled; the Hebrew geresh U+05F3 is also turned into a doubled quote so it
            // matches an apostrophe.
            query = query.replace("'", "''").replace("\u05f3", "''");
            String[] projection = new String[]{
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME};

            // Trimming first keeps a leading space from producing an empty first word; a blank
            // query splits to a single empty word and returns an empty list below.
            String[] queryWords = query.trim().split(" ");
            StringBuilder contactSearch = new StringBuilder();
            if (!queryWords[0].equals("")) {
                String firstWordLower = "LOWER(" + ContactsContract.Contacts.DISPLAY_NAME + ")";

                // Only the first word filters the query, as a substring anywhere in the lowercased
                // name; further words are left to the scoring in rankContacts.
                contactSearch.append( firstWordLower + " LIKE '%" + queryWords[0] + "%'");
                // A first word starting with ל also matches names that begin with the rest of the
                // word, so the letter is tried both kept and stripped; a word that is only ל gives
                // LIKE '%' and matches every name.
                if (queryWords[0].startsWith("ל"))
                    contactSearch.append(" OR " + ContactsContract.Contacts.DISPLAY_NAME + " LIKE '" + queryWords[0].substring(1) + "%'");

                // Variants are added only for Russian and only on the first search; the prefix
                // retries in rankContacts pass false.
                if (AppUtils.getDefaultLanguage(context).equals("ru") && enableExtraVariants) {
                    ArrayList<String> queryVariants = generateVariants(query);
                    for (int ix = 0; ix < queryVariants.size(); ix++) {
                        String[] variantWords = queryVariants.get(ix).split(" ");
                        // Each variant matches a name equal to the whole variant, or a name whose
                        // last word is the variant's first word (LIKE '% word' requires a space in
                        // front).
                        contactSearch.append(" OR " + firstWordLower + " = '" + queryVariants.get(ix) + "'");
                        contactSearch.append(" OR " + firstWordLower + " LIKE '% " + variantWords[0] + "'");
                    }
                }
            } else
                return contacts;

            Cursor cursor = cr.query(uri, projection, contactSearch.toString(), null, null);
            if (cursor == null) {
                return contacts;
            } else {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                    // The contact id comes from the provider's own _ID column, so it is
                    // concatenated rather than bound.
                    String whereClause = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId;
                    Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, whereClause, null, null);

                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        if (!phoneNumber.equals("")) {
                            Entities.Contact newContact = new Entities.Contact();
                            // Spaces, hyphens and parentheses are stripped, e.g. "(03) 555-1234"
                            // becomes "035551234", so the same number written differently
                            // deduplicates and matches call-log entries.
                            newContact.phone = phoneNumber.replaceAll(" ", "").replaceAll("-", "").replaceAll("\\(", "").replaceAll("\\)", "");
                            newContact.phone = newContact.phone.replace(countryCode, "0").trim();
                            newContact.name = name;
                            // Deduplication is by normalized number across all contacts: when two
                            // contacts share a number, only the first one read is kept.
                            if (!usedNumbers.contains(newContact.phone)) {
                                contacts.add(newContact);
                                usedNumbers.add(newContact.phone);
                            }
                        }
                    }
                    phoneCursor.close();
                }
                cursor.close();
            }

        } catch (Exception e) {
            ServerApi.logException(e,"", context);
            e.printStackTrace();
        }
        // Lowercasing sits in its own try so a failure there still returns the unlowercased
        // contacts; findExactMatch compares against these lowercased names.
        try {
            contacts = lowercaseContacts(contacts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contacts;
    }

    /**
     * Looks for a contact whose lowercased name equals the full original phrase first, then the
     * shortened search phrase; returns null when neither matches or on an exception.
     */
    private Entities.Contact findExactMatch(ArrayList<Entities.Contact> contacts, String commandPhrase, String originalCommandPhrase) {
        try {
            for (int ix = 0; ix < contacts.size(); ix++) {
                if (contacts.get(ix).name.equals(originalCommandPhrase)) {
                    Entities.Contact result = contacts.get(ix);
                    // 100.0 is far above the 0 to 1 Dice range, so every later threshold treats
                    // this contact as certain and classifyMatches returns 1 for it.
                    result.w1accuracy = 100.0;
                    return result;
                }
            }
            // The second pass only matters when searchByPhrase shortened the phrase, e.g. original
            // "dana cohen levi" against searched "dana cohen".
            if(!originalCommandPhrase.equals(commandPhrase)) {
                for (int ix = 0; ix < contacts.size(); ix++) {
                    if (contacts.get(ix).name.equals(commandPhrase)) {
                        Entities.Contact result = contacts.get(ix);
                        result.w1accuracy = 100.0;
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tries every substring of phrase1 against phrase2, so the cost grows with the cube of
     * phrase1's length; an empty phrase1 returns "".
     */
    private String longestCommonSubstring(String phrase1, String phrase2) {
        String subString = "";
        int maxLen = 0;
        try {
            for (int ix = 0; ix < phrase1.length(); ix++) {
                for (int iz = (ix + 1); iz <= phrase1.length(); iz++) {
                    String tmpSubString = phrase1.substring(ix, iz);
                    // The strict greater-than keeps the earliest of equally long matches, e.g.
                    // "dana" against "anat" yields "ana".
                    if (phrase2.contains(tmpSubString) && tmpSubString.length() > maxLen) {
                        subString = tmpSubString;
                        maxLen = tmpSubString.length();
                    }
                }
            }
        } catch (Exception e) {
        }
        return subString;
    }

    /**
     * Expands the first word into its candidate forms and cuts the last character off every later
     * word, then joins each form with all cut words, e.g. "сергеем петрова" gives "сергей петров"
     * among others.
     */
    private ArrayList generateVariants(String commandPhrase) {
        ArrayList<String> result = new ArrayList<String>();
        ArrayList<String> name = new ArrayList<String>();
        ArrayList<String> variants = new ArrayList<String>();
        try {
            String[] wordsIn = commandPhrase.split(" ");
            for (int ix = 0; ix < wordsIn.length; ix++) {
                if (ix == 0) {
                    name = getWordForms(wordsIn[ix]);
                } else {
                    String newWord = dropLastChar(wordsIn[ix]);
                    // dropLastChar returns null for an empty word, which happens when the phrase
                    // holds double spaces; such words are skipped.
                    if (newWord != null) {
                        variants.add(newWord);
                    }
                }
            }
            for (String nameForm : name) {
                String newName = nameForm;
                for (String surname : variants) {
                    newName += " " + surname;
                }
                result.add(newName);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns the word itself first, then candidate base forms made by swapping one recognised
     * Russian case ending. Only the first matching branch runs, so longer endings must be tested
     * before their tails ("ому" before "у", "ую" before "ю"). Example: "сергеем" ends in "ем" and
     * yields "сергеем", "серге", "сергее", "сергей", "сергеь".
     */
    private ArrayList getWordForms(String sWord) {
        ArrayList<String> names = new ArrayList<String>();
        try {
            names.add(sWord);

            if (sWord.endsWith("ому")) // -omu
            {
                // lastIndexOf finds the ending just confirmed by endsWith, so this cuts exactly
                // the ending off the end of the word.
                String word = sWord.substring(0, sWord.lastIndexOf("ому"));
                names.add(word + "ий"); // -ij
                names.add(word + "ой"); // -oj
            } else if (sWord.endsWith("ого")) // -ogo
            {
                String word = sWord.substring(0, sWord.lastIndexOf("ого"));
                names.add(word + "ий"); // -ij
                names.add(word + "ой"); // -oj
            } else if (sWord.endsWith("ую")) // -uju
            {
                String word = sWord.substring(0, sWord.lastIndexOf("ую"));
                names.add(word + "ая"); // -aja
            } else if (sWord.endsWith("ой")) // -oj
            {
                String word = sWord.substring(0, sWord.lastIndexOf("ой"));
                names.add(word + "ая"); // -aja
                names.add(word + "а"); // -a
            } else if (sWord.endsWith("ем")) // -em
            {
                String word = sWord.substring(0, sWord.lastIndexOf("ем"));
                names.add(word);
                names.add(word + "е"); // -e
                names.add(word + "й"); // -j
                names.add(word + "ь"); // -'
            } else if (sWord.endsWith("ом")) // -om
            {
                String word = sWord.substring(0, sWord.lastIndexOf("ом"));
                names.add(word);
            } else if (sWord.endsWith("ым")) // -ym
            {
                String word = sWord.substring(0, sWord.lastIndexOf("ым"));
                names.add(word);

            } else if (sWord.endsWith("ей")) // -ej
            {
                String word = sWord.substring(0, sWord.lastIndexOf("ей"));
                names.add(word + "я"); // -ja
                names.add(word + "а"); // -a
            } else if (sWord.endsWith("е")) // -e
            {
                String word = sWord.substring(0, sWord.lastIndexOf("е"));
                names.add(word + "я"); // -ja
                names.add(word + "а"); // -a
                names.add(word + "ь"); // -'
            }
            else if (sWord.endsWith("ю")) // -ju
            {
                String word = sWord.substring(0, sWord.lastIndexOf("ю"));
                names.add(word + "я"); // -ja
                names.add(word + "й"); // -j
                names.add(word + "ь"); // -'
            } else if (sWord.endsWith("у")) // -u
            {
                String word = sWord.substring(0, sWord.lastIndexOf("у"));
                names.add(word);
                names.add(word + "а"); // -a
                names.add(word + "ая"); // -aja
            } else if (sWord.endsWith("а")) // -a
            {
                String word = sWord.substring(0, sWord.lastIndexOf("а"));
                names.add(word);
                names.add(word + "й"); // -j
            } else if (sWord.endsWith("я")) // -ja
            {

                String word = sWord.substring(0, sWord.lastIndexOf("я"));
                names.add(word + "ь"); // -'
                names.add(word + "е"); // -e
            }
        } catch (Exception e) {
        }
        return names;
    }

    private String dropLastChar(String command) {
        String result = null;
        try {
            // An empty string makes substring(0, -1) throw, which is caught and leaves the null
            // result.
            result = command.substring(0, command.length() - 1);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The best Dice score of the phrase against the whole name or against any run of as many of
     * its words as the phrase has, so that "noa" scores 1 against "noa katz".
     */
    private double scoreName(String commandPhrase, String name) {
        double score = StringSimilarity.diceCoefficient(commandPhrase, name);
        String[] nameWords = name.split(" ");
        int phraseWords = commandPhrase.split(" ").length;
        // If the phrase has more words than the name, no window fits and only the whole-name score
        // above counts.
        for (int ix = 0; ix + phraseWords <= nameWords.length; ix++) {
            String run = TextUtils.join(" ", Arrays.copyOfRange(nameWords, ix, ix + phraseWords));
            score = Math.max(score, StringSimilarity.diceCoefficient(commandPhrase, run));
        }
        return score;
    }

    /**
     * Writes w1accuracy and lcsLength onto every contact and then sorts the same list by
     * lcsComparator, so the longest shared substring comes first and Dice score breaks ties.
     */
    private ArrayList scoreContacts(ArrayList<Entities.Contact> contacts, String commandPhrase) {
        for (int ix = 0; ix < contacts.size(); ix++) {
            contacts.get(ix).w1accuracy = scoreName(commandPhrase, contacts.get(ix).name);
            contacts.get(ix).lcsLength = StringSimilarity.longestCommonSubstring(commandPhrase, contacts.get(ix).name);
        }
        try {
            Collections.sort(contacts, lcsComparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contacts;
    }

    /**
     * Lowercases name and filterdText in place, leaving null or empty values as they are.
     */
    private ArrayList lowercaseContacts(ArrayList<Entities.Contact> contacts) {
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
     * Orders by lcsLength descending, then by w1accuracy descending; it reads fields that only
     * scoreContacts sets.
     */
    private Comparator lcsComparator = new Comparator() {
        public int compareByLcs(Entities.Contact contact, Entities.Contact contact2) {
            try {
                if (contact.lcsLength < contact2.lcsLength)
                    return 1;
                else if (contact.lcsLength > contact2.lcsLength)
                    return -1;
                else {
                    if (contact.w1accuracy < contact2.w1accuracy)
                        return 1;
                    else if (contact.w1accuracy == contact2.w1accuracy)
                        return 0;
                }
            } catch (Exception err) {

            }
            return -1;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByLcs((Entities.Contact) o1, (Entities.Contact) o2);
        }
    };

    /**
     * Orders by w1accuracy descending, with equal scores comparing as 0.
     */
    private Comparator accuracyComparator = new Comparator() {
        public int compareByAccuracy(Entities.Contact contact, Entities.Contact contact2) {
            try {
                if (contact.w1accuracy < contact2.w1accuracy)
                    return 1;
                else if (contact.w1accuracy == contact2.w1accuracy)
                    return 0;
            } catch (Exception err) {

            }
            return -1;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByAccuracy((Entities.Contact) o1, (Entities.Contact) o2);
        }
    };

    /**
     * Orders by callCount descending; rankContacts uses it to rank contacts by how often their
     * number appears in the call log.
     */
    Comparator callCountComparator = new Comparator() {
        public int compareByCallCount(Entities.Contact contact, Entities.Contact contact2) {
            try {
                if (contact.callCount < contact2.callCount)
                    return 1;
                else if (contact.callCount == contact2.callCount)
                    return 0;
            } catch (Exception err) {

            }
            return -1;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByCallCount((Entities.Contact) o1, (Entities.Contact) o2);
        }
    };

    /**
     * Treats index 0 as the best candidate, so it expects a list already ranked, such as
     * rankContacts returns.
     */
    public int classifyMatches(String originalCommandPhrase, ArrayList<Entities.Contact> contacts) {
        // 0 - no match, or too many / weak matches
        // 1 - single confident match
        // 2 - otherwise
        if (contacts == null || contacts.size() == 0)
            return 0;
        if (contacts.size() > 1) {
            // More than 11 candidates, or a top candidate scoring under 0.5, counts as too vague.
            if (contacts.size() > 11 || contacts.get(0).w1accuracy < 0.5)
                return 0;
            else
                return 2;
        } else {
            if (contacts.get(0).w1accuracy > 0.8) {
                return 1;
            } else if (contacts.get(0).callCount > 5 && contacts.get(0).name.split(" ").length == 1) {
                return 1;
            } else if (contacts.get(0).callCount > 5 && contacts.get(0).name.split(" ").length > 1 && originalCommandPhrase.split(" ").length > 1) {
                // Compares only what follows the first space in phrase and name, e.g. phrase "dana
                // cohen" against name "dana kohen" compares "cohen" with "kohen".
                double matchLevel = StringSimilarity.diceCoefficient(originalCommandPhrase.substring(originalCommandPhrase.indexOf(" ") + 1), contacts.get(0).name.substring(contacts.get(0).name.indexOf(" ") + 1));
                if (matchLevel > 0.25) {
                    return 1;
                } else
                    return 2;
            } else {
                return 2;
            }
        }
    }

    public ArrayList findContacts(String commandPhrase, Context context, String originalCommandPhrase) {
        // Lowercasing matches the lowercased names that searchContacts returns;
        // originalCommandPhrase is passed on as given.
        commandPhrase = commandPhrase.toLowerCase();
        ArrayList<Entities.Contact> contacts = new ArrayList<Entities.Contact>();
        // Phrases under two characters return an empty list without querying the provider.
        if (commandPhrase.length() < 2)
            return contacts;

        contacts = searchContacts(context, commandPhrase, true);
        contacts = rankContacts(commandPhrase, context, contacts, originalCommandPhrase);
        return contacts;
    }

    /**
     * Counts call-log rows whose number equals the given number exactly, so it only finds calls
     * stored in the same normalized form searchContacts produces. Returns -1 without READ_CALL_LOG
     * permission or on any exception, which rankContacts treats as no calls.
     */
    public int countCallsFrom(Context context, String contactPhone) {
        int callCount = 0;
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                return -1;
            } else {
                String strOrder = CallLog.Calls.DATE + " DESC";
                Cursor managedCursor = null;
                Uri allCalls = Uri.parse("content://call_log/calls");
                String where = CallLog.Calls.NUMBER + " = ?" + " AND ((1 OR 2)) AND " + CallLog.Calls.CACHED_NAME + " is not NULL";
                String[] whereArgs = new String[]{String.valueOf(contactPhone)};

                // a "limit" clause in the sort order is only used up to Android 10
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    managedCursor = context.getContentResolver().query(allCalls, new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME}, where, whereArgs, strOrder);
                } else {
                    // On these versions at most the 200 newest matching calls are read, so the
                    // count is capped at 200.
                    managedCursor = context.getContentResolver().query(allCalls, new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME}, where, whereArgs, strOrder + " limit 200");
                }
                while (managedCursor.moveToNext()) {
                    String phNumber = managedCursor.getString(managedCursor.getColumnIndex(CallLog.Calls.NUMBER));
                    if (phNumber.equals(contactPhone)) {
                        callCount++;
                    }
                }
                managedCursor.close();
            }
        } catch (Exception e) {
            ServerApi.logException(e,"", context);
            return -1;
        }
        return callCount;
    }

    /**
     * Same decision as classifyMatches, except the surname comparison uses the result's
     * filteredText in place of the original phrase.
     */
    public int classifyResult(Entities.Result result, ArrayList<Entities.Contact> contacts) {
        // 0 - no match, or too many / weak matches
        // 1 - single confident match
        // 2 - otherwise
        if (contacts == null || contacts.size() == 0)
            return 0;
        if (contacts.size() > 1) {
            if (contacts.size() > 11 || contacts.get(0).w1accuracy < 0.5)
                return 0;
            else
                return 2;
        } else {
            if (contacts.get(0).w1accuracy > 0.8) {
                return 1;
            } else if (contacts.get(0).callCount > 5 && contacts.get(0).name.split(" ").length == 1) {
                return 1;
            } else if (contacts.get(0).callCount > 5 && contacts.get(0).name.split(" ").length > 1 && result.filteredText.split(" ").length > 1) {
                double matchLevel = StringSimilarity.diceCoefficient(result.filteredText.substring(result.filteredText.indexOf(" ") + 1), contacts.get(0).name.substring(contacts.get(0).name.indexOf(" ") + 1));
                if (matchLevel > 0.25) {
                    return 1;
                } else
                    return 2;
            } else {
                return 2;
            }
        }
    }

    public ArrayList searchByPhrase(String text, Context context) {
        text = text.toLowerCase();
        text = text.trim();
        String originalCommandPhrase = text;
        String[] tokens = text.split(" ");
        // Only the first two words are searched, e.g. "dana cohen levi" searches "dana cohen",
        // while the full text is kept for the exact-match check.
        if (tokens.length > 1)
            text = tokens[0] + " " + tokens[1];
        ArrayList<Entities.Contact> contacts = findContacts(text, context, originalCommandPhrase);
        // A second pass runs only when the first did not give exactly one contact and the
        // isEnglishContacts preference is on.
        if ((contacts.size() > 1 || contacts.size() == 0) && AppUtils.getBoolean2(context, "isEnglishContacts", false)) {
            YoutubeHelper youtubeHelper = new YoutubeHelper();
            // The phrase is prefixed with the localized my_name_is string and sent to fetchTitle
            // with the default language and "en"; the reply is lowercased and every "my name is "
            // removed before it is searched again.
            text = context.getResources().getString(R.string.my_name_is) + " " + text;

            text = youtubeHelper.fetchTitle(text, AppUtils.getDefaultLanguage(context), "en").toLowerCase().replace("my name is ", "");
            ArrayList<Entities.Contact> contactsSecond = findContacts(text, context, originalCommandPhrase);
            // The two result lists are merged, so the same contact can appear twice; the checks
            // below cut the list to the top entry when it leads clearly or duplicates the
            // runner-up's number.
            contacts.addAll(contactsSecond);
            try {
                Collections.sort(contacts, lcsComparator);
                // The top entry is kept alone only when its common substring is strictly longer
                // than the second's; equal lengths keep the whole list.
                if (contacts.size() > 1 && contacts.get(0).lcsLength > contacts.get(1).lcsLength) {
                    contacts = new ArrayList<>(contacts.subList(0, 1));
                }
                if (contacts.size() > 1 && contacts.get(0).phone.equals(contacts.get(1).phone)) {
                    contacts = new ArrayList<>(contacts.subList(0, 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return contacts;
    }

    public Entities.Contact findContactByName(Context context, String name) {
        Entities.Contact newContact = new Entities.Contact();
        try {
            ContentResolver cr = context.getContentResolver();
            Uri uri = ContactsContract.Contacts.CONTENT_URI;

            String[] projection = new String[]{
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME};

            String countryCode = LocaleHelper.getCountryDialingCode(context);

            String contactSearch = "";
            String nameSelection = "LOWER(" + ContactsContract.Contacts.DISPLAY_NAME + ") = ?";
            contactSearch += nameSelection;
            // The name is bound as a selection argument, so no quote escaping is needed here,
            // unlike searchContacts.
            Cursor cursor = cr.query(uri, projection, contactSearch, new String[]{name.toLowerCase()}, null);
            if (cursor == null) {
                return null;
            } else {
                while (cursor.moveToNext()) {
                    String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String whereClause = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId;
                    Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, whereClause, null, null);
                    while (phoneCursor.moveToNext()) {
                        String contactPhone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        Entities.Contact contact = new Entities.Contact();
                        contact.phone = contactPhone.replaceAll(" ", "").replaceAll("-", "").replaceAll("\\(", "").replaceAll("\\)", "").replace(countryCode, "0").trim();
                        contact.name = contactName;
                        // The first phone row of the first matching contact is the answer, so both
                        // cursors are closed before returning early.
                        phoneCursor.close();
                        cursor.close();
                        return contact;
                    }
                    phoneCursor.close();
                }
                cursor.close();
            }
        } catch (Exception e) {
            ServerApi.logException(e,"", context);
            e.printStackTrace();
        }
        // An empty Contact, not null, comes back when no match has a phone or an exception occurs;
        // null is returned only for a null cursor.
        return newContact;
    }

    /**
     * Folds the longest common substring across all names, e.g. "dana cohen" and "dana levi" give
     * "dana "; with fewer than two names the index error is caught and "" is returned.
     */
    public String commonNamePart(ArrayList<Entities.Contact> names) {
        String common;
        try {
            common = longestCommonSubstring(names.get(0).name, names.get(1).name);
            if (names.size() > 2) {
                for (int ix = 2; ix < names.size(); ix++) {
                    common = longestCommonSubstring(names.get(ix).name, common);
                }
            }
        } catch (Exception err) {
            common = "";
        }
        return common;
    }

    /**
     * Gathers distinct names under 30 characters from two sources, each read only if its
     * permission is granted: recent call-log cached names (newest first), each followed by
     * surname-prefixed copies, then contact display names of contacts that have a phone number.
     */
    public ArrayList collectNames(Context context) {
        ArrayList allNames = new ArrayList();
        try {

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                Uri allCalls = Uri.parse("content://call_log/calls");
                String where2 = "(1 OR 2) AND name is not NULL";
                String strOrder = CallLog.Calls.DATE + " DESC";
                Cursor managedCursor = context.getContentResolver().query(allCalls, new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME}, where2, null, strOrder);

                // The stored "ASRPhrases" set supplies the strings that appendSuffix glues in
                // front of each call-log name.
                ArrayList<String> lastNames = AppUtils.getStringSet2(context, "ASRPhrases");

                while (managedCursor.moveToNext()) {
                    // A per-row try lets one bad row be skipped without ending the loop over the
                    // call log.
                    try {
                        String callerName = managedCursor.getString(managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                        // Distinctness is checked against everything collected so far, including
                        // the surname-prefixed copies.
                        if (!TextUtils.isEmpty(callerName) && !allNames.contains(callerName) && callerName.length() < 30) {
                            allNames.add(callerName);
                            if (lastNames != null) {
                                allNames = appendSuffix(allNames, lastNames, callerName);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                managedCursor.close();
            }

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                ContentResolver cr = context.getContentResolver();
                String[] projection = new String[]{
                        ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME};
                StringBuilder contactSearch = new StringBuilder();
                // Only contacts with at least one phone number are listed.
                contactSearch.append(ContactsContract.Contacts.HAS_PHONE_NUMBER + " > 0 ");

                Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, contactSearch.toString(), null, null);

                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        if (!allNames.contains(name))
                            if (!TextUtils.isEmpty(name) && name.length() < 30) {
                                allNames.add(name);
                            }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            ServerApi.logException(e,"", context);
            e.printStackTrace();
        }
        return allNames;
    }

    /**
     * Narrows searched contacts to the best matches in stages: an exact name match wins outright;
     * an empty search is retried with short prefixes; then contacts are scored, a clear leader or
     * the top-scoring group is returned, and otherwise call-log counts decide.
     */
    public ArrayList rankContacts(String commandPhrase, Context context, ArrayList<Entities.Contact> contacts, String originalCommandPhrase) {
        ArrayList<Entities.Contact> result2 = new ArrayList<Entities.Contact>();
        Entities.Contact exactContact = findExactMatch(contacts, commandPhrase, originalCommandPhrase);

        if (exactContact != null) {
            // The passed list itself is cleared and refilled, so the caller's list ends up holding
            // only the exact match.
            contacts.clear();
            contacts.add(exactContact);
            return contacts;
        } else {
            if (contacts.size() == 0 && commandPhrase.length() > 1) { // no entries found, repeat the search by the first letters
                // Retries with the first three characters when the phrase is longer than three,
                // else the first two, e.g. "michael" searches "mic"; variants are off on retries.
                contacts = searchContacts(context, commandPhrase.length() > 3 ? commandPhrase.substring(0, 3) : commandPhrase.substring(0, 2), false);
                if (contacts.size() == 0 && commandPhrase.split(" ").length > 1) {
                    String commandPhraseSecondWord = commandPhrase.split(" ")[1];
                    if(commandPhraseSecondWord.length() > 1) {
                        // When the first word finds nothing, the same prefix retry runs on the
                        // second word if it has at least two characters.
                        contacts = searchContacts(context, commandPhraseSecondWord.length() > 3 ? commandPhraseSecondWord.substring(0, 3) : commandPhraseSecondWord.substring(0, 2), false);
                    }
                }
            }

            if (contacts.size() == 0) {
                return contacts;
            }

            contacts = scoreContacts(contacts, commandPhrase);
            // A clear leader is returned alone and marked 100.0: Dice above 0.7 and a common
            // substring more than 2 characters longer than the runner-up's, e.g. 8 against 5.
            if (contacts.size() > 1 && contacts.get(0).w1accuracy > 0.7 && (contacts.get(0).lcsLength - contacts.get(1).lcsLength) > 2) {
                contacts.get(0).w1accuracy = 100.0;
                ArrayList<Entities.Contact> result = new ArrayList<Entities.Contact>();
                result.addAll(Arrays.asList(contacts.get(0)));
                return result;
            }

            try {
                // Re-sorting by Dice score replaces the common-substring order set by
                // scoreContacts.
                Collections.sort(contacts, accuracyComparator);
            } catch (Exception e) {
                ServerApi.logException(e,"", context);
                e.printStackTrace();
            }

            // With a top score above 0.8, every contact scoring lower is dropped unless its common
            // substring is longer than the leader's, so ties and longer-substring contacts stay.
            if (contacts.get(0).w1accuracy > 0.8) {
                double topScore = contacts.get(0).w1accuracy;
                double topLcsLength = contacts.get(0).lcsLength;
                Iterator<Entities.Contact> iter = contacts.iterator();

                while (iter.hasNext()) {
                    Entities.Contact contact = iter.next();
                    if (contact.w1accuracy < topScore && (contact.lcsLength) <= topLcsLength) {
                        iter.remove();
                    }
                }
                return contacts;
            }

            // Weak matches under 0.5 are removed only when several remain, so a lone weak contact
            // survives; if all are weak the list becomes empty.
            if (contacts.size() > 1) {
                try {
                    Iterator<Entities.Contact> iter2 = contacts.iterator();
                    while (iter2.hasNext()) {
                        Entities.Contact contact = iter2.next();
                        if (contact.w1accuracy < 0.5) {
                            iter2.remove();
                        }
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }

            for (int ix = 0; ix < contacts.size(); ix++) {
                // A contact qualifies for the call-log check if it scores above 0.7 or its first
                // name word equals the phrase's first word.
                if ((contacts.get(ix).w1accuracy > 0.7 || contacts.get(ix).name.split(" ")[0].equals(commandPhrase.split(" ")[0]))) { // assuming the first name should match
                    // Each qualifying contact costs one call-log query, and the count is stored on
                    // the contact for classifyMatches and the comparator.
                    int callCount = countCallsFrom(context, contacts.get(ix).phone);
                    contacts.get(ix).callCount = callCount;
                    if (callCount > 0 || contacts.get(ix).w1accuracy > 0.8 || (callCount == -1 && contacts.get(ix).w1accuracy > 0.8)) {
                        result2.add(contacts.get(ix));
                    }
                }
            }

            if (result2.size() == 1) {
                return result2;
            } else if (result2.size() > 1) {
                Collections.sort(result2, callCountComparator);
                // The leader's call-count lead as a percentage of its own count, e.g. 10 against 4
                // gives 60 and returns only the leader, while 10 against 6 gives 40 and returns
                // all; 0 against 0 gives NaN, which fails the test and keeps all.
                double callCountDeltaPer = ((result2.get(0).callCount - result2.get(1).callCount) / (double) result2.get(0).callCount) * 100.0;
                if (callCountDeltaPer > 50.0) {
                    return new ArrayList<Entities.Contact>(Arrays.asList(result2.get(0)));
                } else
                    return result2;
            } else {
                // When no contact passes the call-log check, the scored and filtered list is
                // returned as it stands.
                return contacts;
            }
        }
    }

    public ArrayList removeFromNames(ArrayList<Entities.Contact> contacts, String removePart) {
        try {
            for (Entities.Contact contact : contacts) {
                // Removes every occurrence of the part, not just a leading one, then trims, e.g.
                // "dana cohen" minus "dana " gives "cohen"; the contacts are changed in place.
                contact.name = contact.name.replace(removePart, "").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contacts;
    }
}
