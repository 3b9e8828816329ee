/*
 * Collects packaging parameters for a module in one scrollable form: file paths for the template
 * APK, app icon and splash logo, text values such as package name, app name, producer, password,
 * version and colour, and choice boxes for the packaged app's default settings. The constructor
 * stores the module and calls init(), which runs createCenterPanel; that method builds the upper
 * fields, addPkgDefaultConfig appends the lower section, and reset then overwrites defaults with
 * the values held by PkgConfigInstance for that module. Callers read the public fields after the
 * dialog closes; OK is labelled for packaging and Cancel for saving parameters.
 */
package com.evnevio.service.pkg;

import com.evnevio.settings.PkgConfigInstance;
import com.evnevio.settings.SettingConfig;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.JBTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

/**
 * 打包面板Dialog
 */
public class PkgDialog extends DialogWrapper {

    /**
     * 工程
     */
    Module module;

    /**
     * 模板文件
     */
    public JBTextField apkTemplateTextField;
    /**
     * APP图标图片
     */
    public JBTextField iconTextField;
    /**
     * 包
     */
    public JBTextField pkgTextField;
    /**
     * 名称
     */
    public JBTextField nameTextField;
    /**
     * 开屏logo
     */
    public JBTextField splashLogoTextField;
    /**
     * 生产者
     */
    public JBTextField producerTextField;
    /**
     * 主体色
     */
    public JBTextField mainColorField;

    /**
     * 加密密码
     */
    public JBTextField enc_pwdTextField;
    /**
     * 源码编译类型：js、dex
     */
    public ComboBox<String> pkgSourceOption;
    /**
     * 版本代码
     */
    public JBTextField versionCodeField;
    /**
     * 版本名称
     */
    public JBTextField versionNameField;
    /**
     * 是否打包图像模块
     */
    public ComboBox<String> imageModuleBox;
    /**
     * 是否打包激活模块
     */
    public ComboBox<String> activeModuleBox;
    /**
     * 是否打包百度文字识别到APP中
     */
    public ComboBox<String> baiduOcrModuleBox;
    /**
     * 模拟器,真机
     */
    public ComboBox<String> abiTextBox;
    /**
     * 运行模式
     */
    public ComboBox<String> runningBox;
    /**
     * 开机自动启动服务
     */
    public ComboBox<String> autoStartServiceBox;
    /**
     * 日志浮窗显示
     */

    public ComboBox<String> logFloatWindowBox;
    /**
     * 启停窗口显示
     */
    public ComboBox<String> ctrlFloatWindowBox;
    /**
     * 系统设置按钮显示
     */
    public ComboBox<String> systemSettingBtnBox;
    /**
     * 远程调试
     */
    public ComboBox<String> remoteDebugBtnBox;

    /**
     * 云控显示
     */
    public ComboBox<String> ecloudSettingBtnBox;

    /**
     * 标题栏显示
     */
    public ComboBox<String> headerBarBtnBox;

    /**
     * 开始显示
     */
    public ComboBox<String> startBtnBox;

    /**
     * 程序打开即运行脚本
     */
    public ComboBox<String> autoRunScriptBox;

    /**
     * 开机自启功能即运行指定脚本
     */
    public ComboBox<String> autoRunBootScriptBox;

    /**
     * home启停脚本
     */
    public ComboBox<String> homeKeyStartStopBox;

    public PkgDialog(final Module module) {
        super(true); // use current window as parent
        // The module has to be assigned before init(), because init() runs createCenterPanel,
        // which passes this field to reset; swapping these two lines would hand reset a null
        // module.
        this.module = module;
        init();
        setTitle("打包设置");
        setOKButtonText("打包");
        setCancelButtonText("保存参数");
    }

