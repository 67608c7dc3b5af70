package unnamed;

/**
 * The call the code leaves where it once logged; release builds log nothing there.
 */
public class AntiLog {
    /**
     * The body is empty, so every call does nothing.
     */
    public static void KillLog() {
    }
}
