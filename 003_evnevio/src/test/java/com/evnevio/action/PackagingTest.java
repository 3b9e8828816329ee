package com.evnevio.action;

import com.android.apksig.ApkVerifier;
import com.evnevio.DeviceStandins;
import com.evnevio.service.pkg.JarFileDialog;
import com.evnevio.service.pkg.PkgDialog;
import com.evnevio.util.PasswordEncryptor;
import com.intellij.idea.PluginHost;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Packaging from the host's menu on projects made by the new-project wizard: standard and enterprise APKs,
 * the dialog's checks, plug-in APKs and JAR to APK.
 */
public class PackagingTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static Project project;
    static Module script;
    static File icon;

    @BeforeClass
    public static void create() throws Exception {
        DeviceStandins.setUpHome();
        project = PluginHost.newProject("EC_MODULE_TYPE", tmp.newFolder("projects"), "demo");
        script = ModuleManager.getInstance(project).getModules()[0];
        icon = tmp.newFile("icon.png");
        ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", icon);
    }

    @Before
    public void clean() {
        new File(AnActionUtils.getModuleRoot(script), "build/release.apk").delete();
        DialogWrapper.setTestAnswer(true);
    }

    /** Fills the packaging dialog as a user does. */
    static void fill(String name, String pkg, String pwd) {
        DialogWrapper.setTestAction(d -> {
            if (d instanceof PkgDialog) {
                PkgDialog p = (PkgDialog) d;
                p.iconTextField.setText(icon.getPath());
                p.nameTextField.setText(name);
                p.pkgTextField.setText(pkg);
                p.versionCodeField.setText("7");
                p.versionNameField.setText("1.2.3");
                p.enc_pwdTextField.setText(pwd);
            }
        });
    }

    static String badging(File apk) throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "badging", apk.getPath()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }

    static String entry(File apk, String name) throws Exception {
        try (ZipFile zip = new ZipFile(apk)) {
            ZipEntry e = zip.getEntry(name);
            return e == null ? null : new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void standardPackagingLeavesASignedApkWithTheTypedNamePackageAndVersion() throws Exception {
        fill("Demo Shop", "com.demo.shop", "");
        PluginHost.perform("PackageCommonAction", project, script);
        File apk = new File(AnActionUtils.getModuleRoot(script), "build/release.apk");
        assertTrue(apk.getPath(), apk.isFile());
        String badging = badging(apk);
        assertTrue(badging, badging.contains("package: name='com.demo.shop' versionCode='7' versionName='1.2.3'"));
        assertTrue(badging, badging.contains("application-label:'Demo Shop'"));
        ApkVerifier.Result verified = new ApkVerifier.Builder(apk).build().verify();
        assertTrue(verified.getErrors().toString(), verified.isVerified());
        assertTrue(verified.isVerifiedUsingV1Scheme() && verified.isVerifiedUsingV2Scheme());
        assertEquals("2", entry(apk, "assets/ectemplate"));
        assertTrue(entry(apk, "ts.iec") != null && entry(apk, "assets/config.json") != null);
        assertEquals(null, entry(apk, "assets/com.demo.shop-md5"));
    }

    @Test
    public void enterprisePackagingWithAPasswordCarriesItAndStaysSigned() throws Exception {
        fill("Shop", "com.demo.shop", "secret");
        PluginHost.perform("PackageEnterpriseAction", project, script);
        File apk = new File(AnActionUtils.getModuleRoot(script), "build/release.apk");
        assertEquals("3", entry(apk, "assets/ectemplate"));
        assertEquals(PasswordEncryptor.encrypt("secret"), entry(apk, "assets/com.demo.shop-md5"));
        assertTrue(new ApkVerifier.Builder(apk).build().verify().isVerified());
    }

    @Test
    public void anEmptyRequiredFieldIsRefusedWithTheDialogsMessage() {
        fill("Demo Shop", "", "");
        int from = DeviceStandins.runLog().length();
        PluginHost.perform("PackageCommonAction", project, script);
        assertTrue(DeviceStandins.runLog().substring(from).contains("打包错误: 请填写包名"));
        fill("", "com.demo.shop", "");
        from = DeviceStandins.runLog().length();
        PluginHost.perform("PackageEnterpriseAction", project, script);
        assertTrue(DeviceStandins.runLog().substring(from).contains("打包错误: 请填写应用名称"));
        assertFalse(new File(AnActionUtils.getModuleRoot(script), "build/release.apk").exists());
    }

    @Test
    public void pluginPackagingAndJarToApkLeaveTheirApks() throws Exception {
        Project plugins = PluginHost.newProject("EC_PLUGIN_MODULE", tmp.newFolder("plugins"), "plug");
        Module plugin = ModuleManager.getInstance(plugins).getModules()[0];
        PluginHost.perform("PackagePluginAction", plugins, plugin);
        File apk = new File(AnActionUtils.getModuleRoot(plugin), "build/plug.apk");
        assertTrue(entry(apk, "classes.dex") != null);

        File jar = tmp.newFile("tool.jar");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new ZipEntry("a/Tool.class"));
            out.write(new byte[]{(byte) 0xCA, (byte) 0xFE});
        }
        DialogWrapper.setTestAction(d -> ((JarFileDialog) d).jarTemplateTextField.setText(jar.getPath()));
        PluginHost.perform("Jar2ApkAction", plugins, plugin);
        assertTrue(new File(jar.getParentFile(), "tool.apk").isFile());
    }
}
