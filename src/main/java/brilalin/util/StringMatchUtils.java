package brilalin.util;

import java.text.Normalizer;

/**
 * Matches search words in panel labels regardless of case, accents and full-width forms. Each char
 * is folded on its own, so an index in the folded text is the same index in the original text.
 */
public class StringMatchUtils {

    private static String fold(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\uFF01' && c <= '\uFF5E') {
                c = (char) (c - 0xFEE0);
            } else if (c == '\u3000') {
                c = ' ';
            } else if (c > 0x7F && !Character.isSurrogate(c)) {
                c = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD).charAt(0);
            }
            sb.append(Character.toLowerCase(c));
        }
        return sb.toString();
    }

    /**
     * Returns the index of word in text, or -1 if it does not occur.
     */
    public static int indexOf(String text, String word) {
        return fold(text).indexOf(fold(word));
    }

    public static boolean matches(String title, String query) {
        return title != null && query != null && !query.isEmpty() && indexOf(title, query) >= 0;
    }
}
