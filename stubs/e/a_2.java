/*
 * Stand-in for the no-value type of the callback e.b.a.a_2, under its short name.
 */
package e;

public final class a_2 {
}
