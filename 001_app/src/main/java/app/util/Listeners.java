package app.util;

public interface Listeners {

    interface Listener {
        void onEvent(String name, Object data);
    }
}
