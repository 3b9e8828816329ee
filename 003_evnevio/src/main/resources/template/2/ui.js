// 界面入口: 每个页面一个标签
function main() {
    ui.layout("参数设置", "main.xml");
    ui.layout("使用说明", "intr.xml");
    ui.layout("其他", "other.xml");
}

main();
