/*
 * A single readiness query, isReady, that implementers answer with a boolean.
 */
package callbacks;

public interface Callback2 {

    boolean isReady();
}
