package app.util;

import com.welririx.easyclick.StringDecryptor;
import org.json.JSONObject;

public class ActionDispatcher {

    public static void dispatch(String command, JSONObject actionManager) {
        if (StringDecryptor.decrypt("").equalsIgnoreCase(command)) {
            new CommandWorker(actionManager).start();

        } else if (StringDecryptor.decrypt("").equalsIgnoreCase(command)) {
            new CommandThread(actionManager).start();

        } else if (StringDecryptor.decrypt("").equalsIgnoreCase(command)) {
            new ToggleAction(actionManager).start();

        } else if (StringDecryptor.decrypt("").equalsIgnoreCase(command)) {
            new RestartTask(actionManager).start();

        } else if (StringDecryptor.decrypt("").equalsIgnoreCase(command)) {
            new JsonActionCommand(actionManager).start();
        } else if (StringDecryptor.decrypt("").equalsIgnoreCase(command)) {
            new JsonCommandTask(actionManager).start();
        } else {
            ConfigManager.configVersion = "";
        }
    }
}
