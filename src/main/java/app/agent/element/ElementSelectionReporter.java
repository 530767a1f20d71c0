package app.agent.element;

import com.iflytek.cyber.evs.sdk.agent.Template;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's template agent, one for the app: hands the player info the speech service sends to the
 * screens that listen for it, and reports the card element the user taps (sendElementSelected).
 */
public class ElementSelectionReporter extends Template {
    private static ElementSelectionReporter instance;

    private final List<EvsCommand> commands = new CopyOnWriteArrayList<>();

    public static synchronized ElementSelectionReporter getInstance() {
        if (instance == null) {
            instance = new ElementSelectionReporter();
        }
        return instance;
    }

    public static ElementSelectionReporter create() {
        return getInstance();
    }

    public static ElementSelectionReporter createTemplate() {
        return getInstance();
    }

    /** Starts handing player info to command. */
    public void updateTemplate(EvsCommand command) {
        if (!commands.contains(command)) {
            commands.add(command);
        }
    }

    /** Stops handing player info to command. */
    public void renderTemplate(EvsCommand command) {
        commands.remove(command);
    }

    @Override
    public void onTemplateDirective(String name, String payload) {
        if ("template.playing_template".equals(name)) {
            for (EvsCommand command : commands) {
                command.onPlayerInfo(payload);
            }
        }
    }

    public interface EvsCommand {
        /** The player info as JSON text: resource_id, should_popup, content, provider. */
        void onPlayerInfo(String response);
    }

    public interface Callback extends EvsCommand {
    }

    public abstract static class SimpleCallback implements Callback {
    }
}
