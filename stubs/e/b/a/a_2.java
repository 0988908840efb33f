/*
 * Stand-in for a no-argument callback, under the short name that SettingsFragment hands to the
 * fingerprint dialog; no registry serves it under this name.
 */
package e.b.a;

public interface a_2<R> {
    /** Runs the callback. */
    Object a();
}
