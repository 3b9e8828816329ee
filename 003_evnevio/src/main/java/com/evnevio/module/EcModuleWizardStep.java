/*
 * Builds the template-choice panel used by both the plain and the mixed project wizards. The
 * choice is kept in the static field ProjectUtils.PROJECT_TEMPLATE_TYPE, not in the step itself,
 * so updateDataModel has nothing to do. Building a panel resets that field to the native JS
 * template.
 */
package com.evnevio.module;

import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.components.JBRadioButton;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EcModuleWizardStep extends ModuleWizardStep {
    static Logger logger = LoggerFactory.getLogger(EcModuleWizardStep.class);


    @Override
    public JComponent getComponent() {
        return createPanel("请选择项目模板:");
    }

    @Override
    public void updateDataModel() {

    }


    /**
     * Static so that other wizard steps can reuse the same panel with their own heading. The state
     * is global, so every panel built overwrites the same field, and the panel built last decides
     * the starting value.
     */
    public static JPanel createPanel(String title) {
        // Concatenating with an empty string turns a null title into the text "null".
        JLabel label = new JLabel("" + title);
        // Grouping the buttons makes them mutually exclusive, so picking one deselects the button
        // that was picked before.
        ButtonGroup bg = new ButtonGroup();
        // Starts selected, but its listener is attached later, so no event fires: the field is set
        // here to the template shown as selected.
        JBRadioButton jsNativeTemplate = new JBRadioButton("原生JS UI模板", true);
        ProjectUtils.PROJECT_TEMPLATE_TYPE = ProjectUtils.PROJECT_NATIVE_JS;
        JBRadioButton helloWorldNativeTemplate = new JBRadioButton("原生UI 单标签模板");
        JBRadioButton tabNativeTemplate = new JBRadioButton("原生UI 多标签模板");
        JBRadioButton tabH5MetreUiTemplate = new JBRadioButton("(推荐)H5 扁平化 MetreUI 多标签模板");
        JBRadioButton tabH5FrozenUiTemplate = new JBRadioButton("H5 FrozenUI 多标签模板");
        JBRadioButton tabH5WeuiTemplate = new JBRadioButton("H5 WeUI 多标签模板");
        JBRadioButton cloudTemplate = new JBRadioButton("云控脚本模板");
        // Eight rows, one for the label and one for each of the seven radio buttons, stacked in a
        // single column.
        GridLayout grid = new GridLayout(8, 1);
        JBPanel jbPanel = new JBPanel(grid);
        jbPanel.add(label);
        jbPanel.add(jsNativeTemplate);
        jbPanel.add(helloWorldNativeTemplate);
        jbPanel.add(tabNativeTemplate);
        jbPanel.add(tabH5MetreUiTemplate);
        jbPanel.add(tabH5FrozenUiTemplate);
        jbPanel.add(tabH5WeuiTemplate);
        jbPanel.add(cloudTemplate);
        bg.add(jsNativeTemplate);
        bg.add(helloWorldNativeTemplate);
        bg.add(tabNativeTemplate);
        bg.add(tabH5MetreUiTemplate);
        bg.add(tabH5FrozenUiTemplate);
        bg.add(tabH5WeuiTemplate);
        bg.add(cloudTemplate);
        // Each listener acts only on SELECTED events. For example, when H5 WeUI is clicked after
        // the default, native JS receives a DESELECTED event, which is ignored, and WeUI then sets
        // the field to PROJECT_H5_WEUI_MORE_TAB, so the deselect event never overwrites the new
        // choice.
        jsNativeTemplate.addItemListener((item) -> {
            if (item.getStateChange() == ItemEvent.SELECTED) {
                ProjectUtils.PROJECT_TEMPLATE_TYPE = ProjectUtils.PROJECT_NATIVE_JS;
                logger.info("select project template : " + ProjectUtils.PROJECT_TEMPLATE_TYPE);
            }
        });
        helloWorldNativeTemplate.addItemListener((item) -> {
            if (item.getStateChange() == ItemEvent.SELECTED) {
                ProjectUtils.PROJECT_TEMPLATE_TYPE = ProjectUtils.PROJECT_NATIVE_ONE_TAB;
                logger.info("select project template : " + ProjectUtils.PROJECT_TEMPLATE_TYPE);
            }
        });
        tabNativeTemplate.addItemListener((item) -> {
            if (item.getStateChange() == ItemEvent.SELECTED) {
                ProjectUtils.PROJECT_TEMPLATE_TYPE = ProjectUtils.PROJECT_NATIVE_MORE_TAB;
                logger.info("select project template : " + ProjectUtils.PROJECT_TEMPLATE_TYPE);
            }
        });
        tabH5MetreUiTemplate.addItemListener((item) -> {
            if (item.getStateChange() == ItemEvent.SELECTED) {
                ProjectUtils.PROJECT_TEMPLATE_TYPE = ProjectUtils.PROJECT_H5_METER_MORE_TAB;
                logger.info("select project template : " + ProjectUtils.PROJECT_TEMPLATE_TYPE);
            }
        });
        tabH5FrozenUiTemplate.addItemListener((item) -> {
            if (item.getStateChange() == ItemEvent.SELECTED) {
                ProjectUtils.PROJECT_TEMPLATE_TYPE = ProjectUtils.PROJECT_H5_FROZENUI_MORE_TAB;
                logger.info("select project template : " + ProjectUtils.PROJECT_TEMPLATE_TYPE);
            }
        });
        tabH5WeuiTemplate.addItemListener((item) -> {
            if (item.getStateChange() == ItemEvent.SELECTED) {
                ProjectUtils.PROJECT_TEMPLATE_TYPE = ProjectUtils.PROJECT_H5_WEUI_MORE_TAB;
                logger.info("select project template : " + ProjectUtils.PROJECT_TEMPLATE_TYPE);
            }
        });
        cloudTemplate.addItemListener((item) -> {
            if (item.getStateChange() == ItemEvent.SELECTED) {
                ProjectUtils.PROJECT_TEMPLATE_TYPE = ProjectUtils.PROJECT_CLOUD_JS;
                logger.info("select project template : " + ProjectUtils.PROJECT_TEMPLATE_TYPE);
            }
        });
        return jbPanel;
    }

}
