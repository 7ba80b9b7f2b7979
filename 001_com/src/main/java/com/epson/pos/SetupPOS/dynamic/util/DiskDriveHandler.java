/*
 * Fills and reads the disk-selection controls of the dynamic setup UI where electronic journal
 * data is saved. getDiskDrives lists candidate drives in a UIChoice. setEJDiskDrive turns the
 * chosen drive into a save path under ElectronicJournal and stores it in a UIString.
 * displayFreeDiskSpace cuts that path back to a mount point or drive letter and writes its free
 * space into a second UIString. Free space comes from the text output of df on Linux (getSpaceU)
 * or dir on other systems (getSpaceW), and only the dir byte count is reformatted by ToString.
 */
package com.epson.pos.SetupPOS.dynamic.util;

import com.epson.pos.SetupPOS.dynamic.Element;
import com.epson.pos.SetupPOS.dynamic.UIFactory;
import com.epson.pos.SetupPOS.dynamic.data.Param;
import com.epson.pos.SetupPOS.dynamic.ui.UIChoice;
import com.epson.pos.SetupPOS.dynamic.ui.UIString;
import com.epson.pos.SetupPOS.util.Log;
import com.epson.pos.SetupPOS.util.SetupPOSException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileSystemView;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Dynamic UI Properties(UI Parts)用 Utility クラス<BR>
 * <BR>
 * <BR>
 */
public class DiskDriveHandler {

	/**
	 * Linuxのときの未使用領域のサイズを確認します<BR>
	 * 
	 * @param volume		取得するボリューム
	 *
	 * @return				未使用領域サイズ
	 *
	 * @throws IOException
	 *
	 */
	public static String getSpaceU(String volume) throws IOException {

		String lineInput = null;
		// シェルを介さずに df を実行する
		String cmd[] = new String[3];
		// The -h option makes df print sizes with a unit letter, such as 14G, rather than block
		// counts.
		cmd[0] = "df";
		cmd[1] = volume;
		cmd[2] = "-h";
		Process terminal;
		BufferedReader input;

		Runtime run = Runtime.getRuntime();
		terminal = run.exec(cmd);
		String freeBytes = null;
		String strDriveInfo = null;
		try {

			input = null;
			InputStream inStream = terminal.getInputStream();
			input = new BufferedReader(new InputStreamReader(inStream));
			while ((strDriveInfo = input.readLine()) != null) {
				// 文字を小文字に
				strDriveInfo = strDriveInfo.toLowerCase();
				// Lowercasing lets the header row, whose percent column reads Use%, be skipped;
				// the first later line containing a percent sign is taken as the data row for the
				// volume.
				if (strDriveInfo.indexOf("%") != -1 && strDriveInfo.indexOf("use%") == -1) {
					break;
				}
			}
			// If no such row appears, strDriveInfo is null here and the resulting exception is
			// swallowed by the empty catch, leaving freeBytes null.
			strDriveInfo = strDriveInfo.trim();
			// データを解析
			StringTokenizer strTok = new StringTokenizer(strDriveInfo, " ");
			if (strTok.countTokens() >= 4) {

				// countTokens() counts only tokens not yet consumed, so the bound shrinks as the
				// loop runs. For the row /dev/sda1 20G 5.0G 14G 27% / (six tokens) it consumes
				// three, and the next call returns 14G, the Avail column.
				for (int i = 0; i < strTok.countTokens() - 1; i++) {
					strTok.nextToken();
				}
				freeBytes = strTok.nextToken();
				freeBytes = freeBytes.trim();
			}

		} catch (Exception ex) {
		}
		// Uppercasing restores the unit letter lowercased with the whole row, e.g. 14g back to
		// 14G.
		freeBytes = freeBytes.toUpperCase();

		return freeBytes;
	}

