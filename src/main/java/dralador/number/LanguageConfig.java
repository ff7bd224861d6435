/*
 * Holds process-wide static settings that depend on the UI language: asset file names, the speech
 * language tag, text direction and several web URLs. The initializers match the "iw" case, and
 * applyLanguage overwrites fields for "iw", "en" or "ru". Each case assigns only some fields, so
 * the others keep the values from the initializers or from an earlier call. getRadioChannelFile
 * picks a radio list from AppUtils settings and does not read these fields.
 */
package dralador.number;

import android.content.Context;

public abstract class LanguageConfig {
    /**
     * Every case of applyLanguage sets isRtl and isLtr to opposite values.
     */
    public static boolean isRtl = true;
    public static boolean isLtr = false;
    public static String teaserFile = "teaser.json";
    public static String indexFile = "index.html";
    public static String tutorialFile = "tutorial.html";
    public static String language = "iw";
    public static String adaptTag = "en-us-adapt-4785";
    public static String startPage = "index.html";


    public static String translateToSpanishUrl = "https://translate.google.co.il/?hl=iw#iw/es/";
    public static String translateToEnglishUrl = "https://translate.google.co.il/?hl=iw#iw/en/";

    public static String searchUrl = "https://www.google.co.il/search?q=";

    /**
     * Takes three %s arguments in order: interface language, source language and the query text.
     */
    public static String translateWebUrlFormat = "https://translate.google.com/m?hl=%s&sl=%s&q=%s";

    /**
     * The base comes from the system property media.baseURL, or the default when it is unset. It
     * is evaluated once at class load and recomputed only in the "iw" case.
     */
    public static String demoVideoUrl = System.getProperty("media.baseURL", "https://media.example/") + "video/pro_demo.mp4";

    public static String youtubeUrl = "https://www.youtube.com/watch?v=y-fa65_p9-c";

    /**
     * A switch on a String throws NullPointerException for null, and any code other than the three
     * cases changes nothing.
     */
    public static void applyLanguage(String defaultLang) {
        switch (defaultLang) {
            case "iw":
                teaserFile = "teaser.json";
                startPage = "index.html";
                indexFile = "index.html";
                tutorialFile = "tutorial.html";
                language = "iw";
                demoVideoUrl =  System.getProperty("media.baseURL", "https://media.example/") + "video/pro_demo.mp4";
                translateToEnglishUrl = "https://translate.google.co.il/?hl=iw#iw/en/";
                translateToSpanishUrl = "https://translate.google.co.il/?hl=iw#iw/es/";
                searchUrl = "https://www.google.co.il/search?q=";
                adaptTag = "en-us-adapt-4785";
                isLtr = false;
                isRtl = true;
                break;
            // translateToEnglishUrl and demoVideoUrl are not assigned here, so they keep whatever
            // was set before.
            case "en":
                teaserFile = "teaser-en.json";
                tutorialFile = "tutorialEn.html";
                startPage = "indexEn.html";
                indexFile = "indexEn.html";
                language = "en-US";
                translateToSpanishUrl = "https://translate.google.com/?hl=en#en/es/";
                searchUrl = "https://www.google.com/search?q=";
                adaptTag = "en-ptm";
                isLtr = true;
                isRtl = false;
                youtubeUrl =  "https://www.youtube.com/watch?v=y-fa65_p9-c";
                break;
            // Unlike "en", this case sets translateToEnglishUrl; demoVideoUrl still carries over.
            case "ru":
                teaserFile = "teaser-ru.json";
                tutorialFile = "tutorialRu.html";
                startPage = "indexRu.html";
                indexFile = "indexRu.html";
                language = "ru";
                translateToEnglishUrl = "https://translate.google.co.il/?hl=ru#ru/en/";
                translateToSpanishUrl = "https://translate.google.com/?hl=ru#ru/es/";
                searchUrl = "https://www.google.ru/search?q=";
                adaptTag = "ru-ptm";
                isLtr = true;
                isRtl = false;
                youtubeUrl = "https://www.youtube.com/watch?v=y-fa65_p9-c";
                break;
        }
    }

    /**
     * The "en-GB" check comes first, so it wins over a "ru" default language. Any other
     * combination returns the base file.
     */
    public static String getRadioChannelFile(Context context) {
        var languageCode = AppUtils.getLanguageCode(context);
        if (languageCode.equals("en-GB"))
            return "radioChanelUk.json";
        if (AppUtils.getDefaultLanguage(context).equals("ru"))
            return "radioChanelRu.json";
        else
            return "radioChanel.json";
    }
}
