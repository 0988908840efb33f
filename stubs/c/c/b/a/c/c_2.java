/*
 * Stand-in for the ad service's request, under the short name that the screens call. Ads are a
 * service and are not rebuilt here: the request carries nothing.
 */
package c.c.b.a.c;

public class c_2 {
    /** The request's builder. */
    public static class a_2 {
        /** build */
        public c_2 a() {
            return new c_2();
        }
    }
}
