package com.welririx.abtest.testcase.callback;

/**
 * 用例状态通知
 */
public interface TestCaseStatusNoticeListener {
    void onScriptStartExec(String id);

    void onScriptEndExec(String id);

    void onScriptFail(String id);

    void onServerStatusChange(boolean available);
}
