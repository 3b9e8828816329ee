package com.evnevio.module;

import com.evnevio.action.AnActionUtils;
import com.evnevio.action.NodeCondition;
import com.evnevio.mixmodule.EcMixModuleType;
import com.evnevio.pluginmodule.EcPluginModuleType;
import com.intellij.ide.util.projectWizard.ModuleBuilder;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.idea.PluginHost;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.module.ModuleTypeManager;
import com.intellij.openapi.project.Project;
import com.intellij.task.ProjectTaskManager;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JRadioButton;
import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The three module types, created through the host's new-project wizard (PluginHost). */
public class NewProjectTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void loadPlugins() {
        PluginHost.loadPlugins();
    }

    @Before
    public void defaultTemplate() {
        ProjectUtils.PROJECT_TEMPLATE_TYPE = 7;
    }

    @Test
    public void scriptProject() throws Exception {
        ProjectUtils.PROJECT_TEMPLATE_TYPE = 2; // an earlier wizard's choice: this one shows its default
        File dir = tmp.newFolder();
        Module m = module(PluginHost.newProject(EcModuleType.ID, dir, "demo"));
        assertTrue(AnActionUtils.isScriptModule(m));
        File root = new File(dir, "demo");
        assertEquals(root, new File(m.getModuleFilePath()).getParentFile());
        assertExist(root, "src/update.json", "src/res", "src/plugin", "src/js/main.js", "src/layout/main2.xml",
                "libs/global.js", "libs/ui.js");
        assertEquals(Arrays.asList("global.js", "ui.js"), files(new File(root, "libs")));
        assertTrue(iml(m).contains("<sourceFolder url=\"file://$MODULE_DIR$/src\""));
    }

    @Test
    public void mixedProjectHasOneContentRootAndCompiles() throws Exception {
        File dir = tmp.newFolder();
        Project p = PluginHost.newProject(EcMixModuleType.ID, dir, "mix");
        Module m = module(p);
        assertTrue(AnActionUtils.isMixModule(m));
        File root = new File(dir, "mix");
        assertExist(root, "libs/jarlibs", "libs/solibs", "libs/resources", "libs/jslibs/global.js", "libs/android.jar",
                "libs/opencv-4.3.0.jar", "README.md", "src/update.json", "src/layout/main2.xml", "src/js/main.js");
        assertEquals(1, count(iml(m), "<content "));
        assertEquals(0, build(p));
        List<String> classes = files(new File(dir, "out/production/mix"));
        assertEquals(1, classes.size());
        String clz = classes.get(0).replace(".class", "").replace('/', '.');
        assertTrue(read(new File(root, "src/js/main.js")).contains("new " + clz + "()"));
    }

    @Test
    public void pluginProjectCompilesTheClassThatMainJsNames() throws Exception {
        File dir = tmp.newFolder();
        Project p = PluginHost.newProject(EcPluginModuleType.ID, dir, "plug");
        Module m = module(p);
        assertTrue(AnActionUtils.isPluginModule(m));
        File root = new File(dir, "plug");
        assertExist(root, "libs/jarlibs", "libs/solibs", "libs/resources", "libs/jslibs/global.js", "libs/android.jar",
                "libs/opencv-4.3.0.jar", "README.md");
        List<String> sources = files(new File(root, "src"));
        assertEquals(2, sources.size());
        String clz = sources.get(0).replace(".java", "").replace('/', '.');
        assertTrue(clz, clz.matches("com\\.plugin\\.[a-zA-Z]{10}\\.PluginClz"));
        assertEquals("js/main.js", sources.get(1));
        assertTrue(read(new File(root, "src/js/main.js")).contains("new " + clz + "()"));
        assertEquals(0, build(p));
        assertTrue(new File(dir, "out/production/plug/" + clz.replace('.', '/') + ".class").isFile());
        assertTrue(new NodeCondition().value(p));
    }

    /**
     * Each choice of the wizard's template panel writes its own pages; the native layouts are valid against
     * layout.xsd, and every page that ui.js shows and every file that a page loads is there.
     */
    @Test
    public void eachTemplateChoiceWritesItsOwnFiles() throws Exception {
        Map<String, List<String>> expected = new LinkedHashMap<>();
        expected.put("原生JS UI模板", Arrays.asList("layout.attr.xsd", "layout.xsd", "main.xml", "main2.xml", "ui.js"));
        expected.put("原生UI 单标签模板", Arrays.asList("layout.attr.xsd", "layout.xsd", "main.xml", "ui.js"));
        expected.put("原生UI 多标签模板", Arrays.asList("intr.xml", "layout.attr.xsd", "layout.xsd", "main.xml", "other.xml", "ui.js"));
        expected.put("(推荐)H5 扁平化 MetreUI 多标签模板", Arrays.asList("css/materialize.min.css", "htmljs/jquery.min.js",
                "htmljs/materialize.min.js", "intr.html", "main.html", "other.html", "timer.html", "ui.js"));
        expected.put("H5 FrozenUI 多标签模板", Arrays.asList("css/frozen.css", "htmljs/jquery.min.js", "intr.html",
                "main.html", "other.html", "ui.js"));
        expected.put("H5 WeUI 多标签模板", Arrays.asList("css/jquery-weui.min.css", "css/weui.min.css",
                "htmljs/city-picker.min.js", "htmljs/jquery-weui.min.js", "htmljs/jquery.min.js", "htmljs/swiper.min.js",
                "intr.html", "main.html", "other.html", "ui.js"));
        expected.put("云控脚本模板", Arrays.asList("layout.attr.xsd", "layout.xsd", "ui.js"));
        ModuleType<?> type = ModuleTypeManager.getInstance().findByID(EcModuleType.ID);
        for (Map.Entry<String, List<String>> e : expected.entrySet()) {
            ModuleBuilder builder = type.createModuleBuilder();
            ModuleWizardStep[] steps = PluginHost.wizardSteps(builder);
            radio(steps[0].getComponent(), e.getKey()).setSelected(true);
            File dir = tmp.newFolder();
            PluginHost.createProject(type, builder, steps, dir, "t");
            File layout = new File(dir, "t/src/layout");
            assertEquals(e.getKey(), e.getValue(), files(layout));
            assertTrue(new File(dir, "t/src/js/main.js").isFile());
            Pattern pages = Pattern.compile("ui\\.layout\\(\"[^\"]*\", \"([^\"]+)\"\\)");
            Pattern loads = Pattern.compile("(?:href|src)=\"([^\"]+)\"");
            for (String f : files(layout)) {
                File file = new File(layout, f);
                if (f.endsWith(".xml")) {
                    schema(layout).newValidator().validate(new StreamSource(file));
                }
                if (!f.equals("ui.js") && !f.endsWith(".html")) {
                    continue;
                }
                Matcher names = (f.equals("ui.js") ? pages : loads).matcher(read(file));
                while (names.find()) {
                    assertTrue(f + " names " + names.group(1), new File(layout, names.group(1)).isFile());
                }
            }
        }
    }

    private static Module module(Project p) {
        Module[] modules = ModuleManager.getInstance(p).getModules();
        assertEquals(1, modules.length);
        return modules[0];
    }

    private static int build(Project p) {
        int[] errors = {-1};
        ProjectTaskManager.getInstance(p).buildAllModules(r -> errors[0] = r.getErrors());
        return errors[0];
    }

    private static JRadioButton radio(Component c, String text) {
        if (c instanceof JRadioButton && text.equals(((JRadioButton) c).getText())) {
            return (JRadioButton) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JRadioButton r = radio(child, text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static Schema schema(File layout) throws Exception {
        return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new File(layout, "layout.xsd"));
    }

    private static void assertExist(File root, String... paths) {
        for (String path : paths) {
            assertTrue(path, new File(root, path).exists());
        }
    }

    /** The files under dir, relative and sorted. */
    private static List<String> files(File dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir.toPath())) {
            return s.filter(Files::isRegularFile).map(f -> dir.toPath().relativize(f).toString().replace('\\', '/'))
                    .sorted().collect(Collectors.toList());
        }
    }

    private static String iml(Module m) throws IOException {
        return read(new File(m.getModuleFilePath()));
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static int count(String s, String part) {
        return s.split(Pattern.quote(part), -1).length - 1;
    }
}
