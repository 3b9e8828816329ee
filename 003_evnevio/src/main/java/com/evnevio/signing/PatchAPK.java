package com.evnevio.signing;

import com.alibaba.fastjson.JSON;
import com.android.apksigner.ApkSignerTool;
import com.builder.apkbuilder.ApkBuilder;
import com.evnevio.AgentFiles;
import com.evnevio.util.ByteFileWriter;
import com.evnevio.utils.PasswordApkPacker;
import com.evnevio.util.ZipUtils;
import com.evnevio.settings.SettingConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.IntBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PatchAPK {
	public static final String LOWERALPHA = "abcdefghijklmnopqrstuvwxyz";
	public static final String UPPERALPHA = LOWERALPHA.toUpperCase();
	public static final String ALPHA = LOWERALPHA + UPPERALPHA;

	public static final String DIGITS = "0123456789";
	public static final String ALPHANUM = ALPHA + DIGITS;

	/**
	 * The repeated dots weigh the random pick towards '.' when generating package name segments.
	 */
	public static final String ALPHANUMDOTS = ALPHANUM + "............";
	
	static Logger logger = LoggerFactory.getLogger(PatchAPK.class);

	/**
	 * Appends random characters to topLeveDomain until the name is minLegth long, e.g. "com." with
	 * 10 gives "com." plus 6 characters. A character after a dot and the final character are
	 * always letters, so no two dots are adjacent and the name never ends in a dot. Nothing is
	 * appended when minLegth is at most the prefix length, and an empty prefix throws at charAt.
	 */
	private static String genPackageName(String topLeveDomain, int minLegth) {
		StringBuilder pkgName = new StringBuilder(minLegth);
		pkgName.append(topLeveDomain);
		minLegth = minLegth - topLeveDomain.length();
		SecureRandom rand = new SecureRandom();
		char last = topLeveDomain.charAt(topLeveDomain.length() - 1);
		for (int i = 0; i < minLegth; i++) {
			char next;
			if (last == '.' || i == minLegth - 1) {
				 next = ALPHA.charAt(rand.nextInt(ALPHA.length()));
			} else {
				 next = ALPHANUMDOTS.charAt(rand.nextInt(ALPHANUMDOTS.length()));
			}
			pkgName.append(next);
			last = next;
		}
		return pkgName.toString();
	}

	/**
	 * Replaces every occurrence of oldStr in the resource data, read as UTF-16LE chars at even
	 * byte offsets. The new string must have the same length so no offsets in the table shift.
	 * Returns false on a length mismatch or when nothing matches.
	 */
	private static boolean findAndPatch(byte[] resArscData, String oldStr, String newStr) {
		System.out.println("from " + oldStr + " " + oldStr.length());
		System.out.println("to " + newStr + " " + newStr.length());
		if (oldStr.length() != newStr.length()) {
			return false;
		}
		CharBuffer resArsc = ByteBuffer.wrap(resArscData).order(ByteOrder.LITTLE_ENDIAN).asCharBuffer();
		List<Integer> matchs = new ArrayList<>();
		next_i: for (int i = 0; i < (resArsc.length() - oldStr.length()); i++) {
			for (int j = 0; j < oldStr.length(); j++) {
				if (resArsc.get(i + j) != oldStr.charAt(j)) {
					continue next_i;
				}
			}
			// Scanning resumes past the match, so matches never overlap.
			matchs.add(i);
			i += oldStr.length();
		}
		if (matchs.isEmpty()) {
			return false;
		}
		
		// Patching happens only after the scan, so replaced text cannot produce new matches.
		for (int offset : matchs) {
			resArsc.position(offset);
			resArsc.put(newStr);
		}
		return true;
	}

	/**
	 * Replaces only the first aligned little-endian 4-byte word equal to oldint. Any trailing
	 * bytes beyond a multiple of 4 are not checked.
	 */
	private static boolean findAndPatch(byte[] resArscData, int oldint, int newInt) {
		IntBuffer resArsc = ByteBuffer.wrap(resArscData).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
		int length = resArscData.length / 4;
		for (int i = 0; i < length; i++) {
			if (resArsc.get(i) == oldint) {
				resArsc.put(i, newInt);
				return true;
			}
		}
		return false;
	}
	

	/**
	 * Rebrands and re-signs the template APK. Returns null on success and a message otherwise. The
	 * output goes through a jar signature via SignAPK, then apksigner with v2, then optional
	 * password packing, and ends up at out.
	 */
	public static String patch(String in, String out, String newPkgName, String appName, String iconPath,int newversionCode, String newversionName,
			List<String> sokeep,List<String> keepAgentLib, boolean hasImage,boolean hasActiveModule,boolean baiduOcrModule,String iecFilePath, SettingConfig config, boolean isEnterprise,String password) {
		File tmp = unzip(in);
		logger.info("unzipDir "+ in);
		if(tmp == null){
			logger.info("unzipDir zip error "+ in);
			return "解压文件失败";
		}
		logger.info("unzipDir "+ tmp.getAbsolutePath() + "  "+tmp.exists());
		String sdir = tmp.getAbsolutePath();

		// Asset changes must land in the unzipped tree before it is zipped again below.
		copyIcon(sdir, iconPath);
		copySplashLogo(sdir, config.getLogo_path());
		keepSoLib(sdir, sokeep);
		keepActiveModelLib(sdir, keepAgentLib);
		if (iecFilePath != null) {
			ByteFileWriter.copyFile(new File(iecFilePath), new File(tmp, "ts.iec"));
		}

		//写入标识
		if(isEnterprise){
			writeReleaseECTemplate(sdir,"3");
		}else{
			writeReleaseECTemplate(sdir,"2");
		}
		writeDefaultEnvConfig(sdir,config);
		if (!hasImage) {
			removeImageModule(sdir);
		}

		if (!hasActiveModule) {
			removeActiveModule(sdir);
		}

		File zipTmp = new File(tmp.getParentFile(), "ziptmp.apk");
		logger.info("pkg zipTmpApk " + zipTmp.getAbsolutePath());
		logger.info("pkg unzipDir "+ tmp.getAbsolutePath());
		ZipUtils.zipDir(tmp.getAbsolutePath(), zipTmp.getAbsolutePath());

		File apkFile = new File(in);
		File desTmp = new File(apkFile.getParentFile(),apkFile.getName()+".apk");
		File fileDir = new File(apkFile.getParentFile(),"tmp3");
		fileDir.mkdirs();
		try {
			InputStream zipIn = new FileInputStream(zipTmp);
			ApkBuilder builder = new ApkBuilder(zipIn, desTmp, fileDir.getPath()).prepare();

			// The manifest is committed before the resource package is renamed and the APK is
			// built, so build() sees the edited manifest.
			builder
					.editManifest()
					.setVersionCode(newversionCode)
					.setVersionName(newversionName)
					.setAppName(appName)
					.setPackageName(newPkgName)
					.setAuthOld("com.welririx.easyclick")
					.setAuthNew(newPkgName)
					.setAccNew(appName+"助手服务")
					.setImeNew(appName+"输入法")
					.commit();
			builder
					.setArscPackageName(newPkgName)
					.build()
					.sign();
		} catch (Exception e) {
			// A build failure is only logged here; the missing or empty desTmp check below turns
			// it into the returned error.
			e.printStackTrace();
			logger.info("打包失败 ",e);
		}
		ByteFileWriter.delete(fileDir);
		// From here on zipTmp refers to the built APK, so the later deletes remove it rather than
		// the intermediate zip.
		zipTmp = desTmp;
		logger.info("临时文件不存在 zipTmpApk " + zipTmp.getAbsolutePath());
		if(!zipTmp.exists() || zipTmp.length()<=0){
			ByteFileWriter.delete(tmp);
			return "压缩文件失败";
		}
		in = zipTmp.getAbsolutePath();
		try {
			JarMap inputJar = new JarMap(in, false);
			SignAPK.sign(inputJar, new BufferedOutputStream(new FileOutputStream(out)));
		} catch (Exception e) {
			ByteFileWriter.delete(tmp);
			ByteFileWriter.delete(zipTmp);
			e.printStackTrace();
			return "异常:"+e.getMessage();
		}

		// add V2 signature
		File pk8File = AgentFiles.getResource("/keys/testkey.pk8");
		if(pk8File == null || !pk8File.exists()){
			String err = "复制签名的pk8文件失败";
			logger.error(err);
			return err;
		}
		File pemFile = AgentFiles.getResource("/keys/testkey.x509.pem");
		if(pemFile == null || !pemFile.exists()){
			String err = "复制签名的pem文件失败";
			logger.error(err);
			return err;
		}
		logger.info("签名文件 pk8: "+ pk8File.getAbsolutePath());
		logger.info("签名文件 pemFile: "+ pemFile.getAbsolutePath());
		String v2ApkPath = out +"-v2.apk";
		File v2File = new File(v2ApkPath);
		if (v2File.exists()) {
			v2File.delete();
		}
		// apksigner cannot write in place, so the v2 output goes to a sibling file and replaces
		// out afterwards.
		String v2[] = {"sign","--in",out, "--out", v2ApkPath, "--v2-signing-enabled",  "--key", pk8File.getAbsolutePath(), "--cert", pemFile.getAbsolutePath()};
        String passwordAsset = newPkgName+"-md5";

		try {
			ApkSignerTool.main(v2);
			if (!v2File.exists()) {
				String msg = "使用安卓V2签名失败，签名后的文件不存在";
				logger.error(msg);
				v2File.delete();
				return msg;
			}

		}catch (Exception e){
			e.printStackTrace();
			String err = "使用安卓V2签名失败,异常:"+e.getMessage();
			logger.info(err,e);
			v2File.delete();
			return err;
		}finally {
			ByteFileWriter.delete(tmp);
			ByteFileWriter.delete(zipTmp);
		}

		// out still holds the v1-only APK and is deleted so the rename below can put the final
		// file at that path.
		File targetfile = new File(out);
		if(targetfile.exists()){
			targetfile.delete();
		}

		//有密码时加密打包，否则直接使用V2签名后的文件
		if (password != null && password.trim().length() > 0 ) {
			File newFile = PasswordApkPacker.pack(password, passwordAsset,v2File);
			if(newFile==null || !newFile.exists()){
				String msg = "打包失败，错误代码[18888]";
				logger.error(msg);
				return msg;
			}
			if(newFile.exists()) {
				newFile.renameTo(targetfile);
			}else{
				String msg = "打包失败，错误代码[1888]，打包后的文件不存在";
				logger.error(msg);
				return msg;
			}
		}else{
			logger.info("直接返回文件");
			v2File.renameTo(targetfile);
		}

		return null;
	}

	/**
	 * The marker is "3" for enterprise builds and "2" otherwise.
	 */
	private static void writeReleaseECTemplate(String sdir,String data) {
		if(sdir==null || sdir.isEmpty()) return;
		File file = new File(sdir, "assets/ectemplate");
		ByteFileWriter.writeFile(file,data);
	}

	/**
	 * Writes the settings as Base64 of UTF-8 JSON. For each option, "是" gives true, any other
	 * non-null value gives false, and a null value leaves the key out.
	 */
	private static void writeDefaultEnvConfig(String sdir,SettingConfig settingConfig) {
		if(sdir==null || sdir.isEmpty()) return;
		if(settingConfig==null) return;
		File file = new File(sdir, "assets/config.json");
		Map<String,Object> allConfig = new HashMap<>();
		if(settingConfig.getRunning_mode()!=null){
			// Any mode starting with "代理" maps to "agent"; every other value maps to "acc".
			if(settingConfig.getRunning_mode().startsWith("代理")){
				allConfig.put("running_mode", "agent");
			}else{
				allConfig.put("running_mode", "acc");
			}
		}

		if(settingConfig.getAuto_start_service()!=null){
			if(settingConfig.getAuto_start_service().equalsIgnoreCase("是")){
				allConfig.put("auto_start_service", true);
			}else{
				allConfig.put("auto_start_service", false);
			}
		}

		if(settingConfig.getLog_float_window()!=null){
			if(settingConfig.getLog_float_window().equalsIgnoreCase("是")){
				allConfig.put("log_float_window", true);
			}else{
				allConfig.put("log_float_window", false);
			}
		}

		if(settingConfig.getCtrl_float_window()!=null){
			if(settingConfig.getCtrl_float_window().equalsIgnoreCase("是")){
				allConfig.put("ctrl_float_window", true);
			}else{
				allConfig.put("ctrl_float_window", false);
			}
		}


		if(settingConfig.getHome_key_start_stop()!=null){
			if(settingConfig.getHome_key_start_stop().equalsIgnoreCase("是")){
				allConfig.put("home_key_start_stop", true);
			}else{
				allConfig.put("home_key_start_stop", false);
			}
		}

		if(settingConfig.getShow_system_setting_btn()!=null){
			if(settingConfig.getShow_system_setting_btn().equalsIgnoreCase("是")){
				allConfig.put("show_system_setting_btn", true);
			}else{
				allConfig.put("show_system_setting_btn", false);
			}
		}

		if(settingConfig.getShow_remote_debug_btn()!=null){
			if(settingConfig.getShow_remote_debug_btn().equalsIgnoreCase("是")){
				allConfig.put("show_remote_debug_btn", true);
			}else{
				allConfig.put("show_remote_debug_btn", false);
			}
		}


		if(settingConfig.getShow_ecloud_setting_btn()!=null){
			if(settingConfig.getShow_ecloud_setting_btn().equalsIgnoreCase("是")){
				allConfig.put("show_ecloud_setting_btn", true);
			}else{
				allConfig.put("show_ecloud_setting_btn", false);
			}
		}


		if(settingConfig.getShow_header_bar()!=null){
			if(settingConfig.getShow_header_bar().equalsIgnoreCase("是")){
				allConfig.put("show_header_bar", true);
			}else{
				allConfig.put("show_header_bar", false);
			}
		}

		if(settingConfig.getShow_start_btn()!=null){
			if(settingConfig.getShow_start_btn().equalsIgnoreCase("是")){
				allConfig.put("show_start_btn", true);
			}else{
				allConfig.put("show_start_btn", false);
			}
		}

		if(settingConfig.getAuto_run_script()!=null){
			if(settingConfig.getAuto_run_script().equalsIgnoreCase("是")){
				allConfig.put("auto_run_script", true);
			}else{
				allConfig.put("auto_run_script", false);
			}
		}

		if(settingConfig.getAuto_run_boot_script()!=null){
			if(settingConfig.getAuto_run_boot_script().equalsIgnoreCase("是")){
				allConfig.put("auto_run_boot_script", true);
			}else{
				allConfig.put("auto_run_boot_script", false);
			}
		}

		if(settingConfig.get_producer_name()!=null){
			allConfig.put("producer_name", settingConfig.get_producer_name());
		}
		if(settingConfig.getMainColor()!=null){
			allConfig.put("main_color", settingConfig.getMainColor());
		}

		// splash_dis is false only when this marker file exists in the data directory.
		File f = new File(AgentFiles.getDataDir(), "aaaaaaa");
		if (f.exists()) {
			allConfig.put("splash_dis", false);
		}else {
			allConfig.put("splash_dis", true);
		}
		if(allConfig.isEmpty()){
			return;
		}

		String allStr = JSON.toJSONString(allConfig);
		logger.info("all config before -> "+allStr);
		try {
			allStr = Base64.getEncoder().encodeToString(allStr.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		logger.info("all config -> "+allStr);

		ByteFileWriter.writeFile(file,allStr);
	}

	private static void removeImageModule(String tmp) {
		File file = new File(tmp, "lib/x86/libopencv_java4.so");
		ByteFileWriter.delete(file);
		file = new File(tmp, "lib/armeabi-v7a/libopencv_java4.so");
		ByteFileWriter.delete(file);
		file = new File(tmp, "lib/arm64-v8a/libopencv_java4.so");
		ByteFileWriter.delete(file);
	}
	private static void removeActiveModule(String tmp) {
		File file = new File(tmp, "agent/agentd");
		ByteFileWriter.delete(file);
		file = new File(tmp, "agent/newagent-x86");
		ByteFileWriter.delete(file);
		file = new File(tmp, "agent/newagent-arm");
		ByteFileWriter.delete(file);
		file = new File(tmp, "agent/newagent-arm-64");
		ByteFileWriter.delete(file);
	}


	private static void removeBaiduOcrModels(String tmp) {
		File file = new File(tmp, "assets/models/");
		ByteFileWriter.delete(file);
		file = new File(tmp, "assets/labels/");
		ByteFileWriter.delete(file);
	}

	/**
	 * keepList holds ABI directory names under lib. Every entry not listed is deleted, while a
	 * null or empty list keeps all of them.
	 */
	private static void keepSoLib(String tmp, List<String> keepList) {
		if(keepList==null || keepList.isEmpty()){
			return;
		}
		File so = new File(tmp, "lib");
		File[] files = so.listFiles();
		if(files==null || files.length<=0){ return; }
		for (File file:files) {
			if(keepList!=null && !keepList.isEmpty()){
				if(!keepList.contains(file.getName())){
					ByteFileWriter.delete(file);
				}
			}

		}
		return;
	}

	/**
	 * Agent binaries are kept by substring. "arm" keeps both the arm and arm-64 builds, and agentd
	 * is kept whatever the list holds. A null or empty list keeps everything.
	 */
	private static void keepActiveModelLib(String tmp, List<String> keepList) {
		if(keepList==null || keepList.isEmpty()){
			return;
		}
		File so = new File(tmp, "agent");
		File[] files = so.listFiles();
		if(files==null || files.length<=0){ return; }
		for (File file:files) {
			String name = file.getName();
			if(keepList!=null && !keepList.isEmpty()){
				if(name.contains("x86") && keepList.contains("x86")){
					continue;
				}
				if(name.contains("arm") && keepList.contains("arm")){
					continue;
				}
				if(name.contains("agentd")){
					continue;
				}
				ByteFileWriter.delete(file);
			}

		}
		return;
	}

	private static void copyIcon(String sdir, String iconPath) {
		if(iconPath==null || sdir==null){
			return;
		}
		// The icon overwrites the template's xxhdpi appicon.png, so that density is the one
		// replaced.
		File appIcon = new File(sdir, "res/drawable-xxhdpi-v4/appicon.png");
		ByteFileWriter.copyFile(new File(iconPath),appIcon);
	}

	private static void copySplashLogo(String sdir, String sPath) {
		if (sPath == null || sPath.length() <= 0) return;
		if(sdir==null) return;
		File appIcon = new File(sdir, "res/drawable-xxhdpi-v4/splash_img.png");
		ByteFileWriter.copyFile(new File(sPath),appIcon);
	}

	/**
	 * Extracts into a "tmp" directory beside the input file and returns null if extraction fails.
	 */
	private static File unzip(String file) {
		logger.info("unzip "+ file + " to tmp");
		File f = new File(file);
		File tmp = new File(f.getParentFile(),"tmp");
		tmp.mkdirs();
		if (ZipUtils.unzip(file, tmp.getAbsolutePath())) {
			return tmp;
		}
		return null;

	}

}
