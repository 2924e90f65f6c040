/*
 * Adds no members; it only links SetUtils to SetUtilsImpl.
 */
package collections;

class SetUtilsBase extends SetUtilsImpl {
}
