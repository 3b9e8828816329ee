// 界面入口: 两个标签页, 点 "开始运行" 启动 main.js
function main() {
    ui.layout("参数设置", "main.xml");
    ui.layout("其他", "main2.xml");
    ui.setEvent("start", "click", function () {
        ui.start();
    });
}

main();
