// 脚本入口: 按参数设置页的名字和次数执行
function main() {
    var name = readConfigString("name");
    var count = parseInt(readConfigString("count")) || 1;
    for (var i = 1; i <= count; i++) {
        logd("第 " + i + " 次: Hello " + name);
        sleep(1000);
    }
    toast("执行完成");
}

main();
