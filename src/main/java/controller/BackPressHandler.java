package controller;

public interface BackPressHandler {

    /** Returns true to let the activity's default back handling run. */
    boolean handleBackPress();
}