    /**
     * 添加选择文件的事件
     * @param jbTextField
     * @param dialogPanel
     * @param img 1:图片 2:APK
     * @return
     */
    private MouseListener addMouseListenerSelectFile(final JBTextField jbTextField, final JPanel dialogPanel, final int img) {
        // Each click builds a fresh chooser whose filter depends on img: 2 keeps only .apk or .APK
        // names, 1 keeps image names, and any other value keeps every file, while folders always
        // pass so the user can navigate.
        return new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
                final JFileChooser jFileChooser = new JFileChooser();
                // With the all-files entry removed, the filter below is the only one the chooser
                // offers.
                jFileChooser.setAcceptAllFileFilterUsed(false);
                jFileChooser.addChoosableFileFilter(new FileFilter() {
                    @Override
                    public boolean accept(File f) {
                        String name = f.getName();
                        if(f.isDirectory()) {
                            return true;
                        } else if(img == 1) {
                            return name.endsWith(".jpg") || name.endsWith(".JPG") || name.endsWith(".png") || name.endsWith(".PNG") || name.endsWith(".jpeg") || name.contains(".JPEG");
                        }
                        else if(img == 2) {
                            return name.endsWith(".apk") || name.endsWith(".APK");
                        }
                        return true;
                    }

                    @Override
                    public String getDescription() {
                        return "文件";
                    }
                });
                // The chooser is modal over the form panel; only APPROVE_OPTION copies the
                // absolute path into the field, so cancelling keeps whatever was already there.
                final int x = jFileChooser.showOpenDialog(dialogPanel);
                if(x == JFileChooser.APPROVE_OPTION) {
                    final File f = jFileChooser.getSelectedFile();
                    jbTextField.setText(f.getAbsolutePath());
                }
            }

            // These four callbacks exist only to satisfy MouseListener and do nothing; the chooser
            // opens solely from mouseClicked.
            @Override
            public void mousePressed(MouseEvent e) {

            }

            @Override
            public void mouseReleased(MouseEvent e) {

            }

            @Override
            public void mouseEntered(MouseEvent e) {

            }

