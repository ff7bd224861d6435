package dralador.number;

import java.util.ArrayList;

/**
 * String similarity scores used to rank contacts against a spoken name.
 */
public class StringSimilarity {

    /**
     * Dice coefficient over character bigrams, from 0 (nothing shared) to 1 (same bigrams):
     * "night" and "nacht" share only "ht" and score 0.25. Case is kept; a null argument scores 0,
     * and strings too short for a bigram score 1 only when equal.
     */
    public static double diceCoefficient(String s1, String s2) {
        if (s1 == null || s2 == null) return 0;
        if (s1.length() < 2 || s2.length() < 2) return s1.equals(s2) ? 1 : 0;
        ArrayList<String> bigrams2 = new ArrayList<>();
        for (int i = 0; i < s2.length() - 1; i++) bigrams2.add(s2.substring(i, i + 2));
        int total = s1.length() - 1 + bigrams2.size();
        int shared = 0;
        for (int i = 0; i < s1.length() - 1; i++) {
            // Each bigram of s2 is matched at most once.
            if (bigrams2.remove(s1.substring(i, i + 2))) shared++;
        }
        return 2.0 * shared / total;
    }

    /**
     * Length of the longest substring that both strings contain, 0 for none or a null argument.
     */
    public static int longestCommonSubstring(String s1, String s2) {
        return new ContactMatcher().longestCommonSubstring(s1, s2);
    }
}
