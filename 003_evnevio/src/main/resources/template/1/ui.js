// 界面入口: 显示 layout 目录里的参数设置页
function main() {
    ui.layout("参数设置", "main.xml");
}

main();