	/**
	 * 選択されたディスクの残り容量を取得します<BR>
	 *
	 * @param aobjParam		0:EJ保存ディスク(UIString)、1:EJ保存ディスクの空き容量(UIString)
	 *
	 */
	public void displayFreeDiskSpace(Param[] aobjParam) {

		// ----- Parameters ----- //
		UIString objEJDiskDrive = null;
		UIString objFreeDiskSpace = null;

		// ----- Temporary ----- //
		try {
			// for each parameter
			for (int i = 0; i < aobjParam.length; i++) {
				// switch by type
				switch (aobjParam[i].getType()) {
				// Only type 0 parameters are used, and their position decides the role: index 0 is
				// the path holder and index 1 is the free-space display, so any further type 0
				// entry is only logged.
				case 0:
					switch (i) {
					// EJ保存ディスク(UIString)
					case 0:
						if (aobjParam[i].getUIObject() instanceof UIString) {
							objEJDiskDrive = (UIString) aobjParam[i].getUIObject();
						} else {
							Log.warn("Invalid parameter type.");
						}
						break;
					// EJ保存ディスクの空き容量(UIString)
					case 1:
						if (aobjParam[i].getUIObject() instanceof UIString) {
							objFreeDiskSpace = (UIString) aobjParam[i].getUIObject();
						} else {
							Log.warn("Invalid parameter type.");
						}
						break;
					default:
						if (aobjParam[i].getUIObject() instanceof UIString) {
							Log.warn("Invalid number of parameters.");
						} else {
							Log.warn("Invalid parameter type.");
						}
						break;
					} // switch(i)
					break;

				default:
					Log.warn("Invalid parameter type.");
					break;
				} // switch(aobjParam[i].getType())
			} // for(int i = 0; i < aobjParam.length; i++)

			String Drive   = "";
			String strOS = null;
			strOS = System.getProperty("os.name");
			String strDrive = "";
			// A missing path holder leaves objEJDiskDrive null; the call then throws, and the
			// generic catch returns without updating the display.
			strDrive = objEJDiskDrive.getCurrentValue();

			if (strOS.equals("Linux")) {
				// The path is expected in the form written by setEJDiskDrive, e.g.
				// /media/disk/ElectronicJournal/ becomes /media/disk, which is passed to df as the
				// volume.
				int EjIndex = strDrive.indexOf("/ElectronicJournal/");
				strDrive = strDrive.substring(0, EjIndex);
				Drive = getSpaceU(strDrive);
			}else {
				// Elsewhere the first character is taken as the drive letter, e.g.
				// D:\ElectronicJournal\ gives D. dir reports raw bytes, so ToString converts them,
				// while the df -h result is shown as returned.
				strDrive = strDrive.substring(0, 1);
				Drive = getSpaceW(strDrive);
				Drive = ToString(Drive);
			}
			objFreeDiskSpace.set(Drive);

		} catch (SetupPOSException ex) {
			Log.warn(ex);
			return;

		}
		catch (Exception e) {
			return;
		}
	}

	/**
	 * Windowsのときの未使用領域のサイズを確認します<BR>
	 * 
	 * @param volume	取得するドライブ
	 * 
	 * @return			未使用領域サイズ
	 *
	 * @throws IOException
	 *
	 */
	public static String getSpaceW(String volume) throws IOException {
		// コマンドプロンプトを開く
		String cmdSelect = "cmd.exe";
		String argSelect = "/C";
		String lineInput = null;
		String lineInput1 = null;
		String cmd[] = new String[4];

		cmd[0] = cmdSelect;
		cmd[1] = argSelect;
		// cmd.exe /C runs a single dir command and exits; /-c makes dir print the free byte count
		// without thousands separators, so ToString can parse it with Long.parseLong.
		cmd[2] = "dir /-c";
		cmd[3] = volume +":";

		Process terminal;
		BufferedReader input;

		// まずは指定されたドライブの容量情報を収集
		Runtime run = Runtime.getRuntime();
		terminal = run.exec(cmd);
		String freeBytes = null;
		try {

			input = null;
			InputStream inStream = terminal.getInputStream();
			input = new BufferedReader(new InputStreamReader(inStream));
			lineInput = input.readLine();
			while (lineInput != null) {
				// 文字を小文字に
				lineInput = lineInput.toLowerCase();
				// LANG=usなPCの場合
				int bytesFreeIndex = lineInput.lastIndexOf("bytes free");
				// Each line lacking bytes free is kept in lineInput1, so if output ends without a
				// match, lineInput1 holds the last line for the fallback below.
				if (bytesFreeIndex == -1) {
					// 一行目が取得している文字列の可能性があるため一応遷移している
					// LANGで一行目の文字列が変わる可能性有
					lineInput1 = lineInput; 
					//次の行
					lineInput = input.readLine();
					continue;
				}
				// スペースを取り除き
				lineInput = lineInput.trim();
				int bytesIndex = lineInput.indexOf("bytes free");
				//必要な文字列
				lineInput = lineInput.substring(0, bytesIndex);
				String str[] = lineInput.split(" ");
				String strLocal = " ";
				boolean check = false;
				//DirはPCにより文字列は変わるので一応このようにしている
				for(int i = 0; i < str.length; i++) {

					if(str[i].equals("dir(s)")) {
						check = true;
					}
					// Once dir(s) is seen, every following token is appended; empty tokens from
					// double spaces add nothing, so the example yields 123456789 after trimming.
					if(check) {
						if(i + 1 < str.length){
							strLocal = strLocal.concat(str[i+1]);
						}
					}
				}
				lineInput = strLocal;
				lineInput = lineInput.trim();
				freeBytes = lineInput;
				break;
			}
			//LANG="ja_JP" "en_US"設定時
			if(freeBytes == null) {

				// The fallback returns the second-to-last space-separated token of the last output
				// line, e.g. c for a b c d. If there was no output, lineInput1 is null, the
				// exception is swallowed and null is returned.
				lineInput1 = lineInput1.trim();
				String strFreeByte = null;
				// データを解析
				StringTokenizer strTok = new StringTokenizer(lineInput1, " ");
				int tok = strTok.countTokens();
				for (int i = 0; i < tok -1; i++) {
					strFreeByte = strTok.nextToken();
					strFreeByte = strFreeByte.trim();
				}
				freeBytes = strFreeByte;
			}

		} catch (Exception ex) {
		}
		return freeBytes;
	}

