package app.core.main;

/**
 * Whether the app was opened from the system's assist or voice-command entry.
 */
public class AssistantState {
    private static final AssistantState instance = new AssistantState();

    public boolean assistMode;

    public static AssistantState getInstance() {
        return instance;
    }

    public void setAssistMode(boolean assistMode) {
        this.assistMode = assistMode;
    }
}
