// 界面函数 (声明, 供编辑时提示; 由设备上的脚本引擎实现), 在 layout/ui.js 里调用

var ui = {
    /**
     * 加一个标签页, 显示 layout 目录里的页面
     * @param {string} title 标签标题
     * @param {string} file 页面文件: 原生布局 *.xml 或 H5 页面 *.html
     */
    layout: function (title, file) {
    },

    /**
     * 给原生布局里 tag 为 tag 的控件设事件
     * @param {string} tag 控件的 tag
     * @param {string} event 事件名, 如 "click"
     * @param {function} callback 事件发生时调用
     */
    setEvent: function (tag, event, callback) {
    },

    /**
     * 启动脚本 (js/main.js)
     */
    start: function () {
    }
};
