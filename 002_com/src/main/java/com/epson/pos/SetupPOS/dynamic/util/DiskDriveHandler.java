/*
 * Fills setup UI controls for choosing the drive that holds the electronic journal, and shows that
 * drive's free space. getDiskDrives lists candidate drives into a choice control. setEJDiskDrive
 * turns the chosen drive into a journal path in a string control. displayFreeDiskSpace cuts that
 * path back to a drive or mount point and asks the operating system for its free space. On Linux
 * the figure comes from df output through getSpaceU; on other systems it comes from the dir
 * command through getSpaceW and is then formatted by ToString. Each handler reads only type-0
 * parameters and logs any other type.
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

/***************************************************************************
* Class DiskDriveHandler
*
*/
public class DiskDriveHandler {

	//------------------------------------------------------------------------
	// function getSpaceU
	//
	//------------------------------------------------------------------------
	public static String getSpaceU(String volume) throws IOException {

		String lineInput = null;
		// The volume is passed as a single argument, not through a shell
		String[] commandPrompt = {"df", volume, "-h"};
		Runtime run = Runtime.getRuntime();
		// df -h prints a header line and then one line per filesystem with sizes already in
		// readable units such as 15G, so the value returned here needs no further formatting.
		Process terminal = run.exec(commandPrompt);
		String strfreeBytes = null;

		try{
			BufferedReader input = null;
			InputStream inStream = terminal.getInputStream();
			input = new BufferedReader(new InputStreamReader(inStream));
			String strDriveInfo = null;

			// Reads until the first line that holds a percent sign and is not the header: the
			// header's Use% column becomes "use%" after lowercasing, while a data line such as
			// "/dev/sda1 20g 5g 15g 25% /" has only the usage percentage.
			while ((strDriveInfo = input.readLine()) != null) {
				strDriveInfo = strDriveInfo.toLowerCase();
                if(strDriveInfo.indexOf("%") != -1){
                    if(strDriveInfo.indexOf("use%") == -1){
                        break;
                    }
                }
			}

			strDriveInfo = strDriveInfo.trim();
			StringTokenizer strTok = new StringTokenizer(strDriveInfo, " ");

			if (strTok.countTokens() >= 4) {
				// countTokens shrinks as tokens are consumed, so this loop stops early: with the
				// six tokens above it skips three (device, size, used), and the next token is the
				// available column, 15g.
				for(int i = 0; i < strTok.countTokens() - 1; i++){
					strTok.nextToken();
				}
				strfreeBytes = strTok.nextToken();
				strfreeBytes = strfreeBytes.trim();
			}
		}
		catch (Exception e) {
		}

		// Upper-casing turns the lowercased figure back into the form shown to the user, e.g. 15G.
		strfreeBytes = strfreeBytes.toUpperCase();
		return strfreeBytes;
	}

	//------------------------------------------------------------------------
	// function displayFreeDiskSpace
	//
	//------------------------------------------------------------------------
	public void displayFreeDiskSpace(Param[] aobjParam) {
		UIString objEJDiskDrive = null;
		UIString objFreeDiskSpace = null;

		try {
			// Set UI Object
			for (int i = 0; i < aobjParam.length; i++) {
				// Position matters: the first parameter must be the string holding the journal
				// path and the second the string that receives the free space; a string at any
				// later position is only logged.
				switch (aobjParam[i].getType()) {

					case 0:
						if (aobjParam[i].getUIObject() instanceof UIString) {
							if (i == 0) {
								objEJDiskDrive = (UIString) aobjParam[i].getUIObject();
							}
							else if (i == 1) {
								objFreeDiskSpace = (UIString) aobjParam[i].getUIObject();
							}
							else {
								Log.warn("Invalid number of parameters.");
							}
						}
						else {
							Log.warn("Invalid parameter type.");
						}

						break;

					default:			Log.warn("Invalid parameter type.");	break;
				}
			}

			String freeBytesAvailable = "";
			String strOS = null;
			strOS = System.getProperty("os.name");

			// Get Electronic Journal Disk Drive
			String strDrive = objEJDiskDrive.getCurrentValue();

			// The path has the form written by setEJDiskDrive; on Linux everything from
			// /ElectronicJournal/ onward is cut, so /media/disk/ElectronicJournal/ gives
			// /media/disk for df.
			if (strOS.equals("Linux")){
                int EjIndex = strDrive.indexOf("/ElectronicJournal/");
                strDrive = strDrive.substring(0, EjIndex);
                freeBytesAvailable = getSpaceU (strDrive);
			}
			else{
    			// Elsewhere the path starts with the drive letter, so C:\ElectronicJournal\ gives
    			// C, and the raw byte count from getSpaceW is turned into a readable size.
    			strDrive = strDrive.substring(0, 1);
    			freeBytesAvailable = getSpaceW (strDrive);
    			freeBytesAvailable = ToString(freeBytesAvailable);
            }
			// On Linux this is df's own unit, e.g. 15G; on other systems it is ToString's form,
			// e.g. 5.0 GB.
			objFreeDiskSpace.set(freeBytesAvailable);
		}
		catch (SetupPOSException e) {
			Log.warn(e);
		}
		catch (Exception e) {
		}
	}