            @Override
            public void mouseExited(MouseEvent e) {

            }
        };
    }

    /**
     * 创建面板
     * @return 面板
     */
    @Override
    protected JComponent createCenterPanel() {
        // With a non-zero row count GridLayout ignores the column argument and derives columns
        // from the component count: 54 components over 28 rows gives 2 columns, so each label sits
        // beside its input and 27 rows are filled.
        GridLayout layout = new GridLayout(28,1);
        JPanel dialogPanel = new JBPanel(layout);
        // The grid panel is wrapped so that it can be scrolled when the dialog is smaller than the
        // 900 by 900 preferred size set below.
        JScrollPane jbScrollPane=new JBScrollPane(dialogPanel, JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JBScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        dialogPanel.setPreferredSize(new Dimension(900, 900));
        jbScrollPane.setPreferredSize(new Dimension(900, 900));

        JLabel jLabel = null;
        jLabel = new JLabel("EC APK 文件:");
        dialogPanel.add(jLabel);
        // One row with two children makes GridLayout produce two equal-width columns, placing the
        // path field and its button side by side in a single cell of the outer grid.
        JPanel apkPanel = new JPanel(new GridLayout(1,1));
        apkTemplateTextField = new JBTextField();
        apkTemplateTextField.setToolTipText("选择APK");
        apkPanel.add(apkTemplateTextField);
        JButton jButton = new JButton("选择APK");
        // Argument 2 limits this chooser to APK names, whereas the icon and splash-logo buttons
        // below pass 1 for image names.
        jButton.addMouseListener(addMouseListenerSelectFile(apkTemplateTextField, dialogPanel, 2));
        apkPanel.add(jButton);
        dialogPanel.add(apkPanel);

        jLabel = new JLabel("APP图标图片(png):");
        dialogPanel.add(jLabel);
        JPanel iconPanel = new JPanel(new GridLayout(1,1));
        iconTextField = new JBTextField();
        iconTextField.setToolTipText("选择图片");
        iconPanel.add(iconTextField);
        jButton = new JButton("选择图片");
        jButton.addMouseListener(addMouseListenerSelectFile(iconTextField, dialogPanel, 1));
        iconPanel.add(jButton);
        dialogPanel.add(iconPanel);

        jLabel = new JLabel("包名:");
        dialogPanel.add(jLabel);
        pkgTextField = new JBTextField();
        // This sample package name stays only when reset finds no stored, non-empty package name.
        pkgTextField.setText("com.pkg2.mytestapp");
        dialogPanel.add(pkgTextField);

        jLabel = new JLabel("应用名称:");
        dialogPanel.add(jLabel);
        nameTextField = new JBTextField();
        nameTextField.setText("测试程序名");
        dialogPanel.add(nameTextField);

        jLabel = new JLabel("开屏LOGO 图片:");
        dialogPanel.add(jLabel);
        JPanel logoPanel = new JPanel(new GridLayout(1,1));
        splashLogoTextField = new JBTextField();
        splashLogoTextField.setToolTipText("选择图片");
        logoPanel.add(splashLogoTextField);
        jButton = new JButton("选择图片");
        jButton.addMouseListener(addMouseListenerSelectFile(splashLogoTextField, dialogPanel, 1));
        logoPanel.add(jButton);
        dialogPanel.add(logoPanel);

        jLabel = new JLabel("开屏显示公司/个人名称:");
        dialogPanel.add(jLabel);
        producerTextField = new JBTextField();
        producerTextField.setText("");
        dialogPanel.add(producerTextField);


        jLabel = new JLabel("是否包含图像识别模块(可减小包大小):");
        dialogPanel.add(jLabel);
        imageModuleBox = new ComboBox<>();
        // The item strings are also the values reset compares against stored settings through
        // setSelectedItem, so renaming an item here stops a saved value from being restored.
        imageModuleBox.addItem("是");
        imageModuleBox.addItem("否");
        dialogPanel.add(imageModuleBox);

        jLabel = new JLabel("是否包含激活模块(可减小包大小):");
        dialogPanel.add(jLabel);
        activeModuleBox = new ComboBox<>();
        activeModuleBox.addItem("是");
        activeModuleBox.addItem("否");
        dialogPanel.add(activeModuleBox);

        // Built and filled here so that reset has a box to select a stored value in.
        baiduOcrModuleBox = new ComboBox<>();
        baiduOcrModuleBox.addItem("是");
        baiduOcrModuleBox.addItem("否");


        jLabel = new JLabel("目标机型(模拟器或者手机):");
        dialogPanel.add(jLabel);
        abiTextBox = new ComboBox<>();
        // The first item added becomes the selection, and it remains selected unless reset finds a
        // stored value matching another item.
        abiTextBox.addItem("所有");
        abiTextBox.addItem("手机");
        abiTextBox.addItem("模拟器");
        dialogPanel.add(abiTextBox);

        jLabel = new JLabel("源码加密密码(不填写为不加密):");
        dialogPanel.add(jLabel);
        // Starts empty, and reset overwrites it with the stored password even when that value is
        // empty.
        enc_pwdTextField = new JBTextField("");
        dialogPanel.add(enc_pwdTextField);

        jLabel = new JLabel("源码编译类型:");
        dialogPanel.add(jLabel);
        pkgSourceOption = new ComboBox<>();
        pkgSourceOption.addItem("js");
        pkgSourceOption.addItem("dex");
        dialogPanel.add(pkgSourceOption);


        jLabel = new JLabel("以下是打包后的环境默认设置:");
        jLabel.setBackground(Color.ORANGE);
        jLabel.setOpaque(true);
        dialogPanel.add(jLabel);
        // This blank cell pairs with the orange header so that it fills a whole row and every
        // following label and input stays in the same row of the two-column grid.
        dialogPanel.add(new JLabel());
        // Order matters: the lower-section fields must exist before reset runs, since reset writes
        // into versionCodeField, runningBox and the other boxes created there and would otherwise
        // meet null references.
        addPkgDefaultConfig(dialogPanel);
        reset(module);
        // Lays out the scroll pane immediately, after all rows and restored values are in place.
        jbScrollPane.layout();

        // The scroll pane, not the bare grid, becomes the dialog's centre content, so the
        // scrollbars come with it.
        return jbScrollPane;
    }

    /**
     * 打包后的环境默认设置
     * @param dialogPanel 面板
     */
    private void addPkgDefaultConfig(final JPanel dialogPanel) {

        // Appends label and input pairs to the same grid after the header row, each pair taking
        // one row of the two-column layout.
        JLabel jLabel = null;
        jLabel = new JLabel("版本代码(整数):");
        dialogPanel.add(jLabel);
        // These version defaults remain only when the stored version code or name is null or
        // empty.
        versionCodeField = new JBTextField("515005");
        dialogPanel.add(versionCodeField);

        jLabel = new JLabel("版本名称(字符串,类似1.0.0):");
        dialogPanel.add(jLabel);
        versionNameField = new JBTextField("5.15.5");
        dialogPanel.add(versionNameField);


        jLabel = new JLabel("运行模式:");
        dialogPanel.add(jLabel);
        runningBox = new ComboBox<>();
        runningBox.addItem("无障碍模式");
        runningBox.addItem("代理模式");
        dialogPanel.add(runningBox);


        jLabel = new JLabel("开机启动服务:");
        dialogPanel.add(jLabel);
        autoStartServiceBox = new ComboBox<>();
        // Here the first item is "no", so a fresh form starts with the service disabled; the
        // float-window and button boxes below list "yes" first and therefore start enabled.
        autoStartServiceBox.addItem("否");
        autoStartServiceBox.addItem("是");
        dialogPanel.add(autoStartServiceBox);

        jLabel = new JLabel("程序打开即运行脚本:");
        dialogPanel.add(jLabel);
        autoRunScriptBox = new ComboBox<>();
        autoRunScriptBox.addItem("否");
        autoRunScriptBox.addItem("是");
        dialogPanel.add(autoRunScriptBox);

        jLabel = new JLabel("开机运行脚本(有条件下):");
        dialogPanel.add(jLabel);
        autoRunBootScriptBox = new ComboBox<>();
        autoRunBootScriptBox.addItem("否");
        autoRunBootScriptBox.addItem("是");
        dialogPanel.add(autoRunBootScriptBox);

        jLabel = new JLabel("日志浮窗显示:");
        dialogPanel.add(jLabel);
        logFloatWindowBox = new ComboBox<>();
        logFloatWindowBox.addItem("是");
        logFloatWindowBox.addItem("否");
        dialogPanel.add(logFloatWindowBox);

        jLabel = new JLabel("启停浮窗显示:");
        dialogPanel.add(jLabel);
        ctrlFloatWindowBox = new ComboBox<>();
        ctrlFloatWindowBox.addItem("是");
        ctrlFloatWindowBox.addItem("否");
        dialogPanel.add(ctrlFloatWindowBox);


        jLabel = new JLabel("三击HOME启停脚本:");
        dialogPanel.add(jLabel);
        homeKeyStartStopBox = new ComboBox<>();
        homeKeyStartStopBox.addItem("否");
        homeKeyStartStopBox.addItem("是");
        dialogPanel.add(homeKeyStartStopBox);

        jLabel = new JLabel("显示系统设置按钮:");
        dialogPanel.add(jLabel);
        systemSettingBtnBox = new ComboBox<>();
        systemSettingBtnBox.addItem("是");
        systemSettingBtnBox.addItem("否");
        dialogPanel.add(systemSettingBtnBox);

        jLabel = new JLabel("显示远程调试按钮:");
        dialogPanel.add(jLabel);
        remoteDebugBtnBox = new ComboBox<>();
        remoteDebugBtnBox.addItem("是");
        remoteDebugBtnBox.addItem("否");
        dialogPanel.add(remoteDebugBtnBox);

        jLabel = new JLabel("显示云控按钮:");
        dialogPanel.add(jLabel);
        ecloudSettingBtnBox = new ComboBox<>();
        ecloudSettingBtnBox.addItem("是");
        ecloudSettingBtnBox.addItem("否");
        dialogPanel.add(ecloudSettingBtnBox);

        jLabel = new JLabel("显示标题栏:");
        dialogPanel.add(jLabel);
        headerBarBtnBox = new ComboBox<>();
        headerBarBtnBox.addItem("是");
        headerBarBtnBox.addItem("否");
        dialogPanel.add(headerBarBtnBox);


        jLabel = new JLabel("显示开始按钮:");
        dialogPanel.add(jLabel);
        startBtnBox = new ComboBox<>();
        startBtnBox.addItem("是");
        startBtnBox.addItem("否");
        dialogPanel.add(startBtnBox);

        jLabel = new JLabel("全局颜色值(例如#2da599):");
        dialogPanel.add(jLabel);
        // Starts empty; reset later copies the stored colour into it without checking for null or
        // empty.
        mainColorField = new JBTextField();
        dialogPanel.add(mainColorField);
    }

    /**
     * 重置
     * @param module
     */
    private void reset(final Module module) {
        // Reads the module's stored SettingConfig; when it is null the method returns at once and
        // every field keeps the default it got during construction.
        final SettingConfig settingConfig = PkgConfigInstance.getInstance(module).getSettingConfig();
        if(settingConfig == null) {
            return ;
        }
        // Most fields follow this pattern: a stored value replaces the default only when it is
        // non-null and non-empty, so an empty saved app name leaves the sample name in place.
        if(settingConfig.getAppName()!=null && settingConfig.getAppName().length()>0) {
            nameTextField.setText(settingConfig.getAppName());
        }
        // Unlike most fields, the splash-logo path is copied even when empty, so a saved empty
        // value clears the field.
        splashLogoTextField.setText(settingConfig.getLogo_path());
        if(settingConfig.get_producer_name()!=null && settingConfig.get_producer_name().length() > 0) {
            producerTextField.setText(settingConfig.get_producer_name());
        }
        if(settingConfig.getIconPath()!=null && settingConfig.getIconPath().length()>0) {
            iconTextField.setText(settingConfig.getIconPath());
        }

        if(settingConfig.getApkTemplatePath()!=null && settingConfig.getApkTemplatePath().length()>0) {
            apkTemplateTextField.setText(settingConfig.getApkTemplatePath());
        }
        if(settingConfig.getPkgName()!=null && settingConfig.getPkgName().length()>0) {
            pkgTextField.setText(settingConfig.getPkgName());
        }
        if(settingConfig.getVersion_code()!=null && settingConfig.getVersion_code().length()>0) {
            versionCodeField.setText(settingConfig.getVersion_code());
        }
        if(settingConfig.getVersion_name()!=null && settingConfig.getVersion_name().length()>0) {
            versionNameField.setText(settingConfig.getVersion_name());
        }
        if(settingConfig.getImageModule()!=null && settingConfig.getImageModule().length() > 0) {
            // The boxes are not editable, so setSelectedItem changes the selection only when the
            // stored string equals one of the items; a stored "否" selects the second entry, while
            // an unmatched value leaves the current selection as it was.
            imageModuleBox.setSelectedItem(settingConfig.getImageModule());
        }
        if(settingConfig.getActiveModule()!=null && settingConfig.getActiveModule().length() > 0) {
            activeModuleBox.setSelectedItem(settingConfig.getActiveModule());
        }
        if(settingConfig.getBaiduOcrModel()!=null && settingConfig.getBaiduOcrModel().length()>0) {
            baiduOcrModuleBox.setSelectedItem(settingConfig.getBaiduOcrModel());
        }
        if(settingConfig.getAbiSet()!=null && settingConfig.getAbiSet().length()>0) {
            abiTextBox.setSelectedItem(settingConfig.getAbiSet());
        }
        if(settingConfig.getRunning_mode()!=null && settingConfig.getRunning_mode().length()>0) {
            runningBox.setSelectedItem(settingConfig.getRunning_mode());
        }
        if(settingConfig.getPkg_source_option()!=null && settingConfig.getPkg_source_option().length()>0) {
            pkgSourceOption.setSelectedItem(settingConfig.getPkg_source_option());
        }

        // Copied without checks, so an empty stored password leaves the field blank.
        enc_pwdTextField.setText(settingConfig.getEnc_pwd());

        if(settingConfig.getAuto_start_service()!=null && settingConfig.getAuto_start_service().length()>0) {
            autoStartServiceBox.setSelectedItem(settingConfig.getAuto_start_service());
        }

        if(settingConfig.getLog_float_window()!=null && settingConfig.getLog_float_window().length()>0) {
            logFloatWindowBox.setSelectedItem(settingConfig.getLog_float_window());
        }

        if(settingConfig.getCtrl_float_window()!=null && settingConfig.getCtrl_float_window().length()>0) {
            ctrlFloatWindowBox.setSelectedItem(settingConfig.getCtrl_float_window());
        }
        if(settingConfig.getHome_key_start_stop()!=null && settingConfig.getHome_key_start_stop().length() > 0) {
            homeKeyStartStopBox.setSelectedItem(settingConfig.getHome_key_start_stop());
        }

        if(settingConfig.getShow_system_setting_btn()!=null && settingConfig.getShow_system_setting_btn().length()>0) {
            systemSettingBtnBox.setSelectedItem(settingConfig.getShow_system_setting_btn());
        }
        if(settingConfig.getShow_remote_debug_btn()!=null && settingConfig.getShow_remote_debug_btn().length()>0) {
            remoteDebugBtnBox.setSelectedItem(settingConfig.getShow_remote_debug_btn());
        }
        if(settingConfig.getShow_ecloud_setting_btn()!=null && settingConfig.getShow_ecloud_setting_btn().length()>0) {
            ecloudSettingBtnBox.setSelectedItem(settingConfig.getShow_ecloud_setting_btn());
        }
        if(settingConfig.getShow_header_bar()!=null && settingConfig.getShow_header_bar().length()>0) {
            headerBarBtnBox.setSelectedItem(settingConfig.getShow_header_bar());
        }
        if(settingConfig.getShow_start_btn()!=null && settingConfig.getShow_start_btn().length()>0) {
            startBtnBox.setSelectedItem(settingConfig.getShow_start_btn());
        }
        // Copied without a null or empty check, in the same way as the logo path and password.
        mainColorField.setText(settingConfig.getMainColor());

        if(settingConfig.getAuto_run_script()!=null && settingConfig.getAuto_run_script().length()>0) {
            autoRunScriptBox.setSelectedItem(settingConfig.getAuto_run_script());
        }

        if(settingConfig.getAuto_run_boot_script()!=null && settingConfig.getAuto_run_boot_script().length()>0) {
            autoRunBootScriptBox.setSelectedItem(settingConfig.getAuto_run_boot_script());
        }
    }


}
