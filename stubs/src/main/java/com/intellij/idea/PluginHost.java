// The IDE host stand-in's core (in place of the IntelliJ Platform, which is not served): reads every
// META-INF/plugin.xml on the classpath, starts its application components, keeps its actions, module
// types, tool windows and startup activities, opens project folders and creates new projects through a
// registered module type. The host window (Main) and tests use the same methods.
package com.intellij.idea;

import com.intellij.ide.util.projectWizard.ModuleBuilder;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.module.ModuleTypeManager;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.terminal.JBTerminalPanel;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class PluginHost {
    public static final String TERMINAL = "Terminal";
    public static final String BUILD = "Build";

    private static boolean loaded;
    private static final Map<String, AnAction> ACTIONS = new LinkedHashMap<>();
    private static final List<Group> GROUPS = new ArrayList<>();
    private static final List<ToolWindowEP> TOOL_WINDOWS = new ArrayList<>();
    private static final List<Class<?>> STARTUP_ACTIVITIES = new ArrayList<>();
    private static final Map<String, Project> PROJECTS = new HashMap<>();
    private static final Map<Project, JTextArea> BUILD_OUTPUT = new HashMap<>();

    /** A <group> of plugin.xml: one menu of the host window. */
    static final class Group {
        final String text;
        final List<String> actionIds = new ArrayList<>();

        Group(String text) {
            this.text = text;
        }
    }

    /** A <toolWindow> of plugin.xml; its factory is made on the first use. */
    private static final class ToolWindowEP {
        final String id;
        final Class<?> factoryClass;
        final ToolWindowAnchor anchor;
        ToolWindowFactory factory;

        ToolWindowEP(String id, Class<?> factoryClass, ToolWindowAnchor anchor) {
            this.id = id;
            this.factoryClass = factoryClass;
            this.anchor = anchor;
        }

        synchronized ToolWindowFactory factory() {
            if (factory == null) {
                factory = (ToolWindowFactory) newInstance(factoryClass);
            }
            return factory;
        }
    }

    private PluginHost() {
    }

    /**
     * The IDE's unit-test mode: no host window is open (tests, or no display). Dialogs then open no
     * window and answer with the test hooks, and tasks and builds run on the calling thread.
     */
    public static boolean isUnitTestMode() {
        return GraphicsEnvironment.isHeadless() || Main.frame() == null;
    }

    /** Reads every META-INF/plugin.xml on the classpath and starts the application components; once. */
    public static synchronized void loadPlugins() {
        if (loaded) {
            return;
        }
        loaded = true;
        List<Element> roots = new ArrayList<>();
        try {
            Enumeration<URL> urls = loader().getResources("META-INF/plugin.xml");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                try (InputStream in = url.openStream()) {
                    roots.add(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read plugin.xml", e);
        }
        for (Element root : roots) {
            for (Element extensions : children(root, "extensions")) {
                for (Element ext : children(extensions, null)) {
                    switch (ext.getTagName()) {
                        case "moduleType": {
                            Object type = create(ext.getAttribute("implementationClass"), "module type " + ext.getAttribute("id"));
                            if (type != null) {
                                ModuleTypeManager.getInstance().registerModuleType((ModuleType<?>) type);
                            }
                            break;
                        }
                        case "toolWindow": {
                            Class<?> c = load(ext.getAttribute("factoryClass"), "tool window " + ext.getAttribute("id"));
                            if (c != null) {
                                TOOL_WINDOWS.add(new ToolWindowEP(ext.getAttribute("id"), c, ToolWindowAnchor.fromText(ext.getAttribute("anchor"))));
                            }
                            break;
                        }
                        case "postStartupActivity": {
                            Class<?> c = load(ext.getAttribute("implementation"), "startup activity");
                            if (c != null) {
                                STARTUP_ACTIVITIES.add(c);
                            }
                            break;
                        }
                        default:
                            System.out.println("[host] plugin.xml extension <" + ext.getTagName() + "> is not served by this host");
                    }
                }
            }
        }
        for (Element root : roots) {
            for (Element components : children(root, "application-components")) {
                for (Element component : children(components, "component")) {
                    for (Element impl : children(component, "implementation-class")) {
                        Object c = create(impl.getTextContent().trim(), "application component");
                        try {
                            if (c != null) {
                                ((ApplicationComponent) c).initComponent();
                            }
                        } catch (RuntimeException | LinkageError e) {
                            System.out.println("[host] application component " + c.getClass().getName() + " failed to start: " + e);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        for (Element root : roots) {
            for (Element actions : children(root, "actions")) {
                for (Element g : children(actions, "group")) {
                    Group group = new Group(g.getAttribute("text"));
                    for (Element a : children(g, "action")) {
                        String id = a.getAttribute("id");
                        AnAction action = (AnAction) create(a.getAttribute("class"), "action " + id);
                        if (action == null) {
                            continue;
                        }
                        if (a.hasAttribute("text")) {
                            action.getTemplatePresentation().setText(a.getAttribute("text"));
                        }
                        ACTIONS.put(id, action);
                        group.actionIds.add(id);
                    }
                    GROUPS.add(group);
                }
            }
        }
    }

    static synchronized List<Group> groups() {
        return new ArrayList<>(GROUPS);
    }

    /** The action registered under id in plugin.xml, or null. */
    public static synchronized AnAction action(String id) {
        return ACTIONS.get(id);
    }

    /**
     * Opens the project folder dir (once; the same Project is returned for the same folder): registers its
     * tool windows (those of plugin.xml, Terminal and Build) and runs the startup activities.
     */
    public static synchronized Project openProject(File dir) {
        String key = key(dir);
        Project project = PROJECTS.get(key);
        if (project == null) {
            project = new Project(dir.getAbsoluteFile().getName(), dir.getAbsolutePath());
            open(project, key);
        }
        return project;
    }

    private static void open(Project project, String key) {
        PROJECTS.put(key, project);
        ToolWindowManager manager = ToolWindowManager.getInstance(project);
        for (ToolWindowEP ep : TOOL_WINDOWS) {
            manager.registerToolWindow(ep.id, (p, toolWindow) -> ep.factory().createToolWindowContent(p, toolWindow), ep.anchor);
        }
        for (Class<?> c : STARTUP_ACTIVITIES) {
            try {
                ((StartupActivity) newInstance(c)).runActivity(project);
            } catch (RuntimeException | LinkageError e) {
                System.out.println("[host] startup activity " + c.getName() + " failed: " + e);
                e.printStackTrace();
            }
        }
        manager.registerToolWindow(TERMINAL, (p, toolWindow) ->
                toolWindow.getComponent().add(new JBTerminalPanel(new File(p.getBasePath()))), ToolWindowAnchor.BOTTOM);
        manager.registerToolWindow(BUILD, new JScrollPane(buildArea(project)), ToolWindowAnchor.BOTTOM);
    }

    /**
     * The new-project wizard's pages for builder: its custom options step (if any), then its module type's
     * wizard steps.
     */
    public static ModuleWizardStep[] wizardSteps(ModuleBuilder builder) {
        WizardContext context = new WizardContext();
        List<ModuleWizardStep> steps = new ArrayList<>();
        ModuleWizardStep custom = builder.getCustomOptionsStep(context, () -> { });
        if (custom != null) {
            steps.add(custom);
        }
        steps.addAll(Arrays.asList(builder.createWizardSteps(context, new ModulesProvider() { })));
        return steps.toArray(new ModuleWizardStep[0]);
    }

    /**
     * Finishes the wizard: each step's updateDataModel(), then builder.setupRootModel on the module
     * <dir>/<name>/<name>.iml of the project folder dir, writes that module file (type = the type's id) and
     * opens the project (an open project of that folder gets the module added).
     */
    public static Project createProject(ModuleType<?> type, ModuleBuilder builder, ModuleWizardStep[] steps, File dir, String name)
            throws ConfigurationException {
        for (ModuleWizardStep step : steps) {
            step.updateDataModel();
        }
        dir.mkdirs();
        Project project;
        synchronized (PluginHost.class) {
            project = PROJECTS.get(key(dir));
        }
        boolean isNew = project == null;
        if (isNew) {
            project = new Project(name, dir.getAbsolutePath());
        }
        Module module = new Module(new File(dir, name + "/" + name + ".iml"), type.getId());
        ModifiableRootModel model = new ModifiableRootModel(project, module);
        builder.setupRootModel(model);
        try {
            model.commit();
        } catch (IOException e) {
            throw new ConfigurationException("cannot write " + module.getModuleFilePath() + ": " + e);
        }
        if (isNew) {
            synchronized (PluginHost.class) {
                open(project, key(dir));
            }
        }
        return project;
    }

    /** The new-project wizard without a window: the steps' components are made, then createProject. */
    public static Project newProject(String moduleTypeId, File dir, String name) throws ConfigurationException {
        ModuleType<?> type = ModuleTypeManager.getInstance().findByID(moduleTypeId);
        if (type == null) {
            throw new ConfigurationException("no module type " + moduleTypeId + " is registered");
        }
        ModuleBuilder builder = type.createModuleBuilder();
        ModuleWizardStep[] steps = wizardSteps(builder);
        for (ModuleWizardStep step : steps) {
            step.getComponent();
        }
        return createProject(type, builder, steps, dir, name);
    }

    /** The data context of a module selection: MODULE is the first selected, MODULE_CONTEXT_ARRAY all. */
    public static DataContext dataContext(Module[] selection) {
        return dataId -> {
            if (selection.length == 0) {
                return null;
            }
            if (LangDataKeys.MODULE.getName().equals(dataId)) {
                return selection[0];
            }
            if (LangDataKeys.MODULE_CONTEXT_ARRAY.getName().equals(dataId)) {
                return selection;
            }
            return null;
        };
    }

    /** Calls the action's update() for the selection and returns the presentation it left. */
    public static Presentation update(AnAction action, Project project, Module[] selection) {
        AnActionEvent e = new AnActionEvent(project, dataContext(selection),
                new Presentation(action.getTemplateText()));
        action.update(e);
        return e.getPresentation();
    }

    /** Calls update() then actionPerformed() of the action, as a menu click does. */
    public static Presentation perform(AnAction action, Project project, Module[] selection) {
        AnActionEvent e = new AnActionEvent(project, dataContext(selection),
                new Presentation(action.getTemplateText()));
        action.update(e);
        action.actionPerformed(e);
        return e.getPresentation();
    }

    /** perform() for the action registered under actionId, with module (may be null) selected. */
    public static Presentation perform(String actionId, Project project, Module module) {
        AnAction action = action(actionId);
        if (action == null) {
            throw new IllegalArgumentException("no action " + actionId + " is registered");
        }
        return perform(action, project, module == null ? new Module[0] : new Module[]{module});
    }

    /** The component of the project's tool window id (its content made), or null when none is registered. */
    public static JComponent toolWindowComponent(Project project, String id) {
        ToolWindow window = ToolWindowManager.getInstance(project).getToolWindow(id);
        if (window == null) {
            return null;
        }
        window.createContent();
        return window.getComponent();
    }

    /** A line of the project's build output (the Build tool window), also printed. */
    public static void buildOutput(Project project, String line) {
        System.out.println("[build] " + line);
        buildArea(project).append(line + "\n");
    }

    private static synchronized JTextArea buildArea(Project project) {
        return BUILD_OUTPUT.computeIfAbsent(project, p -> {
            JTextArea area = new JTextArea();
            area.setEditable(false);
            area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
            ((DefaultCaret) area.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
            return area;
        });
    }

    private static String key(File dir) {
        try {
            return dir.getCanonicalPath();
        } catch (IOException e) {
            return dir.getAbsolutePath();
        }
    }

    private static ClassLoader loader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : PluginHost.class.getClassLoader();
    }

    /** The class, or null after one printed line when it (or a class it needs) is missing. */
    private static Class<?> load(String className, String what) {
        try {
            return Class.forName(className, true, loader());
        } catch (ClassNotFoundException | LinkageError e) {
            System.out.println("[host] skipped " + what + ": " + className + " is not available (" + e + ")");
            return null;
        }
    }

    /** A new instance of the class, or null after one printed line when it cannot be made. */
    private static Object create(String className, String what) {
        Class<?> c = load(className, what);
        try {
            return c == null ? null : newInstance(c);
        } catch (RuntimeException | LinkageError e) {
            System.out.println("[host] skipped " + what + ": " + className + " cannot be created (" + e + ")");
            return null;
        }
    }

    private static Object newInstance(Class<?> c) {
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + c.getName(), e);
        }
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || tag.equals(((Element) n).getTagName()))) {
                list.add((Element) n);
            }
        }
        return list;
    }
}
