package com.welririx.abtest.testcase.callback;

/**
 * 脚本执行状态回调
 */
public interface ScriptStatusListener {
    void onScriptStartExec(String id);

    void onScriptEndExec(String id, String script);

    void onScriptFail(String id, String exception);
}
