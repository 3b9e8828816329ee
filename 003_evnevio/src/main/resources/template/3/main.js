// 脚本入口: 读 H5 页面里填的参数, 然后执行
function main() {
    var name = readConfigString("name");
    var loop = readConfigString("loop") == "true";
    var startTime = readConfigString("startTime");
    if (startTime) {
        logd("定时开始时间: " + startTime);
    }
    do {
        logd("Hello " + name);
        sleep(1000);
    } while (loop);
    toast("执行完成");
}

main();