	//------------------------------------------------------------------------
	// function getSpaceW
	//
	//------------------------------------------------------------------------
	public static String getSpaceW(String volume) throws IOException {
		String lineInput = null;
		String lineInput1 = null;
		// dir /-c lists the drive without thousands separators, so the free-space figure on its
		// summary line is a plain digit string that Long.parseLong in ToString can read.
		String[] commandPrompt = {"cmd.exe", "/C", "dir /-c", volume + ":"};
		Runtime run = Runtime.getRuntime();
		Process terminal = run.exec(commandPrompt);
		String strfreeBytes = null;
		try{
			BufferedReader input = null;
			InputStream inStream = terminal.getInputStream();
			input = new BufferedReader(new InputStreamReader(inStream));
			lineInput = input.readLine();

			while (lineInput != null) {
				lineInput = lineInput.toLowerCase();
				// Lines without "bytes free" are skipped, and the last one read is kept in
				// lineInput1 for the fallback below.
				int bytesFreeIndex = lineInput.lastIndexOf("bytes free");
				if (bytesFreeIndex == -1) {
					lineInput1 = lineInput;
					lineInput = input.readLine();
					continue;
				}

				lineInput = lineInput.trim();
				int bytesIndex = lineInput.indexOf("bytes free");
				lineInput = lineInput.substring(0, bytesIndex);
				// For a summary line "2 dir(s)  123456789 bytes free", the text before "bytes
				// free" splits on single spaces into 2, dir(s), an empty token and 123456789;
				// every token after dir(s) is concatenated, giving 123456789 after trimming.
				String[] str = lineInput.split(" ");
				boolean check = false;
				String strLocal=" ";
				for(int i = 0; i < str.length; i++) {
					if (str[i].equals("dir(s)"))
						check = true;
					if (check && ((i + 1) < str.length))
						strLocal = strLocal.concat(str[i+1]);
				}
				lineInput = strLocal;
				lineInput = lineInput.trim();
				strfreeBytes = lineInput;
				break;
			}
			// When no line has "bytes free", the last line read is split on spaces and its
			// second-to-last token is returned: the loop takes tokens 0 to tok-2 and keeps the
			// last one it took.
			if (strfreeBytes == null) {
				lineInput1 = lineInput1.trim();
				String strFreeByte = null;
				StringTokenizer strTok = new StringTokenizer(lineInput1, " ");
				int tok = strTok.countTokens();
				for(int i=0; i<(tok-1); i++) {
					strFreeByte = strTok.nextToken();
					strFreeByte = strFreeByte.trim();
				}
				strfreeBytes = strFreeByte;
			}
			return strfreeBytes;
		}
		catch (Exception e) {
		}
		return strfreeBytes;
	}


