/*
 * Builds, once at class load, a one-element array of property references tied to this class.
 */
package firebase.sessions;

public final class SessionDataStoreDelegates {
    // Property references used by Kotlin delegated properties.
    public static final q5.d_2[] delegatedProperties;

    static {
        l5.n_2 propertyReference = new l5.n_2(SessionDataStoreDelegates.class);
        l5.r_2.a.getClass();
        delegatedProperties = new q5.d_2[]{ propertyReference };
    }
}
