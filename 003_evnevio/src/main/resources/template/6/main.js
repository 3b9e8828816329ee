// 脚本入口: 读 H5 页面里填的参数, 然后执行
function main() {
    var name = readConfigString("name");
    var city = readConfigString("city");
    var loop = readConfigString("loop") == "true";
    do {
        logd("Hello " + name + " (" + city + ")");
        sleep(1000);
    } while (loop);
    toast("执行完成");
}

main();
