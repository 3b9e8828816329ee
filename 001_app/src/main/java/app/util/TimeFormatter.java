package app.util;

import java.text.SimpleDateFormat;

import com.welririx.easyclick.StringDecryptor;

public class TimeFormatter {
	private static final String dateFormat = StringDecryptor.decrypt("");
	
	public static String formatNow() {
		return new SimpleDateFormat(dateFormat).format(System.currentTimeMillis());
	}
}
