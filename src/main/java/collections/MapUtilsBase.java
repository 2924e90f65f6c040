/*
 * Adds no members; it only links MapUtils to MapUtilsImpl.
 */
package collections;

class MapUtilsBase extends MapUtilsImpl {
}
