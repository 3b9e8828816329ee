// The IDE host stand-in's window (in place of the IntelliJ Platform, which is not served). Args: [project
// folder]. A frame with one menu per plugin.xml <group>, File (New Project..., Open...) and Build menus, the
// open project's module list (the actions' MODULE / MODULE_CONTEXT_ARRAY selection), the tool windows as
// tabs and a status bar for background tasks. Everything runs through PluginHost, as tests do.
package com.intellij.idea;

import com.intellij.ide.util.projectWizard.ModuleBuilder;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.module.ModuleTypeManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.task.ProjectTaskManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public final class Main {
    private static volatile JFrame frame;
    private static JLabel status;
    private static JTabbedPane tabs;
    private static final DefaultListModel<Module> MODULES = new DefaultListModel<>();
    private static JList<Module> moduleList;
    private static volatile Project current;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println("The host window needs a display (set DISPLAY, or run it under xvfb-run).");
            System.exit(1);
        }
        SwingUtilities.invokeAndWait(Main::createWindow);
        PluginHost.loadPlugins();
        SwingUtilities.invokeAndWait(Main::createMenus);
        if (args.length > 0) {
            File dir = new File(args[0]);
            SwingUtilities.invokeLater(() -> open(dir));
        }
    }

    /** The host window, or null when none is open (unit-test mode). */
    public static JFrame frame() {
        return frame;
    }

    /** Shows a background task's text in the status bar. */
    public static void status(String text) {
        if (frame != null) {
            SwingUtilities.invokeLater(() -> status.setText(text));
        }
    }

    /** Adds the tab of a tool window registered for the open project. */
    public static void toolWindowRegistered(ToolWindow window) {
        if (frame != null) {
            SwingUtilities.invokeLater(() -> {
                if (window.getProject() == current && tabs.indexOfComponent(window.getComponent()) < 0) {
                    tabs.addTab(window.getId(), window.getComponent());
                }
            });
        }
    }

    /** Selects the tab of a tool window. */
    public static void showToolWindow(ToolWindow window) {
        if (frame != null) {
            SwingUtilities.invokeLater(() -> {
                int i = tabs.indexOfComponent(window.getComponent());
                if (i >= 0) {
                    tabs.setSelectedIndex(i);
                }
            });
        }
    }

    private static void createWindow() {
        JFrame f = new JFrame("IDE host");
        f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        moduleList = new JList<>(MODULES);
        moduleList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        moduleList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
                Module m = (Module) value;
                return super.getListCellRendererComponent(list, m.getName() + "   (" + m.getModuleTypeName() + ")", index, selected, focus);
            }
        });
        JPanel modules = new JPanel(new BorderLayout());
        JLabel title = new JLabel("Modules (the selection is the actions' module)");
        title.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
        modules.add(title, BorderLayout.NORTH);
        modules.add(new JScrollPane(moduleList), BorderLayout.CENTER);
        tabs = new JTabbedPane();
        tabs.addChangeListener(e -> {
            Component selected = tabs.getSelectedComponent();
            Project p = current;
            if (selected == null || p == null) {
                return;
            }
            for (String id : ToolWindowManager.getInstance(p).getToolWindowIds()) {
                ToolWindow w = ToolWindowManager.getInstance(p).getToolWindow(id);
                if (w.getComponent() == selected) {
                    try {
                        w.createContent();
                    } catch (Throwable t) {
                        failed("tool window " + id, t);
                    }
                }
            }
        });
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, modules, tabs);
        split.setDividerLocation(220);
        status = new JLabel(" ");
        status.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        f.getContentPane().add(split, BorderLayout.CENTER);
        f.getContentPane().add(status, BorderLayout.SOUTH);
        f.setSize(1100, 800);
        f.setLocationRelativeTo(null);
        f.setVisible(true);
        frame = f;
    }

    private static void createMenus() {
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("File");
        file.add(item("New Project...", Main::newProject));
        file.add(item("Open...", () -> {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
                open(chooser.getSelectedFile());
            }
        }));
        file.addSeparator();
        file.add(item("Exit", () -> System.exit(0)));
        bar.add(file);
        JMenu build = new JMenu("Build");
        build.add(item("Build Project", Main::buildProject));
        bar.add(build);
        for (PluginHost.Group group : PluginHost.groups()) {
            JMenu menu = new JMenu(group.text);
            Map<JMenuItem, AnAction> items = new LinkedHashMap<>();
            for (String id : group.actionIds) {
                AnAction action = PluginHost.action(id);
                JMenuItem mi = item(action.getTemplateText(), () -> PluginHost.perform(action, current, selection()));
                items.put(mi, action);
                menu.add(mi);
            }
            menu.addMenuListener(new MenuListener() {
                @Override
                public void menuSelected(MenuEvent e) {
                    items.forEach((mi, action) -> {
                        try {
                            Presentation p = PluginHost.update(action, current, selection());
                            mi.setText(p.getText());
                            mi.setVisible(p.isVisible());
                        } catch (Throwable t) {
                            failed("update of " + action.getClass().getName(), t);
                        }
                    });
                }

                @Override
                public void menuDeselected(MenuEvent e) {
                }

                @Override
                public void menuCanceled(MenuEvent e) {
                }
            });
            bar.add(menu);
        }
        frame.setJMenuBar(bar);
        frame.revalidate();
    }

    private static JMenuItem item(String text, Runnable run) {
        JMenuItem mi = new JMenuItem(text);
        mi.addActionListener(e -> {
            try {
                run.run();
            } catch (Throwable t) {
                failed(mi.getText(), t);
            }
        });
        return mi;
    }

    private static void failed(String what, Throwable t) {
        t.printStackTrace();
        status(what + " failed: " + t);
    }

    private static Module[] selection() {
        return moduleList.getSelectedValuesList().toArray(new Module[0]);
    }

    private static void open(File dir) {
        try {
            show(PluginHost.openProject(dir));
        } catch (Throwable t) {
            failed("open " + dir, t);
        }
    }

    private static void show(Project project) {
        current = project;
        frame.setTitle("IDE host - " + project.getName() + " [" + project.getBasePath() + "]");
        MODULES.clear();
        for (Module m : ModuleManager.getInstance(project).getModules()) {
            MODULES.addElement(m);
        }
        if (!MODULES.isEmpty()) {
            moduleList.setSelectedIndex(0);
        }
        tabs.removeAll();
        ToolWindowManager manager = ToolWindowManager.getInstance(project);
        for (String id : manager.getToolWindowIds()) {
            tabs.addTab(id, manager.getToolWindow(id).getComponent());
        }
    }

    private static void buildProject() {
        Project p = current;
        if (p == null) {
            JOptionPane.showMessageDialog(frame, "Open a project first.");
            return;
        }
        ToolWindowManager.getInstance(p).getToolWindow(PluginHost.BUILD).show(null);
        status("Building " + p.getName() + "...");
        ProjectTaskManager.getInstance(p).buildAllModules(result -> status("Build finished: " + result.getErrors() + " error(s)"));
    }

    /** File > New Project...: pick a module type, fill its wizard pages, a folder and a name. */
    private static void newProject() {
        List<ModuleType<?>> types = new ArrayList<>(Arrays.asList(ModuleTypeManager.getInstance().getRegisteredTypes()));
        if (types.isEmpty()) {
            JOptionPane.showMessageDialog(frame, "No module type is registered.");
            return;
        }
        types.sort(Comparator.comparingInt((ModuleType<?> t) -> t.createModuleBuilder().getWeight()).reversed());
        JList<ModuleType<?>> typeList = new JList<>(types.toArray(new ModuleType<?>[0]));
        typeList.setSelectedIndex(0);
        typeList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
                ModuleType<?> t = (ModuleType<?>) value;
                super.getListCellRendererComponent(list, t.getName(), index, selected, focus);
                setIcon(t.getNodeIcon(false));
                setToolTipText(t.getDescription());
                return this;
            }
        });
        if (JOptionPane.showConfirmDialog(frame, new JScrollPane(typeList), "New Project: module type",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION || typeList.getSelectedValue() == null) {
            return;
        }
        ModuleType<?> type = typeList.getSelectedValue();
        ModuleBuilder builder = type.createModuleBuilder();
        ModuleWizardStep[] steps = PluginHost.wizardSteps(builder);
        JPanel pages = new JPanel();
        pages.setLayout(new BoxLayout(pages, BoxLayout.Y_AXIS));
        for (ModuleWizardStep step : steps) {
            pages.add(step.getComponent());
        }
        JTextField folder = new JTextField(new File(System.getProperty("user.home"), "untitled").getPath(), 30);
        JTextField name = new JTextField("untitled", 30);
        JButton browse = new JButton("Browse...");
        browse.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
                folder.setText(chooser.getSelectedFile().getPath());
            }
        });
        JPanel where = new JPanel(new GridLayout(2, 1));
        JPanel folderRow = new JPanel(new BorderLayout());
        folderRow.add(new JLabel("Project folder: "), BorderLayout.WEST);
        folderRow.add(folder, BorderLayout.CENTER);
        folderRow.add(browse, BorderLayout.EAST);
        JPanel nameRow = new JPanel(new BorderLayout());
        nameRow.add(new JLabel("Module name: "), BorderLayout.WEST);
        nameRow.add(name, BorderLayout.CENTER);
        where.add(folderRow);
        where.add(nameRow);
        JPanel all = new JPanel(new BorderLayout(0, 8));
        JScrollPane pagesScroll = new JScrollPane(pages);
        pagesScroll.setPreferredSize(new Dimension(560, 320));
        all.add(pagesScroll, BorderLayout.CENTER);
        all.add(where, BorderLayout.SOUTH);
        if (JOptionPane.showConfirmDialog(frame, all, "New Project: " + type.getName(),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        if (folder.getText().trim().isEmpty() || name.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(frame, "A project folder and a module name are needed.");
            return;
        }
        try {
            show(PluginHost.createProject(type, builder, steps, new File(folder.getText().trim()), name.getText().trim()));
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(frame, e.getMessage(), "New Project", JOptionPane.ERROR_MESSAGE);
        }
    }
}
