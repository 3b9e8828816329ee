// 云控脚本没有界面页面: 打开后直接启动 main.js
function main() {
    ui.start();
}

main();
