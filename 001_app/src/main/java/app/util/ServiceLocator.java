package app.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.welririx.App;
import com.welririx.easyclick.StringDecryptor;
import com.yhao.floatwindow.FloatActivity;

import java.util.Date;

public class ServiceLocator implements com.yhao.floatwindow.l00lo0011, com.yhao.floatwindow.l1ll111lll0ool0 {
	public static Provider defaultProvider;
	public static AccessibilityWindows context;
	public static Provider jenProvider;
	public static Provider ikProvider;
	public static String providerKey = StringDecryptor.decrypt("LkNf");
	public static Provider getProvider() {
		if (StringDecryptor.decrypt("LkNf").equalsIgnoreCase(providerKey)) {
			if (defaultProvider == null) {
				defaultProvider = new DefaultProvider(context);
			}
			return defaultProvider;
		}
		if (StringDecryptor.decrypt("IkNf").equalsIgnoreCase(providerKey)) {
			if (ikProvider == null) {
				ikProvider = new NamedProvider(context, StringDecryptor.decrypt("IkNf"));
			}
			return ikProvider;
		}
		if (StringDecryptor.decrypt("JENf").equalsIgnoreCase(providerKey)) {
			if (jenProvider == null) {
				jenProvider = new NamedProvider(context, StringDecryptor.decrypt("JENf"));
			}
			return jenProvider;
		}  
		if (defaultProvider == null) {
			defaultProvider = new DefaultProvider(context);
		}
		return defaultProvider;
	}
	/**
	 * Sets the provider key and context; "DefaultProvider" is used if no specific provider matches the key.
	 * @param key
	 * @param contextParam
	 */
	public static void configure(String key, AccessibilityWindows contextParam) {
		providerKey = key;
		context = contextParam;
	}

    private static ServiceLocator instance;
    private FloatLogWindow floatView = null;
    com.yhao.floatwindow.ll00l1ooolo floatWindow = null;
    private int lastX = -1;
    private int lastY = -1;
    public int savedFlags = 0;

