/*
 * Derives languages, locales and phone number prefixes from saved preferences, the device
 * configuration and the SIM country. A static table maps upper-case ISO country codes to dialing
 * prefixes for getCountryDialingCode and withCountryCode, while expandLocalNumber reads its codes
 * from a string array resource instead. getLanguage and getLocaleTag return a saved value first
 * and otherwise fall back to the configured locale and then the SIM country. setLanguage saves a
 * changed language, refreshes data through AppUtils and applies the language to the Resources
 * configuration. getAvailableLocales builds a list from system locales, English and the SIM
 * country's locales, keeping one entry per display language.
 */
package dralador.number;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class LocaleHelper {

    // ISO country code -> international dialing prefix
    private static Map phoneCodes = new HashMap();

    static {
        // Keys are upper case to match the upper-cased SIM ISO value used by
        // getCountryDialingCode. Values are stored as text, and some carry a hyphenated area part,
        // so "AG" yields "+1-268" and withCountryCode prepends it exactly as written.
        phoneCodes.put("AF", "+93");
        phoneCodes.put("AL", "+355");
        phoneCodes.put("DZ", "+213");
        phoneCodes.put("AD", "+376");
        phoneCodes.put("AO", "+244");
        phoneCodes.put("AG", "+1-268");
        phoneCodes.put("AR", "+54");
        phoneCodes.put("AM", "+374");
        phoneCodes.put("AU", "+61");
        phoneCodes.put("AT", "+43");
        phoneCodes.put("AZ", "+994");
        phoneCodes.put("BS", "+1-242");
        phoneCodes.put("BH", "+973");
        phoneCodes.put("BD", "+880");
        phoneCodes.put("BB", "+1-246");
        phoneCodes.put("BY", "+375");
        phoneCodes.put("BE", "+32");
        phoneCodes.put("BZ", "+501");
        phoneCodes.put("BJ", "+229");
        phoneCodes.put("BT", "+975");
        phoneCodes.put("BO", "+591");
        phoneCodes.put("BA", "+387");
        phoneCodes.put("BW", "+267");
        phoneCodes.put("BR", "+55");
        phoneCodes.put("BN", "+673");
        phoneCodes.put("BG", "+359");
        phoneCodes.put("BF", "+226");
        phoneCodes.put("BI", "+257");
        phoneCodes.put("KH", "+855");
        phoneCodes.put("CM", "+237");
        phoneCodes.put("CA", "+1");
        phoneCodes.put("CV", "+238");
        phoneCodes.put("CF", "+236");
        phoneCodes.put("TD", "+235");
        phoneCodes.put("CL", "+56");
        phoneCodes.put("CN", "+86");
        phoneCodes.put("CO", "+57");
        phoneCodes.put("KM", "+269");
        phoneCodes.put("CD", "+243");
        phoneCodes.put("CG", "+242");
        phoneCodes.put("CR", "+506");
        phoneCodes.put("CI", "+225");
        phoneCodes.put("HR", "+385");
        phoneCodes.put("CU", "+53");
        phoneCodes.put("CY", "+357");
        phoneCodes.put("CZ", "+420");
        phoneCodes.put("DK", "+45");
        phoneCodes.put("DJ", "+253");
        phoneCodes.put("DM", "+1-767");
        phoneCodes.put("DO", "+1-809and1-829");
        phoneCodes.put("EC", "+593");
        phoneCodes.put("EG", "+20");
        phoneCodes.put("SV", "+503");
        phoneCodes.put("GQ", "+240");
        phoneCodes.put("ER", "+291");
        phoneCodes.put("EE", "+372");
        phoneCodes.put("ET", "+251");
        phoneCodes.put("FJ", "+679");
        phoneCodes.put("FI", "+358");
        phoneCodes.put("FR", "+33");
        phoneCodes.put("GA", "+241");
        phoneCodes.put("GM", "+220");
        phoneCodes.put("GE", "+995");
        phoneCodes.put("DE", "+49");
        phoneCodes.put("GH", "+233");
        phoneCodes.put("GR", "+30");
        phoneCodes.put("GD", "+1-473");
        phoneCodes.put("GT", "+502");
        phoneCodes.put("GN", "+224");
        phoneCodes.put("GW", "+245");
        phoneCodes.put("GY", "+592");
        phoneCodes.put("HT", "+509");
        phoneCodes.put("HN", "+504");
        phoneCodes.put("HU", "+36");
        phoneCodes.put("IS", "+354");
        phoneCodes.put("IN", "+91");
        phoneCodes.put("ID", "+62");
        phoneCodes.put("IR", "+98");
        phoneCodes.put("IQ", "+964");
        phoneCodes.put("IE", "+353");
        phoneCodes.put("IL", "+972");
        phoneCodes.put("IT", "+39");
        phoneCodes.put("JM", "+1-876");
        phoneCodes.put("JP", "+81");
        phoneCodes.put("JO", "+962");
        phoneCodes.put("KZ", "+7");
        phoneCodes.put("KE", "+254");
        phoneCodes.put("KI", "+686");
        phoneCodes.put("KP", "+850");
        phoneCodes.put("KR", "+82");
        phoneCodes.put("KW", "+965");
        phoneCodes.put("KG", "+996");
        phoneCodes.put("LA", "+856");
        phoneCodes.put("LV", "+371");
        phoneCodes.put("LB", "+961");
        phoneCodes.put("LS", "+266");
        phoneCodes.put("LR", "+231");
        phoneCodes.put("LY", "+218");
        phoneCodes.put("LI", "+423");
        phoneCodes.put("LT", "+370");
        phoneCodes.put("LU", "+352");
        phoneCodes.put("MK", "+389");
        phoneCodes.put("MG", "+261");
        phoneCodes.put("MW", "+265");
        phoneCodes.put("MY", "+60");
        phoneCodes.put("MV", "+960");
        phoneCodes.put("ML", "+223");
        phoneCodes.put("MT", "+356");
        phoneCodes.put("MH", "+692");
        phoneCodes.put("MR", "+222");
        phoneCodes.put("MU", "+230");
        phoneCodes.put("MX", "+52");
        phoneCodes.put("FM", "+691");
        phoneCodes.put("MD", "+373");
        phoneCodes.put("MC", "+377");
        phoneCodes.put("MN", "+976");
        phoneCodes.put("ME", "+382");
        phoneCodes.put("MA", "+212");
        phoneCodes.put("MZ", "+258");
        phoneCodes.put("MM", "+95");
        phoneCodes.put("NA", "+264");
        phoneCodes.put("NR", "+674");
        phoneCodes.put("NP", "+977");
        phoneCodes.put("NL", "+31");
        phoneCodes.put("NZ", "+64");
        phoneCodes.put("NI", "+505");
        phoneCodes.put("NE", "+227");
        phoneCodes.put("NG", "+234");
        phoneCodes.put("NO", "+47");
        phoneCodes.put("OM", "+968");
        phoneCodes.put("PK", "+92");
        phoneCodes.put("PW", "+680");
        phoneCodes.put("PA", "+507");
        phoneCodes.put("PG", "+675");
        phoneCodes.put("PY", "+595");
        phoneCodes.put("PE", "+51");
        phoneCodes.put("PH", "+63");
        phoneCodes.put("PL", "+48");
        phoneCodes.put("PT", "+351");
        phoneCodes.put("QA", "+974");
        phoneCodes.put("RO", "+40");
        phoneCodes.put("RU", "+7");
        phoneCodes.put("RW", "+250");
        phoneCodes.put("KN", "+1-869");
        phoneCodes.put("LC", "+1-758");
        phoneCodes.put("VC", "+1-784");
        phoneCodes.put("WS", "+685");
        phoneCodes.put("SM", "+378");
        phoneCodes.put("ST", "+239");
        phoneCodes.put("SA", "+966");
        phoneCodes.put("SN", "+221");
        phoneCodes.put("RS", "+381");
        phoneCodes.put("SC", "+248");
        phoneCodes.put("SL", "+232");
        phoneCodes.put("SG", "+65");
        phoneCodes.put("SK", "+421");
        phoneCodes.put("SI", "+386");
        phoneCodes.put("SB", "+677");
        phoneCodes.put("SO", "+252");
        phoneCodes.put("ZA", "+27");
        phoneCodes.put("ES", "+34");
        phoneCodes.put("LK", "+94");
        phoneCodes.put("SD", "+249");
        phoneCodes.put("SR", "+597");
        phoneCodes.put("SZ", "+268");
        phoneCodes.put("SE", "+46");
        phoneCodes.put("CH", "+41");
        phoneCodes.put("SY", "+963");
        phoneCodes.put("TJ", "+992");
        phoneCodes.put("TZ", "+255");
        phoneCodes.put("TH", "+66");
        phoneCodes.put("TL", "+670");
        phoneCodes.put("TG", "+228");
        phoneCodes.put("TO", "+676");
        phoneCodes.put("TT", "+1-868");
        phoneCodes.put("TN", "+216");
        phoneCodes.put("TR", "+90");
        phoneCodes.put("TM", "+993");
        phoneCodes.put("TV", "+688");
        phoneCodes.put("UG", "+256");
        phoneCodes.put("UA", "+380");
        phoneCodes.put("AE", "+971");
        phoneCodes.put("GB", "+44");
        phoneCodes.put("US", "+1");
        phoneCodes.put("UY", "+598");
        phoneCodes.put("UZ", "+998");
        phoneCodes.put("VU", "+678");
        phoneCodes.put("VA", "+379");
        phoneCodes.put("VE", "+58");
        phoneCodes.put("VN", "+84");
        phoneCodes.put("YE", "+967");
        phoneCodes.put("ZM", "+260");
        phoneCodes.put("ZW", "+263");
        // A key put again replaces its earlier value, so each key ends with the value of its last
        // put in this block; for example AZ now resolves to "+374-97" instead of "+994".
        phoneCodes.put("GE", "+995");
        phoneCodes.put("TW", "+886");
        phoneCodes.put("AZ", "+374-97");
        phoneCodes.put("CY", "+90-392");
        phoneCodes.put("MD", "+373-533");
        phoneCodes.put("SO", "+252");
        phoneCodes.put("GE", "+995");
        phoneCodes.put("CX", "+61");
        phoneCodes.put("CC", "+61");
        phoneCodes.put("NF", "+672");
        phoneCodes.put("NC", "+687");
        phoneCodes.put("PF", "+689");
        phoneCodes.put("YT", "+262");
        phoneCodes.put("GP", "+590");
        phoneCodes.put("GP", "+590");
        phoneCodes.put("PM", "+508");
        phoneCodes.put("WF", "+681");
        phoneCodes.put("CK", "+682");
        phoneCodes.put("NU", "+683");
        phoneCodes.put("TK", "+690");
        phoneCodes.put("GG", "+44");
        phoneCodes.put("IM", "+44");
        phoneCodes.put("JE", "+44");
        phoneCodes.put("AI", "+1-264");
        phoneCodes.put("BM", "+1-441");
        phoneCodes.put("IO", "+246");
        phoneCodes.put("", "+357");
        phoneCodes.put("VG", "+1-284");
        phoneCodes.put("KY", "+1-345");
        phoneCodes.put("FK", "+500");
        phoneCodes.put("GI", "+350");
        phoneCodes.put("MS", "+1-664");
        phoneCodes.put("SH", "+290");
        phoneCodes.put("TC", "+1-649");
        phoneCodes.put("MP", "+1-670");
        phoneCodes.put("PR", "+1-787and1-939");
        phoneCodes.put("AS", "+1-684");
        phoneCodes.put("GU", "+1-671");
        phoneCodes.put("VI", "+1-340");
        phoneCodes.put("HK", "+852");
        phoneCodes.put("MO", "+853");
        phoneCodes.put("FO", "+298");
        phoneCodes.put("GL", "+299");
        phoneCodes.put("GF", "+594");
        phoneCodes.put("GP", "+590");
        phoneCodes.put("MQ", "+596");
        phoneCodes.put("RE", "+262");
        phoneCodes.put("AX", "+358-18");
        phoneCodes.put("AW", "+297");
        phoneCodes.put("AN", "+599");
        phoneCodes.put("SJ", "+47");
        phoneCodes.put("AC", "+247");
        phoneCodes.put("TA", "+290");
        phoneCodes.put("CS", "+381");
        phoneCodes.put("PS", "+970");
        phoneCodes.put("EH", "+212");
    }

    public static void setLanguage(String lang, Context context) {
        try {
            // The saved "language" key is read with an empty default, so on first use any lang
            // counts as a change. Only a change triggers the save, the teaser fetch and clearing
            // of records, while LanguageConfig.applyLanguage and applyLocale run in both cases.
            if (!AppUtils.getString2(context, "language", "").equals(lang)) {
                AppUtils.saveString(context, "language", lang);
                LanguageConfig.applyLanguage(lang);
                AppUtils.fetchTeasers(context, null);
                AppUtils.clearRecords(context);
            } else
                LanguageConfig.applyLanguage(lang);
            applyLocale(lang, context);
        } catch (Exception e) {
            // An exception from any step is printed and swallowed, and applyLocale is then skipped
            // because it comes after those steps.
            e.printStackTrace();
        }

    }

    public static String expandLocalNumber(Context context, String number) {
        // Only numbers with a leading "0" are expanded; anything else, including numbers already
        // starting with "+", is returned unchanged.
        if(!number.startsWith("0")) return number;
        String code = ((TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase();
        String[] data = context.getResources().getStringArray(R.array.data);
        for(int i = 0; i < data.length; i++){
            // Each array row is read as "code,country" and needs at least two comma-separated
            // fields. For example, the row "44,GB" with SIM "gb" turns "07123" into "+447123": the
            // leading zero is dropped and "+" is added before the code.
            String[] row = data[i].split(",");
            if (row[1].trim().equals(code.trim())) {
                return "+"+row[0] + number.substring(1);
            }
        }
        // No matching row leaves the number as given.
        return number;
    }

    private static ArrayList addLocalesForSimCountry(Context context, ArrayList locales) {
        // The SIM value is normally lower case, but the configuration fallback may return another
        // case. Because the "il" check below uses equals, it matches only a value in lower case.
        String country = LocaleHelper.getDeviceCountry(context);
        if (country != null) {
            if (country.equals("il")) {
                locales.add(new Locale("he-IL", "IL"));
            }
            for (Locale locale : Locale.getAvailableLocales()) {
                // A locale matches when its lower-cased string contains an underscore followed by
                // the country, e.g. "fr_CA" becomes "fr_ca" and matches country "ca".
                if (locale.toString().toLowerCase().contains("_" + country.toLowerCase())) {
                    // stops at the first country locale whose language is already listed
                    for (Locale l1 : (ArrayList<Locale>) locales) {
                        if (l1.getLanguage().equals(locale.getLanguage())) {
                            // Returning here also skips every later locale in the available list,
                            // including ones whose language is not yet listed.
                            return locales;
                        }

                    }
                    locales.add(locale);
                }
            }
        }
        return locales;
    }

    public static String withCountryCode (Context context, String number) {
        // Numbers starting with "+" pass through unchanged. Otherwise the table prefix is
        // prepended and a leading zero is dropped, e.g. SIM "ag" and "0123" give "+1-268123".
        if (number.startsWith("+")) return number;
        else {
            String cCode;
            cCode = getCountryDialingCode(context);
            if(number.startsWith("0")) return cCode+number.substring(1);
            else return cCode+number;
        }
    }

    public static String getDeviceCountry(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String country = tm.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                // With no SIM country, the country of the first configured locale is used. Any
                // exception yields an empty string.
                return context.getResources().getConfiguration().getLocales().get(0).getCountry();
            }
            return country;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public static String getCountryDialingCode(Context context) {
        String countryId = ((TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase();
        // Returns null from the map when the SIM country has no entry, including when no SIM
        // country is reported.
        return (String) phoneCodes.get(countryId.toUpperCase());
    }

    public static ArrayList getAvailableLocales(Context context) {
        // Order matters: system locales come first in preference order, then plain English, then
        // SIM-country locales. distinctByLanguage keeps the first entry for each language, so
        // earlier entries win.
        ArrayList locales = new ArrayList<>();
        LocaleList LL = Resources.getSystem().getConfiguration().getLocales();
        for (int i = 0; i < LL.size(); i++) {
            locales.add(LL.get(i));
        }
        locales.add(new Locale("en"));
        return distinctByLanguage(addLocalesForSimCountry(context, locales));
    }

    public static String getLocaleTag(Context context) {
        // A saved "languageCode" overrides all detection.
        String languageCode = AppUtils.getString2(context, "languageCode", null);
        if (languageCode != null) return languageCode;
        Configuration configuration = context.getResources().getConfiguration();
        // Reads the deprecated single locale field, and only an "iw" language prefix is checked
        // before falling back to the SIM country.
        if (configuration.locale.getLanguage().startsWith("iw")) {
            return "iw";
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String country = tm.getSimCountryIso();
                if (country != null) {
                    if (country.equalsIgnoreCase("il")) {
                        return "iw";
                    } else if (country.equalsIgnoreCase("ru") || country.equalsIgnoreCase("ua")) {
                        return "ru";
                    } else if (country.equalsIgnoreCase("gb")) {
                        return "en-GB";
                    } else if (country.equalsIgnoreCase("ca")) {
                        return "en-CA";
                    } else if (country.equalsIgnoreCase("nz")) {
                        return "en-NZ";
                    }
                    // Any other SIM value that is not null, including an empty one, ends up here
                    // as "en-US"; plain "en" is returned only when there is no TelephonyManager or
                    // no SIM value.
                    return "en-US";
                }
            }
        }
        return "en";
    }

    public static String getLanguage(Context context) {
        // Reads the same "language" key that setLanguage and saveLocale write.
        String language = AppUtils.getString2(context, "language", null);
        if (language != null) return language;
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.locale.getLanguage().startsWith("iw")) {
            return "iw";
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String country = tm.getSimCountryIso();
                if (country != null) {
                    // Unlike getLocaleTag, an Israeli SIM yields "he" here and a Ukrainian SIM
                    // falls through to "en".
                    if (country.equalsIgnoreCase("il")) {
                        return "he";
                    } else if (country.equalsIgnoreCase("ru")) {
                        return "ru";
                    }
                }
            }
        }
        return "en";
    }

    private static boolean addIfNewLanguage(Set seen, Locale locale) {
        // Set.add returns false for a display name already present. Names come from the default
        // locale, so "en_US" and "en_GB" both read "English" and only the first is kept.
        return seen.add(locale.getDisplayLanguage());
    }

    private static ArrayList distinctByLanguage(ArrayList list) {
        try {
            Set seenLanguages = new HashSet(list.size());
            // A sequential stream keeps the list order, so the filter keeps the earliest locale
            // for each language. If the filter or the cast fails, the exception is printed and the
            // list is returned as given.
            list = (ArrayList) list.stream()
                    .filter(locale -> addIfNewLanguage(seenLanguages, (Locale) locale))
                    .collect(Collectors.toList());
        } catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    public static void applyLocale(String lang, Context context) {
        Resources resources = context.getResources();
        Configuration conf = new Configuration(resources.getConfiguration());
        // The one-argument constructor sets only the language, so the applied locale carries no
        // country. Layout direction follows it, so a right-to-left language such as "iw" also
        // flips the layout.
        Locale localeNew = new Locale(lang);
        conf.setLocale(localeNew);
        conf.setLayoutDirection(localeNew);
        // Only this context's Resources are updated, and the change is not saved; setLanguage
        // pairs it with a saved "language" value.
        resources.updateConfiguration(conf, null);
    }

    public static void saveLocale(Context context, Locale locale) {
        // The language code goes to both "languageUser" and "language", so a later getLanguage
        // returns it instead of detecting one.
        AppUtils.saveString(context, "languageUser", locale.getLanguage());
        AppUtils.saveString(context, "language", locale.getLanguage());
        AppUtils.saveString(context, "country", locale.getCountry());
        // The display name is rendered in the default locale in effect when this runs.
        AppUtils.saveString(context, "languageName", locale.getDisplayName());
    }
}
