// 界面入口: 每个 H5 页面一个标签
function main() {
    ui.layout("参数设置", "main.html");
    ui.layout("使用说明", "intr.html");
    ui.layout("其他", "other.html");
}

main();
