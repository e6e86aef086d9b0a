/*
 * Resolves absolute folder paths for an automation project, all built by string concatenation from
 * one project home that defaults to the user.dir system property and can be replaced with
 * setProjectHome. Every returned folder path ends with File.separator, so callers append file
 * names directly. tmp() is the only folder method that calls FileSystemUtil.ensureDirectory before
 * returning. Cleanup is a standalone entry point that finds leftover Firefox profile folders by
 * name pattern in the results folder and in the system temp folder, and passes them to
 * FileSystemUtil.delete.
 */
package mivivik.qa.common.configuration;

import mivivik.qa.common.util.FileSystemUtil;

import java.io.File;
import java.util.List;

/**
 * 介绍自动化运行环境。所有文件夹只支持绝对路径。使用注意：<br>
 * <br>
 * projectHome路径是项目根路径，默认通过系统变量user.dir得到，
 * 也可以通过setProjectHome自定义。<br>
 * <br>
 * 所有文件夹的路径都是基于projectHome的路径,而此路径都是以分割符结尾
 * 
 */
public class AutomationClientEnvironment {

	/**
	 * Automation client folders
	 */
	public static abstract class folders {

		/**
		 * Null until setProjectHome is called; while null, projectHome() reads user.dir again on
		 * each call, so a later change to that property takes effect.
		 */
		private static String projectHome = null;

		public static void setProjectHome(String home) {
			// Null or blank input is rejected; otherwise surrounding whitespace is trimmed before
			// the value is stored.
			if (home == null || home.trim().isEmpty())
				throw new RuntimeException(
						"Please specify not null project home : [" + home
								+ "]");
			projectHome = home.trim();
			// Adds a trailing separator when missing, e.g. "/opt/qa" becomes "/opt/qa/" on Unix,
			// so the subfolder methods can concatenate names without adding one.
			if (!projectHome.endsWith(File.separator)) {
				projectHome = projectHome + File.separator;
			}
		}

		public static String projectHome() {
			if (projectHome != null)
				return projectHome;
			String test_home = System.getProperty("user.dir");
			return test_home + File.separator;
		}

		/**
		 * 测试数据
		 * 
		 * @return
		 */
		public static String testdata() {
			// With home /opt/qa/ this yields /opt/qa/testdata/; tmp, sampleApplications,
			// expectedResult, inputData and upload all nest under this folder.
			String p = projectHome();
            String me = p + "testdata" + File.separator;
			return me;
		}

		public static String tmp() {
			String p = testdata();
			String me = p + "tmp" + File.separator;
			// Runs on every call, so each call to tmp() goes through ensureDirectory for the same
			// path.
			FileSystemUtil.ensureDirectory(me);
			return me;
		}

		public static String resources() {
			String p = projectHome();
            String me = p + "resources" + File.separator;

			return me;
		}

		/**
		 * 示例：执行测试的xml放置的文件夹
		 * 
		 * @return
		 */
		public static String suites() {
			String p = projectHome();
			String me = p + "execution" + File.separator;
			
			return me;
		}

		/**
		 * 项目共用代码
		 * 
		 * @return
		 */
		public static String common() {
			String p = projectHome();
            String me = p + "common" + File.separator;

			return me;
		}

		/**
		 * 项目共用包
		 * 
		 * @return
		 */
		public static String lib() {
			// Nests under common, giving /opt/qa/common/lib/ for home /opt/qa/; lib_general then
			// adds general/ beneath it.
			String p = common();
			String me = p + "lib" + File.separator;
			return me;

		}

		public static String lib_general() {
			String p = lib();
			String me = p + "general" + File.separator;
			return me;
		}

		/**
		 * 测试所需应用，例：Firefox
		 * 
		 * @return
		 */
		public static String sampleApplications() {
			String p = testdata();
			String me = p + "sampleApplications" + File.separator;
			return me;
		}

		/**
		 * 期望结果
		 * 
		 * @return
		 */
		public static String expectedResult() {
			String p = testdata();
			String me = p + "expectedResult" + File.separator;
			return me;
		}

		/**
		 * 输入数据
		 * 
		 * @return
		 */
		public static String inputData() {
			String p = testdata();
            String me = p + "inputData" + File.separator;

			return me;
		}

		/**
		 * 上传文件
		 * 
		 * @return
		 */
		public static String upload() {
			String p = testdata();
			String me = p + "upload" + File.separator;
			return me;
		}

		/**
		 * autoamtion执行结果
		 * 
		 * @return
		 */
		public static String results() {
			String p = projectHome();
			String me = p + "results" + File.separator;
			return me;
		}

		public static String systemTemp() {
			// Independent of projectHome; java.io.tmpdir may or may not end with a separator
			// depending on the platform, so one is appended only when missing.
			String sysTemp = System.getProperty("java.io.tmpdir");
			if (!sysTemp.endsWith(File.separator))
				sysTemp = sysTemp + File.separator;
			return sysTemp;
		}
	}

	/**
	 * Run through main; it reads the results folder through folders.results(), so it targets the
	 * working directory's project home unless setProjectHome was called earlier in the same JVM.
	 */
	public static abstract class Cleanup {

		/**
		 * @param args
		 * @throws Exception
		 */
		public static void main(String[] args) throws Exception {

			String folderResults = folders.results();

			// Anchored pattern matching folder names such as profile123; the same pattern selects
			// what getSubfolders lists and what delete removes.
			String tempFirefoxProfileFolderNameRegex = "^profile[0-9]+$";

			List<String> subs = FileSystemUtil.getSubfolders(folderResults,
					tempFirefoxProfileFolderNameRegex);

			// When nothing matches, deletion and both messages are skipped.
			if (subs.size() != 0) {
				System.out
						.println("Delete temporary firefox profiles from automation result folder "
								+ folderResults + " : \r\n" + subs);

				// A single boolean covers all matching folders, so the message cannot say which
				// deletions failed.
				boolean yes = FileSystemUtil.delete(folderResults,
						tempFirefoxProfileFolderNameRegex);
				String message = "Result : "
						+ (yes ? "All temporary folders get deleted"
								: "Something wrong during delete some folders");
				System.out.println(message);
			}

			// delete from system temp folder if this regex match
			String sysTemp = folders.systemTemp();
			// Matches names such as anonymous42webdriver-profile directly inside the system temp
			// folder.
			String systemTempFirefoxProfileFolderNameRegex = "^anonymous[0-9]+webdriver-profile$";

			List<String> systemTempSubs = FileSystemUtil.getSubfolders(sysTemp,
					systemTempFirefoxProfileFolderNameRegex);

			if (systemTempSubs.size() != 0) {
				System.out
						.println("Delete temporary firefox profiles from system temp folder "
								+ sysTemp + " :\r\n" + systemTempSubs);

				boolean yes = FileSystemUtil.delete(sysTemp,
						systemTempFirefoxProfileFolderNameRegex);
				String message = "Result : "
						+ (yes ? "All temporary folders get deleted"
								: "Something wrong during delete some folders");
				System.out.println(message);
			}

		}
	}

}
