package app.breadcrumbs;

import app.process.ErrorReporter;

/**
 * Breadcrumb source that cannot register handlers; it only logs the failure.
 */
public class BreadcrumbRegistrar implements BreadcrumbListener {

   /**
    * Registration is never attempted here, so every call only records the failure in the error
    * log.
    */
   @Override
   public void reportRegistrationFailure(BreadcrumbHandler handler) {
     ErrorReporter.getInstance().log("Could not register handler for breadcrumbs events.");
   }
}
