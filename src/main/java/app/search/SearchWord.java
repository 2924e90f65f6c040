/*
 * Holds one search word, set at construction and read through getWord.
 */
package app.search;

public class SearchWord {

    private String word;

    public SearchWord(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }
}
