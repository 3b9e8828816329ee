// 云控脚本入口: 任务由云控端写进配置 (task), 执行完等下一个
function main() {
    while (true) {
        var task = readConfigString("task");
        if (task) {
            logd("执行云控任务: " + task);
        }
        sleep(5000);
    }
}

main();
