/*
 * Fills UI controls with disk drive choices, the electronic journal path and a free-space figure,
 * branching on the os.name property between Linux and other systems. getDiskDrives adds one item
 * per candidate drive, with en_EN and ja_JP labels, to a UIChoice. setEJDiskDrive builds the
 * journal folder path for the chosen drive into a UIString, and displayFreeDiskSpace reads such a
 * path back and writes a free-space text into another UIString. Free space comes from parsing the
 * text output of df on Linux or of cmd.exe dir elsewhere, and the byte count from dir is formatted
 * by ToString.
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

public class DiskDriveHandler {

	/**
	 * Runs df -h on the path and returns one size column from the first line that has a
	 * percentage, upper-cased.
	 */
	public static String getSpaceU(String name) throws IOException {
  		String[] df = { "df", name, "-h" };
  	 
  		Process child = Runtime.getRuntime().exec(df);
  		String work = null;
  		String result = null;
  		StringTokenizer st = null;
  		try {
  			BufferedReader br = null;
  		    InputStream stdout = child.getInputStream();
  		    InputStreamReader stdoutReader = new InputStreamReader(stdout);
  			br = new BufferedReader(stdoutReader);
  			while (true){
  				work = br.readLine();
  				if (work != null){
  					work = work.toLowerCase();
  					// Lowercasing makes the header's Use% read as use%, so the header is skipped
  					// and the first data line with a percentage is taken.
  					if ((work.indexOf("%") != -1)&&(work.indexOf("use%") == -1)){
  						break;
  					}
  				} else {
  					break;
  				}
  			}
  			work = work.trim();
  			st = new StringTokenizer(work, " ");
  			if (st.countTokens() >= 4){
  				// countTokens counts only tokens not yet read, so it shrinks as the loop advances:
  				// for "/dev/sda1 50G 20G 28G 42% /media/disk" three tokens are skipped and 28G,
  				// the available size, is returned; for a five-token line two are skipped and the
  				// result is again the available size.
  				for (int ii = 0; ii < st.countTokens() - 1; ii++){
  					st.nextToken();
  				}
  				result = st.nextToken();
  				result = result.trim();
  			}
  
  		}catch (Exception e){}
  		return result.toUpperCase();
	}

	/**
	 * Display the free disk space in the Status Area of free disk space screen.
	 * @param param the parameters to be used to set the preference
	 */
    public void displayFreeDiskSpace(
        Param param[]
    ){
        String     strFreeDiskSpace = "";
        UIString  objStatus   = null;
        UIString objSource   = null;
		
        // Position matters: a UIString at index 0 is the source path and one at index 1 is the
        // status target; other indexes and types are only logged.
        try {
            // Check for correct number of parameters
            for(int ii = 0; ii < param.length; ii++){

                // Process the UIObject parameter type
                switch(param[ii].getType()){

                    // UIObject
                    case 0:
                        if(param[ii].getUIObject() instanceof UIString){
                            if(ii == 0){
                                objSource = (UIString) param[ii].getUIObject();
                            }else if(ii == 1){
                                objStatus = (UIString) param[ii].getUIObject();
                            }else{
                                Log.warn("Invalid number of parameters.");
                            }
                        }else{
                            Log.warn("Invalid parameter type.");
                        }
                        break;

                    default:
                        Log.warn("Invalid parameter type.");
                        break;
                }
            }
            
			String ejdrivename = null;
			String osname = null;
			osname = System.getProperty( "os.name" );
			// The source holds a path in the form setEJDiskDrive builds. On Linux the text before
			// /ElectronicJournal/ is the mount path, so /media/disk/ElectronicJournal/ gives
			// /media/disk; elsewhere the first character is the drive letter.
			String selectdrive = objSource.getCurrentValue();
			if( osname.equals( "Linux") ){
				ejdrivename = selectdrive.substring(0,selectdrive.indexOf("/ElectronicJournal/") );
				strFreeDiskSpace = DiskDriveHandler.getSpaceU( ejdrivename );
			}else{
				ejdrivename = selectdrive.substring(0,1);
				// Only this result goes through ToString, because dir reports a raw byte count
				// while df -h already returns a scaled size.
				strFreeDiskSpace = this.ToString( DiskDriveHandler.getSpaceW( ejdrivename ));
			}
			objStatus.set(strFreeDiskSpace);
        } catch (SetupPOSException e) {
            Log.warn(e);
        }
		catch (Exception e){}
    }

		/**
		 * Runs dir /-c on the drive root, which prints byte counts without thousands separators,
		 * and returns the number before "bytes free" as text.
		 */
		public static String getSpaceW(
        String name
    ) throws IOException {
		String lastLine = null;
		String result = null;
        String  work = null;
		String[] command = {"cmd.exe","/C","dir /-c",name+":"};
	
		Process child = Runtime.getRuntime().exec(command);
		
        try {
            BufferedReader objBufferedReader = null;
            InputStream stdout = child.getInputStream();
	
            objBufferedReader = new BufferedReader(new InputStreamReader(stdout));
			
			work = objBufferedReader.readLine();
			
			// Lines without "bytes free" are kept in lastLine so the fallback can use the final
			// line of the output.
			while (work != null){
				work = work.toLowerCase();
				if (work.lastIndexOf("bytes free")==-1){
					lastLine = work;
					work = objBufferedReader.readLine();
					continue;
				}else{
					work = work.trim();
					// The text before "bytes free" is split on single spaces, and every token
					// after "dir(s)" is appended. Example: "2 dir(s)  123456789 bytes free" splits
					// into 2, dir(s), an empty token and 123456789, which gives 123456789 after
					// trimming.
					String strSource = work.substring(0,work.indexOf("bytes free"));
					String strTarget[] = strSource.split(" ");
					int judge = 0;
					StringBuffer sb=new StringBuffer(" ");
					
					for( int ii = 0; ii < strTarget.length; ii++){
						if( strTarget[ii].equals("dir(s)") ){
							judge = 1;
						}
						if( judge == 1 && (ii+1) < strTarget.length ){
							sb.append(strTarget[ii+1]);
						}
					}
					result = sb.toString().trim();
					break;
				}
			}
			
			if( result == null ){  // Fall back to the last line of the output.
				work = lastLine.trim();
				StringTokenizer st = new StringTokenizer(work, " ");

				// limit is fixed before the loop, so with n tokens the loop ends on token n - 1;
				// with four tokens it returns the third.
				int limit = st.countTokens() - 1;
				for( int i=0; i<limit; i++ ){
					result = st.nextToken();
					result = result.trim();
				}
			}
			
        } catch (Exception e) {
			return result;
        }
		return result;
	}
	
	/**
	 * Returns the number of bytes in KB, MB, GB, etc.
	 * @return string: a string representing the number of bytes in the correct format.
	 */
	private String ToString(String strParamData) {
    	// Sizes are scaled in steps of 1024 with strict greater-than tests, so exactly 1024 bytes
    	// stays "1024 bytes".
    	long lngParamData = -1;
		try {
			lngParamData = Long.parseLong(strParamData);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		String strReturnData = "";
	    // Above 1024 bytes: up to 1024 KB the result is in KB, up to 1024 MB it is in MB, and
	    // beyond that it is in GB.
	    if (lngParamData > 1024L) {
	        strParamData = lngParamData / 1024L + "";
	        if (lngParamData / 1024L > 1024L) {
	            strParamData = lngParamData / 1048576L + "";
	            if (lngParamData / 1048576L > 1024) {
	            	// Under 100 GB the size is rounded half up to one decimal from whole
	            	// megabytes; 53687091200 bytes gives 51200 MB / 1024.0 = "50.0 GB", while 300
	            	// GB and above are truncated whole numbers such as "300 GB".
	            	if(lngParamData / 1073741824L < 100) {
	            		BigDecimal decimal = new BigDecimal( ( ( lngParamData / 1048576L) / 1024.0) ) ;
	            		decimal = decimal.setScale( 1,  BigDecimal.ROUND_HALF_UP );
	            		double da = decimal.doubleValue();
	            		strReturnData = da + " GB";
	            		return strReturnData;
	            	}
	                strParamData = lngParamData / 1073741824L + "";
	                strReturnData = strParamData + " GB";
	            } else {
	            	// Under 100 MB one decimal is kept; 5242880 bytes gives 5120 KB / 1024.0 =
	            	// "5.0 MB".
	            	if(lngParamData / 1048576L < 100) {
	            		BigDecimal decimal = new BigDecimal( ( ( lngParamData / 1024L) / 1024.0) );
	            		decimal = decimal.setScale( 1,  BigDecimal.ROUND_HALF_UP );
	            		double da = decimal.doubleValue();
	            		strReturnData = da + " MB";
	            		return strReturnData;
	            	}
	                strReturnData = strParamData + " MB";
	            }
	        } else {
            	// Under 100 KB the plain double is printed without rounding, so 1500 bytes gives
            	// "1.46484375 KB".
            	if(lngParamData / 1024L < 100) {
                    strReturnData = lngParamData / 1024.0 + " KB";
            	} else {
                    strReturnData = strParamData + " KB";
            	}
	        }
	    } else {
	        strReturnData = lngParamData + " bytes";
	    }
	    return strReturnData;
	}
	
	/**
	 * Retrieve a list of available disk drive names and set them as items on the
	 * UIChoice.
	 *
	 * @param param the parameters to be used to retrieve the disk drive names
	 */
    public void getDiskDrives(
        Param param[]
    ){
        UIChoice objChoice = null;
        
        // Each UIChoice parameter replaces the previous one, so the last one is used; other
        // parameters are logged.
        try {
            // Loop through the parameters.
            for(int ii = 0; ii < param.length; ii++){

                // Process the parameter type.
                switch(param[ii].getType()){

                    // UIObject
                    case 0:
                        if(param[ii].getUIObject() instanceof UIChoice){
                            objChoice = (UIChoice) param[ii].getUIObject();
                        }else{
                            Log.warn("Invalid parameter type.");
                        }
                        break;

                    default:
                        Log.warn("Invalid parameter type.");
                        break;
                }
            }
            
            // Skip if the UIChoice object was not found.
            if( objChoice != null){
				String osname = null;

                try{
					osname = System.getProperty( "os.name" );
            	}catch(Exception e){
					
				}
				// On Linux the candidates are the user's home directory and /media/disk, the
				// latter only if it is an entry of /media under the first file-system root.
				if ( osname.equals( "Linux") ){
					
					String[] dnames = { null,null };
					FileSystemView fsv = FileSystemView.getFileSystemView();
					File com = fsv.getHomeDirectory();
					dnames[0] = com.getAbsolutePath();
					File[] drives = File.listRoots();
					File[] files = drives[0].listFiles();
					for( int i=0; i< files.length; i++ ){
						if( files[i].toString().equals("/media") ){
							File[] inner = files[i].listFiles();
							for( int j=0; j< inner.length; j++ ){
								if( inner[j].toString().equals("/media/disk") ){
									dnames[1] = "/media/disk";
								}
							}
						}
					}
					// Null slots, such as a /media/disk that was not found, add no item.
					for( int ii = 0; ii < dnames.length; ii++){
						if( dnames[ii] == null ){
							continue;
						}
						// Add the <item> and <label> tags to the UIChoice
						Element objItem = UIFactory.getElement("item");
						// The same AttributesImpl with its one entry is passed to every
						// setAttributes call; the entry is renamed and revalued between calls, so
						// each label receives lang first and then value.
						AttributesImpl objAttr = new AttributesImpl();

						objAttr.addAttribute("", "", "", "value", dnames[ii]);
						objAttr.setQName(0, "value");
						objItem.setAttributes(objAttr);

						Element objLabel = UIFactory.getElement("label");

						// Set language to en_EN
						objAttr.setQName(0, "lang");
						objAttr.setValue(0, "en_EN");
						objLabel.setAttributes(objAttr);

						objAttr.setQName(0, "value");
						objAttr.setValue(0, dnames[ii]);
						objLabel.setAttributes(objAttr);
						objItem.add(objLabel);

						objLabel = UIFactory.getElement("label");

						// Set language to ja_JP
						objAttr.setQName(0, "lang");
						objAttr.setValue(0, "ja_JP");
						objLabel.setAttributes(objAttr);

						objAttr.setQName(0, "value");
						objAttr.setValue(0, dnames[ii]);
						objLabel.setAttributes(objAttr);
						objItem.add(objLabel);

						objChoice.add(objItem);
					}
				}else{
					//Windows
					File[] drives = File.listRoots();
					for (int ii = 0; ii < drives.length; ii++) {
						// Only the drive letter is kept, so a root C:\ gives "C".
						String strDrivePath = drives[ii].getAbsolutePath().substring(0,1);
						// Floppy drives, roots that are not writable, and roots whose write check
						// throws SecurityException are left out.
						if (FileSystemView.getFileSystemView().isFloppyDrive(drives[ii])) {
							continue;
						}
						if (osname.indexOf("Windows 2000") != -1){
							try{
								if (!drives[ii].canWrite()){
									continue;
								}
							}catch(SecurityException e){
								continue;
							}
						}else{
							try{
								if (!drives[ii].canWrite()){
									continue;
								}
							}catch(SecurityException e){
								continue;
							}
						}
						// Add the <item> and <label> tags to the UIChoice
						Element objItem = UIFactory.getElement("item");
						AttributesImpl objAttr = new AttributesImpl();

						objAttr.addAttribute("", "", "", "value", strDrivePath);
						objAttr.setQName(0, "value");
						objItem.setAttributes(objAttr);

						Element objLabel = UIFactory.getElement("label");

						// Set language to en_EN
						objAttr.setQName(0, "lang");
						objAttr.setValue(0, "en_EN");
						objLabel.setAttributes(objAttr);

						objAttr.setQName(0, "value");
						objAttr.setValue(0, strDrivePath);
						objLabel.setAttributes(objAttr);
						objItem.add(objLabel);

						objLabel = UIFactory.getElement("label");

						// Set language to ja_JP
						objAttr.setQName(0, "lang");
						objAttr.setValue(0, "ja_JP");
						objLabel.setAttributes(objAttr);

						objAttr.setQName(0, "value");
						objAttr.setValue(0, strDrivePath);
						objLabel.setAttributes(objAttr);
						objItem.add(objLabel);

						objChoice.add(objItem);
					}
				}
            }

        } catch (SetupPOSException e) {
            Log.warn(e);
        }
		catch (Exception e){}
    }
	

	/**
	 * Set the ejdrive.path.
	 * @param param the parameters to be used to set the preference
	 */
    public void setEJDiskDrive(
        Param param[]
    ){
		String      strSelectedDrive    = "";
        UIString     objStatus           = null;
        UIChoice     objChoice           = null;
        
        // The last UIString and the last UIChoice among the parameters are used, in any order; if
        // either is missing, nothing is changed.
        try {
            // Check for correct number of parameters
            for(int ii = 0; ii < param.length; ii++){

                // Process the UIObject parameter type
                switch(param[ii].getType()){

                    // UIObject
                    case 0:
                        if(param[ii].getUIObject() instanceof UIString){
                            objStatus = (UIString) param[ii].getUIObject();
                        }else if(param[ii].getUIObject() instanceof UIChoice){
                            objChoice = (UIChoice) param[ii].getUIObject();
                        }else{
                            Log.warn("Invalid parameter type.");
                        }
                        break;

                    default:
                        Log.warn("Invalid parameter type.");
                        break;
                }
            }

            // Return if the UIObject is not found.
            if( (objChoice == null) || (objStatus == null)) return;

			// Get the selected Drive name
			strSelectedDrive = objChoice.getSelectedItem().getValue();

			// The "(Select)" value leaves the status unchanged. Otherwise the journal folder path
			// is built, for example C becomes C:\ElectronicJournal\ and /media/disk becomes
			// /media/disk/ElectronicJournal/, which is the form displayFreeDiskSpace parses.
			if( !strSelectedDrive.equals("(Select)")){
				String osname = null;
				try {
					osname = System.getProperty( "os.name" );
				} catch (Exception e) {
					
				}
				if ( osname.equals( "Linux") ){
					objStatus.set(strSelectedDrive + "/ElectronicJournal/");
				}else{
					objStatus.set(strSelectedDrive + ":\\ElectronicJournal\\");
				}
			}
			
        } catch (SetupPOSException e) {
            Log.warn(e);
			return;
        }
    }
}
