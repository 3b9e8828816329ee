/*
 * Keeps one lazily built floating window that shows a FloatViewHolder's view and forwards its
 * clicks to that holder. tryShowFloatWindow and hideFloatWindow only post work to the App handler,
 * so building, showing and removing happen on that handler's thread, and each returns whether it
 * posted anything. showFloatWindow builds the window on first use, and removeFloatWindow drops the
 * reference so that the next show builds a fresh window and holder. Of the listener callbacks,
 * only ll00l1ooolo does anything: it shows a toast through AppSettings.
 */
package app.util;

import android.view.View;

import com.welririx.easyclick.StringDecryptor;

public class FloatWindowManager implements com.yhao.floatwindow.l1ll111lll0ool0, com.yhao.floatwindow.l00lo0011 {
    private static FloatWindowManager instance;
    com.yhao.floatwindow.ll00l1ooolo floatWindow = null;
    private FloatViewHolder floatView = null;

    /**
     * Synchronized so that two threads making the first call at once still share one instance.
     */
    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    private void notifyFloatClick(View v) {
        if (floatView != null) {
            floatView.onClick(v);
        }
    }

    private void createFloatWindow() {
        initFloatView();
        // The start y is half of the value the helper derives from the app context, so 1920 places
        // the window at 960.
        int start_y = com.yhao.floatwindow.o01oo110ol01ol.oo110000oo01101(com.welririx.App.getContext()) / 2;
        View floatViewImageView = floatView.getView();
        com.yhao.floatwindow.l1ol1llll010o.l0oo000llo(com.welririx.App.getContext())
                .l0oo000llo(StringDecryptor.decrypt(""))
                .ll01ll1o10(2)
                .l0oo000llo(floatViewImageView)
                .oo110000oo01101(start_y)
                .l0oo000llo((v) -> notifyFloatClick(v))
                .l0oo000llo(true)
                .l0oo000llo((com.yhao.floatwindow.l1ll111lll0ool0) this)
                .l0oo000llo((com.yhao.floatwindow.l00lo0011) this)
                .l0oo000llo();
        // The window is not taken from the end of the chain above but fetched back by a decrypted
        // name afterwards.
        floatWindow = com.yhao.floatwindow.l1ol1llll010o.l0oo000llo(StringDecryptor.decrypt(""));
    }

    private void initFloatView() {
        floatView = new FloatViewHolder();
    }

    private void showFloatWindow() {
        if (floatWindow == null) {
            createFloatWindow();
        }
        floatWindow.l0oo000llo();
    }

    public void removeFloatWindow() {
        if (floatWindow != null) {
            floatWindow.o0olo1loo0();
            com.yhao.floatwindow.l1ol1llll010o.oo110000oo01101(StringDecryptor.decrypt(""));
        }
        // Cleared even when it was already null, so a later show always builds a new window.
        floatWindow = null;
    }

    public boolean tryShowFloatWindow() {
        // Posts a show when there is no window or when ll01ll1o10() is false, and returns true
        // then; it does not wait for the posted work to run.
        if (floatWindow == null || !floatWindow.ll01ll1o10()) {
            com.welririx.App.getHandler().post(this::showFloatWindow);
            return true;
        }
        return false;
    }

    public boolean hideFloatWindow() {
        if (floatWindow != null) {
            // Only checks for a window at call time; if another posted removal clears it first,
            // removeFloatWindow finds null and does nothing.
            com.welririx.App.getHandler().post(this::dismissInternal);
            return true;
        }
        return false;
    }

    private void dismissInternal() {
        removeFloatWindow();
    }

    @Override
    public void l1ol1llll010o() {
    }

    @Override
    public void l0oo11ol11ooo() {
    }

    @Override
    public void l0oo000llo(int x, int y) {
    }

    @Override
    public void l1ll111lll0ool0() {
    }

    @Override
    public void l10lo1lo001ool1l() {
    }

    @Override
    public void ll00l1ooolo() {
        AppSettings.getInstance().showToast(StringDecryptor.decrypt(""));
    }

    @Override
    public void l0l01o1olool0() {
    }

    @Override
    public void o0olo1loo0() {
    }

    @Override
    public void oloo011lo() {
    }
}
