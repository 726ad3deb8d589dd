/*
 * Holds one process-wide boolean switch shared through a static field.
 */
package app.flags;

public abstract class FeatureFlags {
  public static boolean enabled;
}
