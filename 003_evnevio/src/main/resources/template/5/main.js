// 脚本入口: 读界面里填的参数, 然后执行
function main() {
    var name = readConfigString("name");
    var loop = readConfigString("loop") == "true";
    do {
        logd("Hello " + name);
        toast("Hello " + name);
        sleep(1000);
    } while (loop);
    logd("脚本执行结束");
}

main();
