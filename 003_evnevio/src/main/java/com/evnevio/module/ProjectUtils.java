/*
 * Lays out new modules on disk for an IntelliJ-based IDE and fills them with starter files copied
 * from classpath resources. Most builders follow the same path: the module folder under the
 * project base path, a src tree with layout, js, res and plugin subfolders, template files, a
 * bundled JS library zip that is unpacked and deleted, and finally a content entry added to the
 * passed ModifiableRootModel. createProject picks the builder from the static
 * PROJECT_TEMPLATE_TYPE, while the plugin and mix builders add a libs tree and a generated plugin
 * class in a randomly named package. Color-picker settings are saved as JSON into the src/res
 * folder of the module last recorded by AnActionUtils.
 */
package com.evnevio.module;

import com.evnevio.action.AnActionUtils;
import com.evnevio.util.ByteFileWriter;
import com.evnevio.util.ZipUtils;
import com.evnevio.screen.LogUI;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.Random;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectUtils {
    static Logger logger = LoggerFactory.getLogger(ProjectUtils.class);
    /**
     * These folder names are public, static and not final, so reassigning one changes every path
     * built afterwards by createDir and the get*Dir helpers.
     */
    public static String src_dir = "src";
    public static String layout_dir = "layout";
    public static String js_dir = "js";
    public static String res_dir = "res";
    public static String plugin_dir = "plugin";
    /**
     * Template type codes compared against PROJECT_TEMPLATE_TYPE in createProject; each value
     * there selects one builder method.
     */
    public static final int PROJECT_NATIVE_ONE_TAB = 1;
    public static final int PROJECT_NATIVE_MORE_TAB = 2;
    public static final int PROJECT_H5_METER_MORE_TAB = 3;
    public static final int PROJECT_H5_FROZENUI_MORE_TAB = 5;
    public static final int PROJECT_H5_WEUI_MORE_TAB = 6;
    public static final int PROJECT_NATIVE_JS = 7;
    public static final int PROJECT_CLOUD_JS = 8;

    /**
     * Resolves <projectBase>/<moduleName> and creates it if absent, for example base /home/u/proj
     * and module app give /home/u/proj/app. Both creations use mkdir, which makes one level only,
     * so the parent is created only when its own parent already exists. The absolute path is
     * returned whether or not creation succeeded.
     */
    public static String getModuleRootPath(ModifiableRootModel modifiableRootModel) {
        Project project = modifiableRootModel.getProject();
        String path = project.getBasePath();
        File f = new File(path, modifiableRootModel.getModule().getName());
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdir();
        }
        if (!f.exists()) {
            f.mkdir();
        }
        path = f.getAbsolutePath();
        return path;
    }

    /**
     * Adds the content entry for module located in contentRootPath and, if given, the source folder src
     *
     * @param contentRootPath path to the root of the module
     * @return the newly created content entry
     */
    private ContentEntry addRootContentEntry(ModifiableRootModel modifiableRootModel, String contentRootPath, String src) {
        // Backslashes become forward slashes because LocalFileSystem expects '/' separators, and
        // the refresh variant is used so that folders just made through java.io.File are visible
        // to the virtual file system.
        final VirtualFile moduleContentRoot = LocalFileSystem.getInstance().refreshAndFindFileByPath(contentRootPath.replace('\\', '/'));
        // When the path cannot be found, no entry is added and null is returned; every caller in
        // this class ignores the result.
        if (moduleContentRoot != null) {
            ContentEntry rootEntry = modifiableRootModel.addContentEntry(moduleContentRoot);
            if (rootEntry != null && src != null) {
                VirtualFile sourceRoot = LocalFileSystem.getInstance().refreshAndFindFileByPath(src.replace('\\', '/'));
                // The source folder is registered only if it resolves and exists; a null src
                // leaves the module root as a plain content root.
                if (sourceRoot != null && sourceRoot.exists()) {
                    rootEntry.addSourceFolder(sourceRoot, false);
                }
            }
            return rootEntry;
        }
        return null;
    }

    /**
     * Builds src and its layout, js, res and plugin subfolders under the module root, using mkdirs
     * and skipping folders that already exist, so repeated calls are harmless. Every template
     * builder calls this first, so the later get*Dir calls find src already present.
     */
    public void createDir(ModifiableRootModel modifiableRootModel) {
        System.out.println("modifiableRootModel " + modifiableRootModel);
        System.out.println("modifiableRootModel getProjectname " + modifiableRootModel.getProject().getName());
        System.out.println("modifiableRootModel pro getBasePath " + modifiableRootModel.getProject().getBasePath());
        String path = getModuleRootPath(modifiableRootModel);
        File src = new File(path, src_dir);
        logger.info("create dir = " + src.getAbsolutePath());
        if (!src.exists()) {
            src.mkdirs();
        }
        //create view dir
        File view = new File(src, layout_dir);
        logger.info("create dir = " + view.getAbsolutePath());
        if (!view.exists()) {
            view.mkdirs();
        }
        File js = new File(src, js_dir);
        logger.info("create dir = " + js.getAbsolutePath());
        if (!js.exists()) {
            js.mkdirs();
        }

        File res = new File(src, res_dir);
        logger.info("create dir = " + res.getAbsolutePath());
        if (!res.exists()) {
            res.mkdirs();
        }
        File plugin = new File(src, plugin_dir);
        logger.info("create dir = " + plugin.getAbsolutePath());
        // update.json goes straight into src, which is guaranteed to exist by this point.
        ByteFileWriter.copyResource("/template/update.json", new File(src, "update.json"));
        if (!plugin.exists()) {
            plugin.mkdirs();
        }
    }

    /**
     * String overload: the same slash conversion and refresh lookup as addRootContentEntry; it
     * returns null when nothing is at that path.
     */
    public VirtualFile findFileByPath(String file) {
        return LocalFileSystem.getInstance().refreshAndFindFileByPath(file.replace('\\', '/'));
    }

    /**
     * File overload used by addRootSrc; it resolves the absolute path and prints the lookup result
     * and whether the file exists to standard output.
     */
    public VirtualFile findFileByPath(File file) {
        VirtualFile d = LocalFileSystem.getInstance().refreshAndFindFileByPath(file.getAbsolutePath().replace('\\', '/'));
        System.out.println("findFileByPath " + file + "  " + file.exists());
        System.out.println("findFileByPath d " + d + "  " + file.exists());
        return d;
    }

    /**
     * Returns src/layout, creating src and layout one level at a time; mkdir is enough here
     * because getModuleRootPath has already made the module folder.
     */
    public File getLayoutDir(ModifiableRootModel modifiableRootModel) {
        String path = getModuleRootPath(modifiableRootModel);
        File src = new File(path, src_dir);
        if (!src.exists()) {
            src.mkdir();
        }
        //create view dir
        File view = new File(src, layout_dir);
        if (!view.exists()) {
            view.mkdir();
        }
        return view;
    }

    /**
     * Same pattern as getLayoutDir, returning src/js.
     */
    public File getJsDir(ModifiableRootModel modifiableRootModel) {
        String path = getModuleRootPath(modifiableRootModel);
        File src = new File(path, src_dir);
        if (!src.exists()) {
            src.mkdir();
        }
        File view = new File(src, js_dir);
        if (!view.exists()) {
            view.mkdir();
        }
        return view;
    }

    /**
     * Computes the same module path as getModuleRootPath but creates nothing; the template
     * builders use it only after the folder exists.
     */
    public File getRoot(ModifiableRootModel modifiableRootModel) {
        Project project = modifiableRootModel.getProject();
        String path = project.getBasePath();
        path = new File(path, modifiableRootModel.getModule().getName()).getAbsolutePath();
        return new File(path);
    }


    /**
     * Same pattern as getLayoutDir, returning src/plugin.
     */
    public File getPluginDir(ModifiableRootModel modifiableRootModel) {
        String path = getModuleRootPath(modifiableRootModel);
        File src = new File(path, src_dir);
        if (!src.exists()) {
            src.mkdir();
        }
        File view = new File(src, plugin_dir);
        if (!view.exists()) {
            view.mkdir();
        }
        return view;
    }

    /**
     * Default native template, reached from createProject for any type code without its own
     * branch. It writes one XML layout with its ui.js and the two layout schemas into src/layout,
     * plus main.js into src/js.
     */
    public void createHelloword(ModifiableRootModel modifiableRootModel) {
        createDir(modifiableRootModel);
        File js = getJsDir(modifiableRootModel);
        File view = getLayoutDir(modifiableRootModel);
        File mainhtml = new File(view, "main.xml");
        ByteFileWriter.copyResource("/template/1/main.xml", mainhtml);
        ByteFileWriter.copyResource("/template/1/ui.js", new File(view, "ui.js"));

        ByteFileWriter.copyResource("/template/layout.xsd", new File(view, "layout.xsd"));
        ByteFileWriter.copyResource("/template/layout.attr.xsd", new File(view, "layout.attr.xsd"));

        File mainjs = new File(js, "main.js");
        ByteFileWriter.copyResource("/template/1/main.js", mainjs);
        // The libraries are unpacked before the content entry is added, so the refreshed root
        // already contains the libs folder.
        String path = getRoot(modifiableRootModel).getAbsolutePath();
        unzipJsLib(path);
        // Registers the module root as a content root and <root>/src as a non-test source folder.
        addRootContentEntry(modifiableRootModel, path, new File(path, "src").getAbsolutePath());
    }


    /**
     * Extracts the bundled /lib/jslib.zip under <parent>/libs. When libs/jslibs already exists, as
     * it does after the plugin builders run, the target becomes that subfolder instead; on a fresh
     * module the files land directly in libs.
     */
    public static void unzipJsLib(String parent) {
        File f = new File(parent, "libs");
        if (!f.exists()) {
            f.mkdirs();
        }
        File jsLibs = new File(f, "jslibs");
        if (jsLibs.exists()) {
            f = jsLibs;
        }
        File tmFile = new File(f, "lib.zip");

        ByteFileWriter.copyResource("/lib/jslib.zip", tmFile);
        // If the copy did not produce lib.zip, extraction is skipped silently; otherwise the zip
        // is removed once unpacked, leaving only the extracted files.
        if (tmFile.exists()) {
            ZipUtils.unzip(tmFile.getAbsolutePath(), f.getAbsolutePath());
            tmFile.delete();
        }
    }

    /**
     * Variant of unzipJsLib that extracts straight into the given folder, creating it with mkdirs,
     * with no libs or jslibs lookup.
     */
    private void unzipJsLibPlugin(String parent) {
        File f = new File(parent);
        if (!f.exists()) {
            f.mkdirs();
        }

        File tmFile = new File(f, "lib.zip");

        ByteFileWriter.copyResource("/lib/jslib.zip", tmFile);
        if (tmFile.exists()) {
            ZipUtils.unzip(tmFile.getAbsolutePath(), f.getAbsolutePath());
            tmFile.delete();
        }
    }

    /**
     * Multi-tab native template: main, intr and other XML layouts with ui.js and the layout
     * schemas, then its own main.js.
     */
    public void createHelloword2(ModifiableRootModel modifiableRootModel) {
        createDir(modifiableRootModel);
        File js = getJsDir(modifiableRootModel);
        File view = getLayoutDir(modifiableRootModel);
        File mainhtml = new File(view, "main.xml");
        ByteFileWriter.copyResource("/template/2/main.xml", mainhtml);
        ByteFileWriter.copyResource("/template/2/intr.xml", new File(view, "intr.xml"));
        ByteFileWriter.copyResource("/template/2/other.xml", new File(view, "other.xml"));
        ByteFileWriter.copyResource("/template/2/ui.js", new File(view, "ui.js"));

        ByteFileWriter.copyResource("/template/layout.xsd", new File(view, "layout.xsd"));
        ByteFileWriter.copyResource("/template/layout.attr.xsd", new File(view, "layout.attr.xsd"));

        File mainjs = new File(js, "main.js");
        ByteFileWriter.copyResource("/template/2/main.js", mainjs);

        String path = getRoot(modifiableRootModel).getAbsolutePath();
        unzipJsLib(path);
        addRootContentEntry(modifiableRootModel, path, new File(path, "src").getAbsolutePath());
    }

    /**
     * HTML template with the Materialize and jQuery assets. Pages and ui.js go into src/layout,
     * stylesheets into layout/css and scripts into layout/htmljs; no XML schemas are copied,
     * unlike the XML-based templates.
     */
    public void createTemplate3(ModifiableRootModel modifiableRootModel) {
        createDir(modifiableRootModel);
        File js = getJsDir(modifiableRootModel);
        File layout = getLayoutDir(modifiableRootModel);
        // css and htmljs need only mkdir because getLayoutDir has just ensured that layout exists.
        File css = new File(layout, "css");
        if (!css.exists()) {
            css.mkdir();
        }
        File htmljs = new File(layout, "htmljs");
        if (!htmljs.exists()) {
            htmljs.mkdir();
        }
        ByteFileWriter.copyResource("/template/3/main.html", new File(layout, "main.html"));
        ByteFileWriter.copyResource("/template/3/intr.html", new File(layout, "intr.html"));
        ByteFileWriter.copyResource("/template/3/other.html", new File(layout, "other.html"));
        ByteFileWriter.copyResource("/template/3/timer.html", new File(layout, "timer.html"));
        ByteFileWriter.copyResource("/template/3/ui.js", new File(layout, "ui.js"));

        ByteFileWriter.copyResource("/template/3/css/materialize.min.css", new File(css, "materialize.min.css"));
        ByteFileWriter.copyResource("/template/3/htmljs/materialize.min.js", new File(htmljs, "materialize.min.js"));
        ByteFileWriter.copyResource("/template/3/htmljs/jquery.min.js", new File(htmljs, "jquery.min.js"));

        File mainjs = new File(js, "main.js");
        ByteFileWriter.copyResource("/template/3/main.js", mainjs);
        String path = getRoot(modifiableRootModel).getAbsolutePath();
        unzipJsLib(path);
        addRootContentEntry(modifiableRootModel, path, new File(path, "src").getAbsolutePath());
    }

    /**
     * HTML template with the same folder shape as createTemplate3, using Bootstrap, slim jQuery
     * and Popper assets.
     */
    public void createTemplate4(ModifiableRootModel modifiableRootModel) {
        createDir(modifiableRootModel);
        File js = getJsDir(modifiableRootModel);
        File layout = getLayoutDir(modifiableRootModel);
        File css = new File(layout, "css");
        if (!css.exists()) {
            css.mkdir();
        }
        File htmljs = new File(layout, "htmljs");
        if (!htmljs.exists()) {
            htmljs.mkdir();
        }
        ByteFileWriter.copyResource("/template/4/main.html", new File(layout, "main.html"));
        ByteFileWriter.copyResource("/template/4/intr.html", new File(layout, "intr.html"));
        ByteFileWriter.copyResource("/template/4/other.html", new File(layout, "other.html"));
        ByteFileWriter.copyResource("/template/4/ui.js", new File(layout, "ui.js"));

        ByteFileWriter.copyResource("/template/4/css/bootstrap.min.css", new File(css, "bootstrap.min.css"));
        ByteFileWriter.copyResource("/template/4/htmljs/bootstrap.min.js", new File(htmljs, "bootstrap.min.js"));
        ByteFileWriter.copyResource("/template/4/htmljs/jquery.slim.min.js", new File(htmljs, "jquery.slim.min.js"));
        ByteFileWriter.copyResource("/template/4/htmljs/popper.min.js", new File(htmljs, "popper.min.js"));

        File mainjs = new File(js, "main.js");
        ByteFileWriter.copyResource("/template/4/main.js", mainjs);
        String path = getRoot(modifiableRootModel).getAbsolutePath();
        unzipJsLib(path);
        addRootContentEntry(modifiableRootModel, path, new File(path, "src").getAbsolutePath());
    }

    /**
     * HTML template with the same folder shape, shipping WeUI and jQuery-WeUI styles plus
     * city-picker, jQuery, jQuery-WeUI and Swiper scripts.
     */
    public void createTemplate6(ModifiableRootModel modifiableRootModel) {
        createDir(modifiableRootModel);
        File js = getJsDir(modifiableRootModel);
        File layout = getLayoutDir(modifiableRootModel);
        File css = new File(layout, "css");
        if (!css.exists()) {
            css.mkdir();
        }
        File htmljs = new File(layout, "htmljs");
        if (!htmljs.exists()) {
            htmljs.mkdir();
        }
        ByteFileWriter.copyResource("/template/6/main.html", new File(layout, "main.html"));
        ByteFileWriter.copyResource("/template/6/intr.html", new File(layout, "intr.html"));
        ByteFileWriter.copyResource("/template/6/other.html", new File(layout, "other.html"));
        ByteFileWriter.copyResource("/template/6/ui.js", new File(layout, "ui.js"));

        ByteFileWriter.copyResource("/template/6/css/weui.min.css", new File(css, "weui.min.css"));
        ByteFileWriter.copyResource("/template/6/css/jquery-weui.min.css", new File(css, "jquery-weui.min.css"));

        ByteFileWriter.copyResource("/template/6/htmljs/city-picker.min.js", new File(htmljs, "city-picker.min.js"));
        ByteFileWriter.copyResource("/template/6/htmljs/jquery.min.js", new File(htmljs, "jquery.min.js"));
        ByteFileWriter.copyResource("/template/6/htmljs/jquery-weui.min.js", new File(htmljs, "jquery-weui.min.js"));
        ByteFileWriter.copyResource("/template/6/htmljs/swiper.min.js", new File(htmljs, "swiper.min.js"));

        File mainjs = new File(js, "main.js");
        ByteFileWriter.copyResource("/template/6/main.js", mainjs);
        String path = getRoot(modifiableRootModel).getAbsolutePath();
        unzipJsLib(path);
        addRootContentEntry(modifiableRootModel, path, new File(path, "src").getAbsolutePath());
    }


    /**
     * Native JS template with two XML layouts, ui.js, main.js and the layout schemas. layout and
     * view come from two calls to getLayoutDir and both name the same src/layout folder.
     */
    public void createTemplate7(ModifiableRootModel modifiableRootModel) {
        createDir(modifiableRootModel);
        File js = getJsDir(modifiableRootModel);
        File layout = getLayoutDir(modifiableRootModel);
        File view = getLayoutDir(modifiableRootModel);
        ByteFileWriter.copyResource("/template/7/main.xml", new File(layout, "main.xml"));
        ByteFileWriter.copyResource("/template/7/main2.xml", new File(layout, "main2.xml"));

        ByteFileWriter.copyResource("/template/7/ui.js", new File(layout, "ui.js"));

        File mainjs = new File(js, "main.js");
        ByteFileWriter.copyResource("/template/7/main.js", mainjs);

        ByteFileWriter.copyResource("/template/layout.xsd", new File(view, "layout.xsd"));
        ByteFileWriter.copyResource("/template/layout.attr.xsd", new File(view, "layout.attr.xsd"));
        String path = getRoot(modifiableRootModel).getAbsolutePath();
        unzipJsLib(path);
        addRootContentEntry(modifiableRootModel, path, new File(path, "src").getAbsolutePath());
    }


    /**
     * Cloud JS template: only ui.js, main.js and the layout schemas are copied, with no XML layout
     * pages.
     */
    public void createTemplate8(ModifiableRootModel modifiableRootModel) {
        createDir(modifiableRootModel);
        File js = getJsDir(modifiableRootModel);
        File layout = getLayoutDir(modifiableRootModel);
        File view = getLayoutDir(modifiableRootModel);
        ByteFileWriter.copyResource("/template/8/ui.js", new File(layout, "ui.js"));
        File mainjs = new File(js, "main.js");
        ByteFileWriter.copyResource("/template/8/main.js", mainjs);

        ByteFileWriter.copyResource("/template/layout.xsd", new File(view, "layout.xsd"));
        ByteFileWriter.copyResource("/template/layout.attr.xsd", new File(view, "layout.attr.xsd"));
        String path = getRoot(modifiableRootModel).getAbsolutePath();
        unzipJsLib(path);
        addRootContentEntry(modifiableRootModel, path, new File(path, "src").getAbsolutePath());
    }

    /**
     * FrozenUI HTML template with the same folder shape as createTemplate3, with frozen.css and
     * jQuery.
     */
    public void createTemplate5(ModifiableRootModel modifiableRootModel) {
        createDir(modifiableRootModel);
        File js = getJsDir(modifiableRootModel);
        File layout = getLayoutDir(modifiableRootModel);
        File css = new File(layout, "css");
        if (!css.exists()) {
            css.mkdir();
        }
        File htmljs = new File(layout, "htmljs");
        if (!htmljs.exists()) {
            htmljs.mkdir();
        }
        ByteFileWriter.copyResource("/template/5/main.html", new File(layout, "main.html"));
        ByteFileWriter.copyResource("/template/5/intr.html", new File(layout, "intr.html"));
        ByteFileWriter.copyResource("/template/5/other.html", new File(layout, "other.html"));
        ByteFileWriter.copyResource("/template/5/ui.js", new File(layout, "ui.js"));

        ByteFileWriter.copyResource("/template/5/css/frozen.css", new File(css, "frozen.css"));
        ByteFileWriter.copyResource("/template/5/htmljs/jquery.min.js", new File(htmljs, "jquery.min.js"));

        File mainjs = new File(js, "main.js");
        ByteFileWriter.copyResource("/template/5/main.js", mainjs);
        String path = getRoot(modifiableRootModel).getAbsolutePath();
        unzipJsLib(path);
        addRootContentEntry(modifiableRootModel, path, new File(path, "src").getAbsolutePath());
    }

    /**
     * Shared by every instance because it is static and mutable; it must hold the wanted code
     * before createProject or createMixProject runs, and it defaults to the native JS template.
     */
    public static int PROJECT_TEMPLATE_TYPE = PROJECT_NATIVE_JS;

    /**
     * Maps the current type code to a builder, for example PROJECT_H5_METER_MORE_TAB (3) leads to
     * createTemplate3. PROJECT_NATIVE_ONE_TAB and any code with no branch fall through to
     * createHelloword.
     */
    public void createProject(ModifiableRootModel modifiableRootModel) {
        if (PROJECT_TEMPLATE_TYPE == PROJECT_NATIVE_MORE_TAB) {
            createHelloword2(modifiableRootModel);
        } else if (PROJECT_TEMPLATE_TYPE == PROJECT_H5_FROZENUI_MORE_TAB) {
            createTemplate5(modifiableRootModel);
        } else if (PROJECT_TEMPLATE_TYPE == PROJECT_H5_METER_MORE_TAB) {
            createTemplate3(modifiableRootModel);
        } else if (PROJECT_TEMPLATE_TYPE == PROJECT_H5_WEUI_MORE_TAB) {
            createTemplate6(modifiableRootModel);
        } else if (PROJECT_TEMPLATE_TYPE == PROJECT_NATIVE_JS) {
            createTemplate7(modifiableRootModel);
        } else if (PROJECT_TEMPLATE_TYPE == PROJECT_CLOUD_JS) {
            createTemplate8(modifiableRootModel);
        } else {
            createHelloword(modifiableRootModel);
        }
    }


    /**
     * Plugin module layout: libs with jarlibs, solibs, resources and jslibs subfolders, the
     * bundled jars, a generated PluginClz.java under src/com/plugin/<random>, and a js/main.js
     * that refers to that class. No template builder runs here, so none of the layout, res or
     * plugin folders from createDir are created.
     */
    public void createPluginProject(ModifiableRootModel modifiableRootModel) {
        String path = getModuleRootPath(modifiableRootModel);

        File f = new File(path, "libs");
        if (!f.exists()) {
            f.mkdirs();
        }
        File sub = new File(f, "jarlibs");
        if (!sub.exists()) {
            sub.mkdirs();
        }
        sub = new File(f, "solibs");
        if (!sub.exists()) {
            sub.mkdirs();
        }
        sub = new File(f, "resources");
        if (!sub.exists()) {
            sub.mkdirs();
        }

        sub = new File(f, "jslibs");
        if (!sub.exists()) {
            sub.mkdirs();
        }
        // The JS library is unpacked directly into libs/jslibs, which was just ensured to exist.
        unzipJsLibPlugin(sub.getAbsolutePath());

        File androidjar = new File(f, "android.jar");
        // The copy result is only logged; a failed jar copy does not stop the rest of the layout.
        boolean r = ByteFileWriter.copyResource("/lib/android.jar", androidjar);
        logger.info("复制android.jar 文件到对应的目录: " + r);

        File opencvjar = new File(f, "opencv-4.3.0.jar");
        r = ByteFileWriter.copyResource("/lib/opencv-4.3.0.jar", opencvjar);
        logger.info("复制 opencv.jar 文件到对应的目录: " + r);


        File src = new File(path, "src");
        if (!src.exists()) {
            src.mkdirs();
        }

        File p = new File(src, "com");
        if (!p.exists()) {
            p.mkdirs();
        }

        p = new File(p, "plugin");
        if (!p.exists()) {
            p.mkdirs();
        }

        // Ten random letters name the package folder, for example "QwErTyUiOp" gives the package
        // com.plugin.QwErTyUiOp in src/com/plugin/QwErTyUiOp. If two runs draw the same name, the
        // existing folder is reused.
        String pkd = generateUpperLowerString(10);

        p = new File(p, pkd);
        if (!p.exists()) {
            p.mkdirs();
        }


        //复制模板的类到 src目录
        String claName = "PluginClz";
        String packageName = "com.plugin." + pkd;
        String cContent = ByteFileWriter.readResource("/template/plugintemplate/PluginClz.tmplate");
        // A null template read skips the class file without any message, and the rest of the
        // layout is still built.
        if (cContent != null) {
            // replaceAll treats its first argument as a regex, which works here because the
            // placeholders contain only letters and hyphens outside brackets, and the replacement
            // holds only letters and dots, with no '$' or '\'.
            cContent = cContent.replaceAll("--package--", packageName);
            cContent = cContent.replaceAll("--ClzName--", claName);
            ByteFileWriter.writeFile(new File(p, claName + ".java"), cContent);
        }
        File js = new File(src, "js");
        if (!js.exists()) {
            js.mkdirs();
        }

        cContent = ByteFileWriter.readResource("/template/plugintemplate/main.template");
        if (cContent != null) {
            // The script placeholder receives the fully qualified class name, for example
            // com.plugin.QwErTyUiOp.PluginClz.
            cContent = cContent.replaceAll("--Object--", packageName + "." + claName);
            ByteFileWriter.writeFile(new File(js, "main.js"), cContent);
        }

        ByteFileWriter.copyResource("/template/plugintemplate/README.md", new File(path, "README.md"));

        // Passing null for src registers the module root as a content root with no source folder.
        addRootContentEntry(modifiableRootModel, path, null);
    }

    /**
     * Adds the given folder as a content root and also as a non-test source folder of itself, with
     * an empty package prefix, so its direct children map to the default package.
     */
    private void addRootSrc(ModifiableRootModel modifiableRootModel, File root) {
        VirtualFile sourceRoot = findFileByPath(root);
        if (sourceRoot != null) {

            ContentEntry rootEntry = modifiableRootModel.addContentEntry(sourceRoot);
            if (rootEntry != null) {
                rootEntry.addSourceFolder(sourceRoot, false, "");
            }
        }
    }

    /**
     * Same plugin layout as createPluginProject, with a native app template in the same module;
     * main.js is the plugin's, which creates the generated class.
     */
    public void createMixProject(ModifiableRootModel modifiableRootModel) {
        // The steps up to the generated class match createPluginProject, covering the libs tree,
        // jars, random package and PluginClz.java.
        String path = getModuleRootPath(modifiableRootModel);

        File f = new File(path, "libs");
        if (!f.exists()) {
            f.mkdirs();
        }
        File sub = new File(f, "jarlibs");
        if (!sub.exists()) {
            sub.mkdirs();
        }
        sub = new File(f, "solibs");
        if (!sub.exists()) {
            sub.mkdirs();
        }
        sub = new File(f, "resources");
        if (!sub.exists()) {
            sub.mkdirs();
        }

        sub = new File(f, "jslibs");
        if (!sub.exists()) {
            sub.mkdirs();
        }
        unzipJsLibPlugin(sub.getAbsolutePath());

        File androidjar = new File(f, "android.jar");
        boolean r = ByteFileWriter.copyResource("/lib/android.jar", androidjar);
        logger.info("复制android.jar 文件到对应的目录: " + r);

        File opencvjar = new File(f, "opencv-4.3.0.jar");
        r = ByteFileWriter.copyResource("/lib/opencv-4.3.0.jar", opencvjar);
        logger.info("复制 opencv.jar 文件到对应的目录: " + r);


        File src = new File(path, "src");
        if (!src.exists()) {
            src.mkdirs();
        }

        File p = new File(src, "com");
        if (!p.exists()) {
            p.mkdirs();
        }

        p = new File(p, "plugin");
        if (!p.exists()) {
            p.mkdirs();
        }

        String pkd = generateUpperLowerString(10);

        p = new File(p, pkd);
        if (!p.exists()) {
            p.mkdirs();
        }


        //复制模板的类到 src目录
        String claName = "PluginClz";
        String packageName = "com.plugin." + pkd;
        String cContent = ByteFileWriter.readResource("/template/plugintemplate/PluginClz.tmplate");
        if (cContent != null) {
            cContent = cContent.replaceAll("--package--", packageName);
            cContent = cContent.replaceAll("--ClzName--", claName);
            ByteFileWriter.writeFile(new File(p, claName + ".java"), cContent);
        }
        //创建 原生的App的项目
        createProject(modifiableRootModel);
        File js = new File(src, "js");
        if (!js.exists()) {
            js.mkdirs();
        }

        // This main.js is written after createProject has written the template's main.js to the
        // same path, so the plugin version is the last one written.
        cContent = ByteFileWriter.readResource("/template/plugintemplate/main.template");
        if (cContent != null) {
            cContent = cContent.replaceAll("--Object--", packageName + "." + claName);
            ByteFileWriter.writeFile(new File(js, "main.js"), cContent);
        }

        ByteFileWriter.copyResource("/template/plugintemplate/README.md", new File(path, "README.md"));
    }

    /**
     * Builds a string of the requested length by drawing each character with a fresh Random from
     * the letter string; a length of zero or less yields an empty string. Nothing makes the result
     * unique across calls.
     */
    public static String generateUpperLowerString(int length) {
        String LETTERCHAR = "abcdefghijkllmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuffer sb = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            sb.append(LETTERCHAR.charAt(random.nextInt(LETTERCHAR.length())));
        }
        return sb.toString();
    }


    /**
     * The project argument is not used. The folder comes from the module held in
     * AnActionUtils.lastModule, and null is returned when that module has no root or src/res is
     * not found.
     */
    public static File getProjectResFileDir(Project project) {
        String root = AnActionUtils.getModuleRoot(AnActionUtils.lastModule);
        if (root == null) {
            return null;
        }
        // This uses findFileByPath without a refresh, unlike the lookups above, so only folders
        // already known to the virtual file system are found.
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(new File(root, "src/res/").getAbsolutePath());
        if (virtualFile != null) {
            // The returned File is rebuilt from the virtual file's path, which uses '/'
            // separators.
            return new File(virtualFile.getPath());
        }
        return null;
    }

    /**
     * Writes <name>.json into the module's src/res folder with the given pick settings as string
     * values. It returns false when there is no res folder or building the JSON throws, and true
     * after the write call otherwise.
     */
    public static boolean saveColorPickerJson(Project project, String name, String firstColor, String points, String x, String y, String ex, String ey, String th, String limit, String orz) {
        File f = getProjectResFileDir(project);
        if (f == null) {
            return false;
        }
        f = new File(f, name + ".json");
        JSONObject rootJson = new JSONObject();

        try {
            rootJson.put("firstColor", firstColor);
            // points is omitted entirely when null. The other fields are concatenated with "", so
            // a null argument is stored as the text "null".
            if (points != null) {
                rootJson.put("points", points);
            }
            rootJson.put("x", x + "");
            rootJson.put("y", y + "");
            rootJson.put("ex", ex + "");
            rootJson.put("ey", ey + "");
            // The th argument is stored under the key "threshold", for example th "12" gives
            // "threshold":"12".
            rootJson.put("threshold", "" + th);
            rootJson.put("limit", limit + "");
            rootJson.put("orz", orz + "");

        } catch (Exception e) {
            e.printStackTrace();
            logger.info("保存saveColorPickerJson 出错", e);
            LogUI.getInstance().error("保存颜色的JSON数据失败", e);
            return false;
        }
        // The result of writeFile is not examined, so the method reaches the success message and
        // returns true after any write attempt.
        ByteFileWriter.writeFile(f, rootJson.toString());
        LogUI.getInstance().print("保存图色JSON成功: " + name + " 路径:" + f.getAbsolutePath());
        return true;
    }


}
