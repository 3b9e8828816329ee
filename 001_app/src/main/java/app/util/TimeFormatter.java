package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.welririx.easyclick.StringDecryptor;

public class TimeFormatter {
	private static final String dateFormat = StringDecryptor.decrypt("");
	
	public static String formatNow() {
		return new SimpleDateFormat(dateFormat).format(System.currentTimeMillis());
	}

	public static String format(Date date) {
		return new SimpleDateFormat(dateFormat).format(date);
	}
}
