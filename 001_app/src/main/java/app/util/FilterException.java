package app.util;

/**
 * Extension of {@link RuntimeException} with a fixed message.
 */
public class FilterException extends RuntimeException
{
	public static String message = com.welririx.easyclick.StringDecryptor.decrypt("");

	public FilterException()
    {
        super(message);
    }   
	

}
