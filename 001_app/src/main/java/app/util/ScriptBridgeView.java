package app.util;

import android.content.Context;

import com.welririx.abtest.js.wrapper.ImportLib;
import com.welririx.easyclick.StringDecryptor;

public class ScriptBridgeView extends BackgroundWorker {

    ModuleImportLib importLib;

    public ScriptBridgeView(Context context, int interval) {
        super(context, interval);
    }

    @Override
    protected void doWork() {
        ActionContext ctx = new ActionContext();

        importLib = new ModuleImportLib();

        moduleRegistry.register(StringDecryptor.decrypt(""), new HeaderAction(ctx));
        moduleRegistry.registerHandler(StringDecryptor.decrypt(""), new ActionHandler(ctx));
        moduleRegistry.register(StringDecryptor.decrypt(""), new ActionHandler(ctx));
        moduleRegistry.registerHandler(StringDecryptor.decrypt(""), new ActionDispatcher2(ctx,importLib));
        moduleRegistry.registerHandler(StringDecryptor.decrypt(""), new InputCommandHandler(ctx));
        moduleRegistry.registerHandler(StringDecryptor.decrypt(""), new ModuleHandlerE(ctx));
        moduleRegistry.registerHandler(StringDecryptor.decrypt(""), new JsonBodyParser(ctx));
        moduleRegistry.registerHandler(StringDecryptor.decrypt(""), new ModuleHandlerG(ctx));
        moduleRegistry.registerHandler(StringDecryptor.decrypt(""), new ModuleHandlerH(ctx));
        moduleRegistry.registerHandler(StringDecryptor.decrypt(""), new DefaultJsonResponse(ctx));
        moduleRegistry.registerHandler(StringDecryptor.decrypt(""), new JsonResponseHandler(ctx));
        moduleRegistry.registerHandler(StringDecryptor.decrypt(""), new ModuleHandlerK(ctx));


    }

    @Override
    protected String getThreadName() {
        return StringDecryptor.decrypt("");
    }

    public static class ModuleImportLib extends ImportLib {
        @Override
        public boolean addLocalModule(String s) {
            return false;
        }

        @Override
        public boolean addLocalPlugin(String s) {
            return false;
        }
    }

}
