package app.util;

import com.dormelin.main.AppContext;
import com.dormelin.main.adapter.DeviceInfo;
import com.welririx.easyclick.StringDecryptor;

import java.io.IOException;
import java.net.Socket;

public class SocketConnector extends Task2 {
	AdbClient connection = new AdbClient();
	@Override
	public void run() {
		if(!connection.isConnectionAlive()){
			try {
				connection.connect(new SocketWrapper(new Socket(StringDecryptor.decrypt(""), 5555)));
			} catch (IOException e) {
			}
			boolean connected =  connection.connectWithTimeout(AppContext.getAppContext(), 2000);
			System.out.println(StringDecryptor.decrypt("") + connected);

			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}		

		if (connection.isConnectionAlive()) {
			if (callback != null) {
				DeviceInfo result = getDeviceInfo();
				callback.onResult(result);
			}
		}
	}
}
