package dralador.number.basegpt.managers;

import translate.TranslateTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Detects a spoken "yes" or a place keyword with plain keyword lists. Other languages are
 * translated to English first.
 */
public class AffirmationDetector {
    private static AffirmationDetector instance;
    /**
     * Codes looked up directly; "sp" is the key used for Spanish. Any code not in this list goes
     * through translation.
     */
    ArrayList supportedLanguages = new ArrayList(Arrays.asList("en", "sp", "pt", "it", "fr", "he", "iw"));

    /**
     * BRIEF: Singleton accessor
     */
    public static AffirmationDetector getInstance() {
        if (instance == null) {
            instance = new AffirmationDetector();
        }
        return instance;
    }

    private void detectAffirmationTranslated(AffirmationCallback callback, String inText) {
        detectAffirmation(inText, "en", callback);
    }

    private void detectPlaceTranslated(PlaceKeywordCallback callback, String inText) {
        detectPlaceKeyword(inText, "en", callback);
    }

    /**
     * Reports once through callback. Null or empty text gives false without translating.
     */
    public void detectAffirmation(String text, String langCode, AffirmationCallback callback) {
        // Handle null or empty input
        if (text == null || text.isEmpty()) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        // Default to English; Hebrew language code is iw also
        if (langCode == null || langCode.isEmpty()) {
            langCode = "en";
        }
        if (langCode.equals("iw")) {
            langCode = "he";
        }
        // Collapses regional variants such as "pt-BR" or "pt_PT" to "pt".
        if (langCode.contains("pt")) {
            langCode = "pt";
        }

        // Affirmation keywords by language
        Map<String, List<String>> affirmations = new HashMap<>();

        if (supportedLanguages.contains(langCode)) {
            // English (also used for fallback)
            affirmations.put("en",
                    Arrays.asList("yes", "yeah", "yep", "sure", "absolutely", "affirmative",
                            "indeed", "of course", "definitely", "absolutely", "without a doubt",
                            "yup", "uh-huh", "most certainly", "you bet", "OK", "okay", "roger",
                            "aye", "correct", "right", "agreed"));

            // Spanish
            affirmations.put("sp",
                    Arrays.asList("s\u00ed", "claro", "por supuesto", "cierto", "exacto", "efectivamente"));

            // Portuguese
            affirmations.put("pt",
                    Arrays.asList("sim", "claro", "certamente", "com certeza", "positivo"));

            // Italian
            affirmations.put("it",
                    Arrays.asList("s\u00ec", "certo", "esatto", "giusto", "proprio cos\u00ec"));

            // French
            affirmations.put("fr",
                    Arrays.asList("oui", "bien s\u00fbr", "absolument", "certainement", "exactement"));

            // Polish
            affirmations.put("pl",
                    Arrays.asList("tak", "oczywi\u015bcie", "jasne", "z pewno\u015bci\u0105", "na pewno"));

            // Hungarian
            affirmations.put("hu",
                    Arrays.asList("igen", "persze", "bizony", "abszol\u00fat", "hat\u00e1rozottan"));

            // Hebrew
            affirmations.put("he",
                    Arrays.asList("\u05db\u05df", "\u05d1\u05d8\u05d7", "\u05db\u05de\u05d5\u05d1\u05df",
                            "\u05d1\u05d4\u05d7\u05dc\u05d8", "\u05de\u05d5\u05d1\u05d8\u05d7"));

            // If the language is not in the map, fall back to English
            List<String> langAffirmations = affirmations.get(langCode);
            if (langAffirmations == null) {
                langAffirmations = affirmations.get("en");
            }

            // Check if any affirmation keyword is contained in the text
            if (langAffirmations != null && !langAffirmations.isEmpty()) {
                for (String affirmation : langAffirmations) {
                    // Case-insensitive whole-word match. "Yes" hits "yes", "eyes" does not.
                    if (Pattern.compile("(?<![\\p{L}\\p{N}])" + Pattern.quote(affirmation) + "(?![\\p{L}\\p{N}])",
                            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text).find()) {
                        callback.onResult(true);
                        return;
                    }
                }
                if (callback != null) {
                    callback.onResult(false);
                }
            } else {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        } else {
            // need to translate to English, then check against the English keywords
            translateText(text, "auto", "en", (String inText) -> {
                detectAffirmationTranslated(callback, inText);
            });
        }
    }

    /**
     * Matches ASCII letters only, e.g. "abc 123" is true and "123" is false. Null throws.
     */
    public boolean hasLetters(String sentence) { // true when the text contains a latin letter
        return sentence.matches(".*[a-zA-Z]+.*");
    }

    public void detectPlaceKeyword(String text, String langCode, PlaceKeywordCallback callback) {
        // Precondition: langCode is not null.
        if (langCode.equals("iw")) {
            langCode = "he";
        }
        // True when the whole text is one of the keywords, e.g. "work". The text is passed
        // back unchanged and translation is skipped.
        if (Arrays.asList("home", "work", "house", "office").contains(text)) {
            callback.onResult(true, text); // fast path, no translate needed
            return;
        }
        if (langCode.equals("en")) {
            String[] keywords = "home,work,house,office".split(",");
            for (String keyword : keywords) {
                // Case-sensitive substring, e.g. "my home address" matches "home".
                if (text.contains(keyword)) {
                    callback.onResult(true, text);
                    return;
                }
            }
            callback.onResult(false, text);
        } else {
            // need to translate
            translateText(text, "auto", "en",  (String inText) -> {
                detectPlaceTranslated(callback, inText);
            });
        }
    }

    /**
     * The callback gets the original text on error, so callers carry on untranslated. An empty
     * fromLang becomes "auto"; a null one throws.
     */
    public void translateText(String inText, String fromLang, String toLang, AppLanguageManager.TranslationCallback callback) {
        TranslateTask tt = new TranslateTask();
        tt.setCallback(new TranslateTask.Callback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onSuccess(String outText) {
                callback.onTranslated(outText);
            }
            @Override
            public void onError(Exception e) {
                callback.onTranslated(inText); // fall back to the untranslated text
            }
        });
        tt.execute(new String[]{inText, fromLang.isEmpty() ? "auto" : fromLang, toLang});
    }

    // ==================== INNER INTERFACES ====================

    public interface AffirmationCallback {
        public void onResult(boolean isAffirmation);
    }

    public interface PlaceKeywordCallback { // isPlace is true when the text names a place
        public void onResult(boolean isPlace, String text);
    }
}
