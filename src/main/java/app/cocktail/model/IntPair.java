/*
 * Holds two ints fixed at construction, read through getFirst and getSecond; it has no setters.
 */
package app.cocktail.model;

public class IntPair {
    private int first;
    private int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
