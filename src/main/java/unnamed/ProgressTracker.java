/*
 * Tells the user that a long task runs. getInstance gives the tracker that the current dictionary
 * was given, which shows the task's text; before one is given, the base tracker shows nothing.
 */
package unnamed;

public class ProgressTracker {
    private static ProgressTracker current = new ProgressTracker();

    public static ProgressTracker getInstance() {
        return current;
    }

    static void setCurrent(ProgressTracker tracker) {
        current = tracker;
    }

    public final void start(String key) {
        showLabel(key);
    }

    public final void stop(String key) {
        restoreLabel();
    }

    /** Shows the text of key while its task runs. */
    public void showLabel(String key) {
    }

    public void restoreLabel() {
    }
}
