// 脚本入口: 读两个标签页里的参数后执行
function main() {
    var name = readConfigString("name");
    var loop = readConfigString("loop") == "true";
    var interval = parseInt(readConfigString("interval")) || 1000;
    do {
        logd("Hello " + name);
        sleep(interval);
    } while (loop);
    toast("执行完成");
}

main();