    private void applyLayout(int x, int y, int gravity, boolean visible, String title, String color, int newX, int newY) {
        floatView.resize(x, y, gravity);
        floatView.titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(title)) {
            floatView.titleView.setText(title);
        }
        if (floatView.getRootView() != null && !TextUtils.isEmpty(color)) {
            try {
                floatView.getRootView().setBackgroundColor(Color.parseColor(color));
            } catch (Exception e) {
            }
        }
        lastX = newX;
        lastY = newY;
        // the window may have been closed; the position is then applied when it is shown again
        if (floatWindow != null) {
            floatWindow.l0oo000llo(newX);
            floatWindow.oo110000oo01101(newY);
        }
    }

    private void showWindow() {
        if (floatWindow == null) {
            createFloatWindow();
        }
        if (floatWindow != null) {
            if (floatWindow.ll00l1ooolo() <= 0) {
                floatWindow.oo110000oo01101(com.yhao.floatwindow.o01oo110ol01ol.ll01ll1o10(App.getContext()));
            }
            if (lastX >= 0 && lastY > 0) {
                floatWindow.l0oo000llo(lastX);
                floatWindow.oo110000oo01101(lastY);
            }
            floatWindow.l0oo000llo();
            if (SessionManager.getInstance().isRunning()) {
                setNotTouchable();
            } else {
                restoreFlagsLater();
            }
        }
    }

    private void removeOldest(int count) {
        floatView.removeOldest(count);
        floatView.scrollToBottom();
    }

    private void appendLogLine(String text, String color) {
        floatView.append(text, color);
        setNotTouchable();
        floatView.scrollToBottom();
    }

    private void restoreFlagsAfterDelay() {
        if (floatWindow != null && floatWindow.oo110000oo01101() != null && savedFlags > 0) {
            floatWindow.oo110000oo01101().flags = savedFlags;
            floatWindow.l10lo1lo001ool1l();
            updateFloatView();
        }
    }

    private void removeWindowAsync() {
        removeFloatWindow();
    }

    private void restoreFlags() {
        if (floatWindow != null && floatWindow.oo110000oo01101() != null && savedFlags > 0) {
            floatWindow.oo110000oo01101().flags = savedFlags;
            floatWindow.l10lo1lo001ool1l();
            updateFloatView();
        }
    }

    private void createFloatWindow() {
        initFloatView();
        View view = floatView.getRootView();
        com.yhao.floatwindow.l1ol1llll010o.l0oo000llo(App.getContext()).l0oo000llo(StringDecryptor.decrypt("")).ll01ll1o10(2).l0oo000llo(view).l0oo000llo(true).l0oo000llo((com.yhao.floatwindow.l1ll111lll0ool0) this).l0oo000llo((com.yhao.floatwindow.l00lo0011) this).l0oo000llo();
        floatWindow = com.yhao.floatwindow.l1ol1llll010o.l0oo000llo(StringDecryptor.decrypt(""));
        if (floatWindow != null && floatWindow.oo110000oo01101() != null) {
            // remember the original window flags so they can be restored later
            savedFlags = floatWindow.oo110000oo01101().flags;
            setNotTouchable();
        }
    }

    private void initFloatView() {
        if (floatView == null) floatView = new FloatLogWindow();
        if (floatView.closeButton != null) {
            floatView.closeButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    if (floatView.adapter != null && floatView.adapter.items != null) {
                        floatView.removeOldest(-1);
                    }
                    removeFloatWindow();
                }
            });
        }
    }

    public static synchronized ServiceLocator getInstance() {
        if (instance == null) instance = new ServiceLocator();
        return instance;
    }

    private void applyPositionAndColor(int x, int y, int gravity, String color) {
        floatView.resize(x, y, gravity);
        if (floatView.getRootView() != null && !TextUtils.isEmpty(color)) {
            try {
                floatView.getRootView().setBackgroundColor(Color.parseColor(color));
            } catch (Exception e) {
            }
        }
    }

    private void appendStyledLine(String text, String color, int level) {
        floatView.adapter.addItem(text, color, level);
        setNotTouchable();
        floatView.scrollToBottom();
    }

    public void onWindowChanged() {
        restoreFlagsLater();
    }

    @Override
    public void l0l01o1olool0() {
    }

    public boolean tryRemoveWindow() {
        if (floatWindow != null) {
            App.getHandler().post(() -> removeWindowAsync());
            return true;
        }
        return false;
    }

    public void removeOldestAsync(int count) {
        if (floatView != null && floatView.logList != null) {
            App.getHandler().post(() -> removeOldest(count));
        }
    }

    @Override
    public void l0oo000llo(int i, int i1) {
    }

    public void logWithTimestamp(String message) {
        appendLogAsync(StringDecryptor.decrypt("") + TimeFormatter.format(new Date()) + StringDecryptor.decrypt("") + message, StringDecryptor.decrypt(""));
    }

    public void appendLogAsync(String text, String color) {
        if (text == null || text.length() <= 0) return;
        if (floatView != null && floatView.logList != null) {
            App.getHandler().post(() -> appendLogLine(text, color));
        }
    }

    public boolean hasOverlayPermission() {
        return com.yhao.floatwindow.l0l01o1olool0.l0oo000llo(App.getContext());
    }

    public boolean applyLayoutAsync(int newX, int newY, int x, int y, int gravity, String color, String title, boolean visible) {
        if (floatView != null && floatView.logList != null) {
            App.getHandler().post(() -> applyLayout(x, y, gravity, visible, title, color, newX, newY));
            return true;
        }
        return false;
    }

    public boolean applyPositionAndColorAsync(int x, int y, int gravity, String color) {
        if (floatView != null && floatView.logList != null) {
            App.getHandler().post(() -> applyPositionAndColor(x, y, gravity, color));
            return true;
        }
        return false;
    }

    public boolean appendStyledLineAsync(String text, String color, int level) {
        LogUtil.log("" + text);
        if (text == null || text.length() <= 0) return false;
        if (floatView != null && floatView.logList != null) {
            App.getHandler().post(() -> appendStyledLine(text, color, level));
            return true;
        }
        return false;
    }

    @Override
    public void l0oo11ol11ooo() {
    }

    public void removeFloatWindow() {
        if (floatWindow != null) {
            floatWindow.o0olo1loo0();
            com.yhao.floatwindow.l1ol1llll010o.oo110000oo01101(StringDecryptor.decrypt(""));
        }
        floatWindow = null;
    }

    @Override
    public void l10lo1lo001ool1l() {
    }

    @Override
    public void l1ll111lll0ool0() {
        lastX = floatWindow.l1ol1llll010o();
        lastY = floatWindow.ll00l1ooolo();
    }

    @Override
    public void l1ol1llll010o() {
    }

    @Override
    public void ll00l1ooolo() {
        AppSettings.getInstance().showToast(StringDecryptor.decrypt(""));
    }

    public boolean requestShowWindow() {
        if (floatWindow != null && floatWindow.ll01ll1o10()) return false;
        App.getHandler().post(() -> showWindow());
        return true;
    }

    public void refreshFloatView() {
        if (floatView != null) floatView.onShow();
    }

    public boolean showWindowOnResume() {
        requestShowWindow();
        return true;
    }

    public boolean isWindowShowing() {
        if (floatWindow == null) return false;
        return floatWindow.ll01ll1o10();
    }

    public void updateFloatView() {
        if (floatView != null) floatView.onHide();
    }

    public void restoreFlagsLater() {
        App.getHandler().postDelayed(() -> restoreFlags(), 1000);
    }

    public void removeWindowIfAttached() {
        if (floatWindow == null) return;
        tryRemoveWindow();
    }

    public void logAndRestoreFlags() {
        appendLogAsync(StringDecryptor.decrypt("") + TimeFormatter.format(new Date()) + StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        App.getHandler().postDelayed(() -> restoreFlagsAfterDelay(), 1000);
    }

    @Override
    public void o0olo1loo0() {
    }

    @Override
    public void oloo011lo() {
    }

    public void logIfNotEmpty(String text, String color) {
        if (text != null && text.length() > 0) appendLogAsync(text, color);
    }

    public boolean waitForOverlayPermission(int timeoutSeconds) {
        if (hasOverlayPermission()) return true;
        int timeoutMs = timeoutSeconds * 1000;
        FloatActivity.l0oo000llo(App.getContext(), new com.yhao.floatwindow.l1ll111lll0ool0() {
            @Override
            public void l1ol1llll010o() {
            }

            @Override
            public void ll00l1ooolo() {
            }
        });
        int elapsed = 0;
        boolean granted = hasOverlayPermission();
        // poll once per second until the permission is granted or the timeout has passed
        do {
            if (granted) {
                return granted;
            }
            elapsed += 1000;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            granted = hasOverlayPermission();
        } while (elapsed < timeoutMs);
        return granted;
    }

    public void setNotTouchable() {
        if (floatWindow != null && floatWindow.oo110000oo01101() != null) {
            // the overlay lets touches pass through to the windows below
            floatWindow.oo110000oo01101().flags = floatWindow.oo110000oo01101().flags | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            floatWindow.l10lo1lo001ool1l();
            if (floatView != null) refreshFloatView();
        }
    }
}
