package app.util;

import com.welririx.easyclick.StringDecryptor;

public class ConfigReader {

    SettingsSource rawData;

    public static final String status = StringDecryptor.decrypt("");
    SettingsMap parsedContent;
    private long timestampSource = -1L;

    public ConfigReader(SettingsSource settingsSource) {
        rawData = settingsSource;
        parsedContent = SettingsMap.parse(settingsSource.get(StringDecryptor.decrypt("")));
    }

    public String getValue() {
        String key = StringDecryptor.decrypt("");
        return parsedContent.get(key);
    }

    public boolean hasValue(){
        String key = StringDecryptor.decrypt("");

        return parsedContent.containsKey(key) ;
    }
}