	/*
	   FreeByteの表示 1024バイトを変えると単位が変わる
	   @param freeByte 0バイト以上の容量
	 */
	private String ToString(String freeByte) {
		String freeBytes;
		// freVal starts at -1, so text that fails to parse is shown as -1 bytes.
		long freVal = -1;

		try {
			freVal = Long.parseLong(freeByte);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		//KB以上かバイト単位
		if(freVal > 1024) {
			// A unit step is taken only when the value is strictly above 1024, so exactly 1024
			// bytes stays 1024 bytes.
			long VolumKB = freVal / 1024;
			//MBかKB
			if(VolumKB  > 1024) {
				long VolumMB = VolumKB / 1024;
				//GBかMB
				if(VolumMB > 1024) {
					long VolumGB = VolumMB / 1024;
					//100GB未満の時は小数点第1位まで表示する
					if(VolumGB < 100) {
						// Below 100 GB one decimal is shown, computed from the whole MB count:
						// 5368709120 bytes gives 5120 MB and 5.0 GB. From 100 GB upward the whole
						// GB count is shown.
						double dVolumGB = (double)VolumMB / 1024;
						BigDecimal bd = new BigDecimal(dVolumGB);
						bd = bd.setScale(1,BigDecimal.ROUND_HALF_UP);
						dVolumGB = bd.doubleValue();
						freeBytes = dVolumGB + " GB";
						return freeBytes;
					}else {
						freeBytes = VolumGB + " GB";
						return freeBytes;
					}
				}else{
					if(VolumMB < 100) {
						// The same rule applies to megabytes, computed from whole KB: 1572864
						// bytes gives 1536 KB, 1 MB, and then 1.5 MB.
						double dVolumMB = (double)VolumKB / 1024;
						BigDecimal bd = new BigDecimal(dVolumMB);
						bd = bd.setScale(1,BigDecimal.ROUND_HALF_UP);
						dVolumMB = bd.doubleValue();
						freeBytes = dVolumMB + " MB";
						return freeBytes;
					}else {
						freeBytes = VolumMB + " MB";
						return freeBytes;
					}
				}
			}else {

				if(VolumKB < 100) {
					// The kilobyte value is not rounded, so 1500 bytes shows as 1.46484375 KB.
					double dVolumKB = (double)freVal / 1024;
					freeBytes = dVolumKB + " KB";
					return freeBytes;
				}
				else {
					freeBytes = VolumKB + " KB";
					return freeBytes;
				}
			}
		}else {
			freeBytes = freVal +" bytes";
			return freeBytes;
		}
	}

	/**
	 * ＰＣに設定されている外部ディスクドライブ情報をEJ保存ディスクに設定します<BR>
	 * 
	 * @param aobjParam			0:外部ディスクドライブ(文字列描画用UIChoice)
	 */
	public void getDiskDrives(Param[] aobjParam) {
		// ----- Parameters ----- //
		UIChoice objUIChoice = null;
		// ----- Temporary ----- //
		Element objItemElement = null;
		Element objEngLabelElement = null;
		Element objJapLabelElement = null;
		AttributesImpl objAttributes = null;
		try {
			// for each parameter
			for (int i = 0; i < aobjParam.length; i++) {
				// switch by type
				switch (aobjParam[i].getType()) {
				case 0:
					// Only a type 0 parameter holding a UIChoice is used; if several are given,
					// the last one is kept.
					if (aobjParam[i].getUIObject() instanceof UIChoice) {
						objUIChoice = (UIChoice) aobjParam[i].getUIObject();
					} else {
						Log.warn("Invalid parameter type.");
					}
					break;
				default:
					Log.warn("Invalid parameter type.");
					break;
				} // switch(aobjParam[i].getType())
			} // for(int i = 0; i < aobjParam.length; i++)
			if (objUIChoice != null) {
				String strOS = null;
				try {
					strOS = System.getProperty("os.name");
				} catch (Exception e) {
				}

				// On Linux the candidates are the user's home directory, plus /media/disk when
				// that entry exists under /media of the first file system root.
				if (strOS.equals("Linux")) {
					String Drive[] = new String[2];

					FileSystemView file;
					File list1;
					file = FileSystemView.getFileSystemView();
					list1 = file.getHomeDirectory();

					Drive[0] = list1.getAbsolutePath();
					File[] list = File.listRoots();
					File[] listMedia = list[0].listFiles();

					String strMedia = null;

					for (int i = 0; i < listMedia.length; i++) {
						strMedia = listMedia[i].toString();
						if (strMedia.equals("/media")) {
							File[] listClient = listMedia[i].listFiles();
							for (int j = 0; j < listClient.length; j++) {
								strMedia = listClient[j].toString();

								if (strMedia.equals("/media/disk")) {
									Drive[1] = "/media/disk";
								}
							}
						}
					}

					// Null slots, such as an absent /media/disk, are skipped, so the choice gets
					// one or two items.
					for (int i = 0; i < Drive.length; i++) {
						if (Drive[i] != null) {
							// <item>エレメントを作成してChoiceに追加
							objItemElement = UIFactory.getElement("item");
							// One single-attribute AttributesImpl is reused: its name and value
							// are rewritten before each setAttributes call. The item gets the path
							// as value, and each label is given its language and then the path.
							objAttributes = new AttributesImpl();
							objAttributes.addAttribute("", "", "", "value", Drive[i]);
							objAttributes.setQName(0, "value");
							objItemElement.setAttributes(objAttributes);
							// <label>エレメント(英語)を作成してAttributeに追加
							objEngLabelElement = UIFactory.getElement("label");
							objAttributes.setQName(0, "lang");
							objAttributes.setValue(0, "en_EN");
							objEngLabelElement.setAttributes(objAttributes);
							objAttributes.setQName(0, "value");
							objAttributes.setValue(0, Drive[i]);
							objEngLabelElement.setAttributes(objAttributes);
							objItemElement.add(objEngLabelElement);
							// <label>エレメント(日本語)を作成してAttributeに追加
							objJapLabelElement = UIFactory.getElement("label");
							objAttributes.setQName(0, "lang");
							objAttributes.setValue(0, "ja_JP");
							objJapLabelElement.setAttributes(objAttributes);
							objAttributes.setQName(0, "value");
							objAttributes.setValue(0, Drive[i]);
							objJapLabelElement.setAttributes(objAttributes);
							objItemElement.add(objJapLabelElement);
							// ChoiceにItemを追加
							objUIChoice.add(objItemElement);
						}
					}
				} else {
					// On other systems each file system root is a candidate, reduced to its first
					// character, e.g. C:\ becomes C.
					File[] list = File.listRoots();
					for (int i = 0; i < list.length; i++) {
						// ドライブ情報をアルファベットのみに切り替え
						String Drive = list[i].getAbsolutePath().substring(0,1);
						// 現在フロッピーの情報を読み取っていないので、存在することは考えたくない。
						// 不安なためチェックだけ残しておいた。
						if (FileSystemView.getFileSystemView().isFloppyDrive(list[i]) == false) {
							// 書き込みできないドライブは対象外
							if (strOS.indexOf("Windows 2000") != -1) {
								// A root that is not writable, or whose check raises
								// SecurityException, is left out of the choice.
								try {

									if (!list[i].canWrite())
										continue;
								} catch (SecurityException e) {
									continue;
								}
							} else {
								try {
									if (!list[i].canWrite())
										continue;
								} catch (SecurityException e) {
									continue;
								}
							}
							// <item>エレメントを作成してChoiceに追加
							objItemElement = UIFactory.getElement("item");
							objAttributes = new AttributesImpl();
							objAttributes.addAttribute("", "", "", "value", Drive);
							objAttributes.setQName(0, "value");
							objItemElement.setAttributes(objAttributes);
							// <label>エレメント(英語)を作成してAttributeに追加
							objEngLabelElement = UIFactory.getElement("label");
							objAttributes.setQName(0, "lang");
							objAttributes.setValue(0, "en_EN");
							objEngLabelElement.setAttributes(objAttributes);
							objAttributes.setQName(0, "value");
							objAttributes.setValue(0, Drive);
							objEngLabelElement.setAttributes(objAttributes);
							objItemElement.add(objEngLabelElement);
							// <label>エレメント(日本語)を作成してAttributeに追加
							objJapLabelElement = UIFactory.getElement("label");
							objAttributes.setQName(0, "lang");
							objAttributes.setValue(0, "ja_JP");
							objJapLabelElement.setAttributes(objAttributes);
							objAttributes.setQName(0, "value");
							objAttributes.setValue(0, Drive);
							objJapLabelElement.setAttributes(objAttributes);
							objItemElement.add(objJapLabelElement);
							// ChoiceにItemを追加
							objUIChoice.add(objItemElement);
						}
					} // for(int i = 0; i < list.length; i++)
				}
			} // if(objUIChoice != null)
		} // try {}
		catch (SetupPOSException ex) {
			// A SetupPOSException is logged. Any other exception ends the method silently, and
			// items added so far stay in the choice.
			Log.warn(ex);
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * EJ保存ディスクとして選択された外部ディスクに初期保存先フォルダを設定します<BR>
	 * 
	 * @param aobjParam			0:EJ保存ディスク(文字列描画用UIChoice)、1:EJ保存ディスク(値保持用UIString)
	 */
	public void setEJDiskDrive(Param[] aobjParam) {

		// ----- Parameters ----- //
		UIChoice objUIChoice = null;
		UIString objUIString = null;

		try {
			// for each parameter
			for (int i = 0; i < aobjParam.length; i++) {
				// switch by type
				switch (aobjParam[i].getType()) {
				case 0:
					// The two controls are told apart by class, not by position; for each class
					// the last matching parameter is kept.
					if (aobjParam[i].getUIObject() instanceof UIString) {
						objUIString = (UIString) aobjParam[i].getUIObject();
					} else if (aobjParam[i].getUIObject() instanceof UIChoice) {
						objUIChoice = (UIChoice) aobjParam[i].getUIObject();
					} else {
						Log.warn("Invalid parameter type.");
					}
					break;
				default:
					Log.warn("Invalid parameter type.");
					break;
				} // switch(aobjParam[i].getType())
			} // for(int i = 0; i < aobjParam.length; i++)

			// Both controls are required; otherwise the stored path is left unchanged.
			if (objUIChoice == null || objUIString == null)
				return;

			String strDrive = objUIChoice.getSelectedItem().getValue();
			// (Select) is the placeholder entry, so no path is stored until a real drive is
			// chosen.
			if (!strDrive.equals("(Select)")) {
				String strOS = null;
				try {
					strOS = System.getProperty("os.name");
				} catch (Exception e) {
				}

				// The stored path ends in ElectronicJournal plus a separator, e.g.
				// /media/disk/ElectronicJournal/ or D:\ElectronicJournal\. displayFreeDiskSpace
				// later cuts this form back to the mount point or drive letter.
				if (strOS.equals("Linux"))
					objUIString.set(strDrive + "/ElectronicJournal/");
				else
					objUIString.set(strDrive + ":\\ElectronicJournal\\");
			}
		} // try {}
		catch (SetupPOSException ex) {
			Log.warn(ex);
			return;
		}
	}
}
