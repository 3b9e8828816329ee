package app.util;

import com.welririx.easyclick.StringDecryptor;

import java.util.regex.Matcher;

public abstract class AbstractHeaderParser extends com.koushikdutta.async.oo11001ol1 implements CompletionCallback, CommandSession {
    private SettingsSource headers = new SettingsSource();

    @Override
    public SettingsSource getHeaders() {
        return headers;
    }

    private String statusLine;

    public String getStatusLine() {
        return statusLine;
    }

    @Override
    public boolean l0l01o1olool0() {
        return socket.l0l01o1olool0();
    }

    protected AsyncLoader createBody(SettingsSource headers) {
        return null;
    }

    Matcher matcher;

    com.koushikdutta.async.l10lo1lo001ool1l socket;

    void attachSocket(com.koushikdutta.async.l10lo1lo001ool1l socket) {
        this.socket = socket;

        com.koushikdutta.async.loo1loo111o liner = new com.koushikdutta.async.loo1loo111o();
        this.socket.l0oo000llo(liner);
        liner.l0oo000llo(lineCallback);
        this.socket.oo110000oo01101(new CompletionCallback.NullCallback());
    }

    @Override
    public void l0oo000llo(NoOpCallback handler) {
        socket.l0oo000llo(handler);
    }

    @Override
    public com.koushikdutta.async.l10lo1lo001ool1l l0oo11ol11ooo() {
        return socket;
    }

    @Override
    public NoOpCallback l10lo1lo001ool1l() {
        return socket.l10lo1lo001ool1l();
    }

    @Override
    public void l1ll111lll0ool0() {
        socket.l1ll111lll0ool0();
    }

    AsyncLoader body;
    String protocol;

    @Override
    public String getProtocol() {
        return protocol;
    }

    @Override
    public AsyncLoader getBody() {
        return body;
    }

    @Override
    public void oloo011lo() {
        socket.oloo011lo();
    }

    private CompletionCallback completionHandler = new CompletionCallback() {
        @Override
        public void onCompleted(Exception e) {
            AbstractHeaderParser.this.onCompleted(e);
        }
    };

    @Override
    public void onCompleted(Exception e) {
        l0oo000llo(e);
    }

    protected abstract void onHeadersComplete();

    protected void logLine() {
        System.out.println(StringDecryptor.decrypt(""));
    }

    com.koushikdutta.async.loo1loo111o.l0oo000llo lineCallback = new com.koushikdutta.async.loo1loo111o.l0oo000llo() {
        @Override
        public void l0oo000llo(String line) {
            try {
                if (statusLine == null) {
                    statusLine = line;
                    if (statusLine.contains(StringDecryptor.decrypt(""))) {
                        return;
                    }
                    logLine();
                    socket.l0oo000llo((NoOpCallback) null);
                    return;
                }
                if ("\r".equals(line)) {
                    com.koushikdutta.async.l1ll111lll0ool0 emitter = HttpBodyUtil.getBodyDecoder(socket, RequestProtocol.DEFAULT, headers, true);

                    body = HttpBodyUtil.getBody(emitter, completionHandler, headers);
                    if (body == null) {
                        body = createBody(headers);
                        if (body == null) {
                            body = new StringBody(headers.get(StringDecryptor.decrypt("")));
                        }
                    }
                    body.handleRequest(emitter, completionHandler);

                    onHeadersComplete();
                }
                else {
                    headers.addLine(line);
                }
            } catch (Exception ex) {
                onCompleted(ex);
            }
        }
    };

    @Override
    public String toString() {
        SettingsSource headers = this.headers;
        if (headers == null)
            return super.toString();
        return headers.toPrefixString(statusLine);
    }
}
