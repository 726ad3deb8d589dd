/*
 * Declares a single invoke call taking a map, two p_2 values and a continuation.
 */
package app.di;

import java.util.Map;

import yr.p_2;

public interface Invoker {
    Object invoke(Map params, p_2 first, p_2 second, pr.e_2 continuation);
}
