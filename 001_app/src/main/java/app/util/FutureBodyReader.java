package app.util;

public class FutureBodyReader {
    public ChainedFuture<com.koushikdutta.async.l0oo11ol11ooo> readBody(final com.koushikdutta.async.l1ll111lll0ool0 emitter) {
        final com.koushikdutta.async.l0oo11ol11ooo result = new com.koushikdutta.async.l0oo11ol11ooo();
        final SimpleFuture<com.koushikdutta.async.l0oo11ol11ooo> ret = new SimpleFuture<com.koushikdutta.async.l0oo11ol11ooo>() {
            @Override
            protected void cancelCleanup() {
                emitter.l1ol1llll010o();
            }
        };
        emitter.l0oo000llo(new NoOpCallback() {
            @Override
            public void onDataAvailable(com.koushikdutta.async.l1ll111lll0ool0 source, com.koushikdutta.async.l0oo11ol11ooo bb) {
                bb.l0oo000llo(result);
            }
        });
        emitter.oo110000oo01101(new CompletionCallback() {
            @Override
            public void onCompleted(Exception ex) {
                if (ex != null) {
                    ret.setException(ex);
                    return;
                }
                try {
                    ret.setValue(result);
                } catch (Exception e) {
                    ret.setException(e);
                }
            }
        });
        return ret;
    }
}
