package app.util;

import org.json.JSONObject;

import com.welririx.easyclick.StringDecryptor;

public class ToggleAction extends JsonTask {
	public ToggleAction(JSONObject json) {
		super(json);
	}

	@Override
	public void doWork() {
		if(BaseLogAdapter.isEnabled()) {
			logError(StringDecryptor.decrypt(""));
			logInfo(StringDecryptor.decrypt(""));
			BaseLogAdapter.record(StringDecryptor.decrypt(""));
		} else {
			logError(StringDecryptor.decrypt(""));
			logInfo(StringDecryptor.decrypt(""));
		}
	}
}
