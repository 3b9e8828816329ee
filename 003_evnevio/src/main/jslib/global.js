// 脚本里可直接调用的全局函数 (声明, 供编辑时提示; 由设备上的脚本引擎实现)

/**
 * 输出一行调试日志到运行日志窗口
 * @param {string} msg 日志内容
 */
function logd(msg) {
}

/**
 * 在设备上显示一条短提示
 * @param {string} msg 提示内容
 */
function toast(msg) {
}

/**
 * 暂停执行
 * @param {number} ms 毫秒
 */
function sleep(ms) {
}

/**
 * 读界面参数: 原生布局里 tag 为 key 的控件, 或 H5 页面里 name 为 key 的控件的值
 * @param {string} key 参数名
 * @return {string} 参数值, 没有时为空字符串
 */
function readConfigString(key) {
}