	//---------------------------------------------------------------------
	// function ToString
	//---------------------------------------------------------------------
	private String ToString(String freeByte) {
		// Starts at -1, so text that cannot be parsed falls through to the bytes branch and yields
		// "-1 bytes".
		long freeByteVal = -1;
		try {
			freeByteVal = Long.parseLong(freeByte);
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Each larger unit is used only when the value is strictly above 1024 of the unit below,
		// so exactly 1024 bytes stays "1024 bytes"; integer division truncates at each step.
		if (freeByteVal > 1024) {
			long KB = freeByteVal / 1024;
			if (KB > 1024) {
				long MB = KB / 1024;
				if (MB > 1024) {
					long GB = MB / 1024;
					// Below 100 units one decimal is kept, rounded half up. For 5368709120 bytes,
					// KB is 5242880, MB is 5120 and GB is 5, and dGB is 5120 / 1024.0, shown as
					// "5.0 GB". The fraction is computed from whole megabytes, so any smaller
					// remainder is dropped.
					if (GB < 100){
						double dGB = MB / 1024.0;
						BigDecimal bd = new BigDecimal(dGB);
						bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
						dGB = bd.doubleValue();
						return dGB + " GB";
					}
					else{
						return GB + " GB";
					}
				}
				else {
					if (MB < 100){
						double dMB = KB / 1024.0;
						BigDecimal bd = new BigDecimal(dMB);
						bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
						dMB = bd.doubleValue();
						return dMB + " MB";
					}
					else{
						return MB + " MB";
					}
				}
			}
			else {
				// The KB case keeps the unrounded quotient, so 1500 bytes gives "1.46484375 KB".
				if (KB < 100){
					double dKB = freeByteVal / 1024.0;
					return dKB + " KB";
				}
				else{
					return KB + " KB";
				}
			}
		}
		else {
			return freeByteVal + " bytes";
		}
	}


	//------------------------------------------------------------------------
	// function getDiskDrives
	//
	//------------------------------------------------------------------------
	public void getDiskDrives(Param[] aobjParam) {

		UIChoice objUIChoice = null;

		try {
			for (int i = 0; i < aobjParam.length; i++) {
				// The last choice control among the type-0 parameters is used; a type-0 parameter
				// that is not a choice is only logged.
				switch (aobjParam[i].getType()) {

					case 0:		if (aobjParam[i].getUIObject() instanceof UIChoice) {
												objUIChoice = (UIChoice) aobjParam[i].getUIObject();
											}
											else {
												Log.warn("Invalid parameter type.");
											}
											break;
					default:				Log.warn("Invalid parameter type.");	break;
				}
			}

			if (objUIChoice != null) {

				String strProperty = null;
				try{
					strProperty = System.getProperty("os.name");
				}
				catch(Exception e){
				}

				if (strProperty.equals("Linux")){
				    // There are two fixed slots: the user's home directory as the local disk, and
				    // /media/disk when it is present under /media in the first filesystem root. A
				    // slot left null is skipped below.
				    String Drive[] = new String[2];
				    FileSystemView file = FileSystemView.getFileSystemView();

				    // Set HDD
				    File list1 = file.getHomeDirectory();
				    Drive[0] = list1.getAbsolutePath();

				    // Set USB Drive
				    File list[] = File.listRoots();
				    File Directories[] = list[0].listFiles();
				    String Media = null;
				    for (int i = 0; i<Directories.length; i++){
				        Media = Directories[i].toString();
				        if (Media.equals("/media")){
                            File temp[] = Directories[i].listFiles();
                            for (int j = 0; j < temp.length; j++){
                                String removableDrive = temp[j].toString();
				                if (removableDrive.equals("/media/disk")){
    				                Drive[1] = "/media/disk";
				                }
				            }
				        }
				    }

					for (int i = 0; i < Drive.length; i++) {
					    if (Drive[i] != null){
    						// Each drive becomes an item element whose value attribute is the
    						// path, with an en_EN and a ja_JP label that both show the same path.
    						// One AttributesImpl with a single attribute at index 0 is renamed and
    						// given a new value before each setAttributes call.
    						Element objItemElement = UIFactory.getElement("item");
    						AttributesImpl objAttributes = new AttributesImpl();
    						objAttributes.addAttribute("", "", "", "value", Drive[i]);

    	                    // Add Element
    	                    objAttributes.setQName(0, "value");
    	                    objItemElement.setAttributes(objAttributes);

    	                    // Add English Label Element
    	                    Element objEngLabelElement = UIFactory.getElement("label");
    	                    objAttributes.setQName(0, "lang");
    	                    objAttributes.setValue(0, "en_EN");
    	                    objEngLabelElement.setAttributes(objAttributes);
    	                    // Data
    	                    objAttributes.setQName(0, "value");
    	                    objAttributes.setValue(0, Drive[i]);
    	                    objEngLabelElement.setAttributes(objAttributes);
    	                    // Append English Label Element
    	                    objItemElement.add(objEngLabelElement);

    	                    // Add Japanese Label Element
    	                    Element objJapLabelElement = UIFactory.getElement("label");
    	                    // Data
    	                    objAttributes.setQName(0, "lang");
    	                    objAttributes.setValue(0, "ja_JP");
    	                    objJapLabelElement.setAttributes(objAttributes);
    	                    objAttributes.setQName(0, "value");
    	                    objAttributes.setValue(0, Drive[i]);
    	                    objJapLabelElement.setAttributes(objAttributes);
    	                    // Append Japanese Label Element
    	                    objItemElement.add(objJapLabelElement);

						    objUIChoice.add(objItemElement);
					    }
					}
				}
				else{
        			File list[] = File.listRoots();

					for (int i = 0; i < list.length; i++) {
						// Only the first character of the root path, the drive letter such as C,
						// is offered as the value. Floppy drives are left out, and so are roots
						// that are not writable or that raise a SecurityException.
						String Drive = list[i].getAbsolutePath().substring(0, 1);

                        if (FileSystemView.getFileSystemView().isFloppyDrive(list[i]) == false){
                            if (strProperty.indexOf("Windows 2000") != -1){
  			                    try{
						            if(list[i].canWrite() == false){
						                continue;
						            }
						        }catch(SecurityException e){
						            continue;
						        }
					        }
						    else{
						        try{
						            if(list[i].canWrite() == false){
						                continue;
						            }
						        }
						        catch(SecurityException e){
						            continue;
						        }
					        }
					        Element objItemElement = UIFactory.getElement("item");
						    AttributesImpl objAttributes = new AttributesImpl();
						    objAttributes.addAttribute("", "", "", "value", Drive);

					        // Add Element
						    objAttributes.setQName(0, "value");
						    objItemElement.setAttributes(objAttributes);

						    // Add English Label Element
						    Element objEngLabelElement = UIFactory.getElement("label");
						    objAttributes.setQName(0, "lang");
						    objAttributes.setValue(0, "en_EN");
						    objEngLabelElement.setAttributes(objAttributes);
						    // Data
						    objAttributes.setQName(0, "value");
						    objAttributes.setValue(0, Drive);
						    objEngLabelElement.setAttributes(objAttributes);
						    // Append English Label Element
						    objItemElement.add(objEngLabelElement);

						    // Add Japanese Label Element
						    Element objJapLabelElement = UIFactory.getElement("label");
						    // Data
						    objAttributes.setQName(0, "lang");
						    objAttributes.setValue(0, "ja_JP");
						    objJapLabelElement.setAttributes(objAttributes);
						    objAttributes.setQName(0, "value");
						    objAttributes.setValue(0, Drive);
						    objJapLabelElement.setAttributes(objAttributes);
						    // Append Japanese Label Element
						    objItemElement.add(objJapLabelElement);

						    objUIChoice.add(objItemElement);
                        }
					}
				}
			}
		}
		catch (SetupPOSException e) {
			Log.warn(e);
		}
		catch (Exception e) {
		}
	}

	//------------------------------------------------------------------------
	// function setEJDiskDrive
	//
	//------------------------------------------------------------------------
	public void setEJDiskDrive(Param[] aobjParam) {

		UIChoice objUIChoice = null;
		UIString objUIString = null;

		try {
			for (int i = 0; i < aobjParam.length; i++) {
				switch (aobjParam[i].getType()) {

					case 0:		if (aobjParam[i].getUIObject() instanceof UIString) {
												objUIString = (UIString) aobjParam[i].getUIObject();
											}
											else if (aobjParam[i].getUIObject() instanceof UIChoice) {
												objUIChoice = (UIChoice) aobjParam[i].getUIObject();
											}
											else {
												Log.warn("Invalid parameter type.");
											}
											break;
					default:			Log.warn("Invalid parameter type.");	break;
				}
			}

			// Needs both a choice parameter and a string parameter; if either is missing, nothing
			// changes.
			if ((objUIChoice != null) && (objUIString != null)) {

				String strDrive = objUIChoice.getSelectedItem().getValue();

				// "(Select)" counts as no selection and leaves the journal path as it is.
				// Otherwise the path built here is what displayFreeDiskSpace later cuts back to
				// the drive, e.g. C gives C:\ElectronicJournal\.
				if (strDrive.equals("(Select)") == false) {
					String strProperty = null;
					try{
						strProperty = System.getProperty("os.name");
					}
					catch(Exception e){
					}
					if (strProperty.equals("Linux")){
					    objUIString.set(strDrive + "/ElectronicJournal/");
					}
					else{
					    objUIString.set(strDrive + ":\\ElectronicJournal\\");
					}
				}
			}
		}
		catch (SetupPOSException e) {
			Log.warn(e);
		}
	}
}
