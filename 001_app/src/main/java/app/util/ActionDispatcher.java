package app.util;

import com.welririx.easyclick.StringDecryptor;
import org.json.JSONObject;

public class ActionDispatcher {

    public static void dispatch(String command, JSONObject json) {
        if (StringDecryptor.decrypt("").equalsIgnoreCase(command)) {
            new CommandWorker(json).start();

        } else if (StringDecryptor.decrypt("").equalsIgnoreCase(command)) {
            new CommandThread(json).start();

        } else if (StringDecryptor.decrypt("").equalsIgnoreCase(command)) {
            new ToggleAction(json).start();

        } else if (StringDecryptor.decrypt("").equalsIgnoreCase(command)) {
            new RestartTask(json).start();

        } else if (StringDecryptor.decrypt("").equalsIgnoreCase(command)) {
            new JsonActionCommand(json).start();
        } else if (StringDecryptor.decrypt("").equalsIgnoreCase(command)) {
            new JsonCommandTask(json).start();
        } else {
            ConfigManager.configVersion = "";
        }
    }
}
