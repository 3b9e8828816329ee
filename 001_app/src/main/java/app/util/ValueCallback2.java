package app.util;

interface ValueCallback2 {

    void onValue(TextCursor formId);

}
