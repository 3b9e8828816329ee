/*
 * A thread that watches whether the automation server can be reached, in local or remote mode
 * according to AppSettings, and tries to reconnect when it cannot. run starts a daemon thread that
 * sends the current status to ScriptRunner's listeners every few seconds. It then polls the status
 * itself whenever the script scheduler is ready. The public running flag is shared by both loops
 * and is their only way to stop.
 */
package app.util;

import com.welririx.App;
import com.welririx.abtest.testcase.callback.TestCaseStatusNoticeListener;
import com.welririx.easyclick.StringDecryptor;

public class ServerStatusPoller extends Thread {
	private static final String TAG = StringDecryptor.decrypt("");

	/**
	 * Set to true at the start of run; both loops exit once it becomes false.
	 */
	public boolean running = false;
	private int maxRetries = 10;
	/**
	 * Reset to 0 after any successful check; with maxRetries at 10, the test at 623 admits counts
	 * 0 through 10, so there are 11 attempts before further failures stop trying.
	 */
	private int retryCount = 0;
	private Thread pollThread = null;
	private AppSettings settings;
	UpdateManager serverChecker;

	public ServerStatusPoller() {
		this.settings = AppSettings.getInstance();
		this.serverChecker = UpdateManager.getInstance(App.getContext());
	}

	private boolean checkServerStatus() {
		if (settings.isLocalMode()) {
			return serverChecker.isAvailable();
		} else if (settings.isRemoteMode()) {
			return AutomationHub.getInstance().isServerAvailable();
		}
		// Neither mode set means the server is reported as unavailable.
		return false;
	}

	public boolean isServerAvailable() {
		return checkServerStatus();
	}

	public void notifyServerStatus() {
		if (ScriptRunner.listeners != null) {
			// The status is computed once and the same value goes to every listener.
			boolean statusNoticeValue = false;
			if (settings.isLocalMode()) {
				statusNoticeValue = serverChecker.isAvailable();
			} else if (settings.isRemoteMode()) {
				statusNoticeValue = AutomationHub.getInstance().isServerAvailable();
			}
			for (TestCaseStatusNoticeListener listener : ScriptRunner.listeners) {
				listener.onServerStatusChange(statusNoticeValue);
			}

		}
	}

	@Override
	public void run() {
		this.running = true;

		this.pollThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (ServerStatusPoller.this.running) {
					try {
						// randomInt(2, 10) seconds, turned into milliseconds for sleep.
						int waitTime = RandomUtil.randomInt(2, 10) * 1000;
						Thread.sleep(waitTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// An interrupt ends the notifier loop for good.
						return;
					}

					ServerStatusPoller.this.notifyServerStatus();
				}
			}
		});
		// Daemon, so this notifier does not keep the process alive on its own.
		this.pollThread.setDaemon(true);
		this.pollThread.start();

		// Listeners get a status before the checker's init and refresh run.
		notifyServerStatus();
		this.serverChecker.init();
		this.serverChecker.refresh();
		while (this.running) {
			Scheduler scheduler = ScriptManager.getInstance();
			// Until the scheduler is ready, the loop only sleeps 200 ms and checks again.
			if (!scheduler.isReady()) {
				try {
					sleep(200L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				if (checkServerStatus()) {
					retryCount = 0;
				} else {
					System.out.println(StringDecryptor.decrypt(""));
					if (this.retryCount <= this.maxRetries) {
						// With reconnect disabled, the failure is still counted.
						if (this.settings.isReconnectEnabled()) {
							if (this.settings.isLocalMode()) {
								this.serverChecker.apply();
							} else if (this.settings.isRemoteMode()) {
								this.serverChecker.prepare();
								this.serverChecker.finish();
							}
						}
						this.retryCount += 1;
					}
				}
				try {
					// Checks once every randomInt(5, 10) seconds; an interrupt is printed and the
					// loop goes on, because only running ends it.
					sleep(RandomUtil.randomInt(5, 10) * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
