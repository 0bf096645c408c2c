/*
 * Five values: four numbered match outcomes, then NO_MATCH, last in ordinal order.
 */
package unnamed;

public enum MatchResult {
    FIRST_MATCH, SECOND_MATCH, THIRD_MATCH, FOURTH_MATCH, NO_MATCH
}
