import com.cognos.developer.schemas.bibus._3.CognosReportNetPortType;
import com.cognos.developer.schemas.bibus._3.CognosReportNetService;
import com.cognos.developer.schemas.bibus._3.CognosReportNetServiceLocator;
import com.pelmevel.tools.YCRNAddReportToContentRepository;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/**
 * adds analytics report files to cognos content repository
 * 
 *
 */
public class YAFAddReportsToContentRepos {
	private String cognosURL;
	private static Logon sessionLogon;
	private String sPackage;
	private String sFolder;
	private String sReportName;
	public CognosReportNetService reportNet;
	public CognosReportNetPortType crn;
	
	/**
	 * installs the yantra package
	 * 
	 */
	public void installYantraPackage(String installDir){
		try{
			//connect to server
			CognosReportNetServiceLocator service = new CognosReportNetServiceLocator();

			//Construct the URL
			System.out.println("URL is "+cognosURL);

			// A malformed URL throws here. The catch below prints it and exits 1.
			URL endPoint = new URL(cognosURL);

			crn = service.getCognosReportNetPort(endPoint);

			//create the logon session
			sessionLogon = new Logon();

			//check whether already logged on
			if(!sessionLogon.loggedIn() && (!sessionLogon.doTestForAnonymous(crn))) {
				sessionLogon.logon(crn);
			}
			// A non-empty report name narrows the upload to that one file or subdirectory under
			// "reports". A null or empty name uploads the whole tree.
			if(sReportName!=null&&!sReportName.equals("")){
				addReportFilesToContentRepository(new File(installDir+File.separator+"reports"+File.separator+sReportName));
			}
			else{
			//upload reports
			addReportFilesToContentRepository(new File(installDir+File.separator+"reports"));
			}
			
			System.out.println("Added Reports to Content Repository");
			// Exit 0 is reached only on success. Any exception is caught below, which exits 1.
			System.exit(0);
		}
		catch(Exception ex){
			ex.printStackTrace();
			System.exit(1);
		}
	}
	
	/**
	 * traverses through the current directory and its subdirectories and adds all available
	 * report files to content repository
	 * 
	 * @param dir
	 */
	public void addReportFilesToContentRepository(File dir) {
		// A path that does not exist is not a directory, so it falls to the file branch. There its
		// name is checked and nothing happens unless it ends in ".xml".
		if (dir.isDirectory()) { 
			String[] children = dir.list(); 
			// recurse through subdirs
			for (int i=0 ; i<children.length ; i++) {
				addReportFilesToContentRepository(new File(dir, children[i]));
			}
		} else {  // This is a file
			// The suffix check is case-sensitive, so a file ending in ".XML" is skipped.
			if(dir.getName().endsWith(".xml")) {
				// read the file contents to a string
				String reportString = readFileContentsToString(dir.getAbsolutePath());
				
				// invoke method to add report to cognos content repository
				String strReportName = dir.getName();
				System.out.println("Adding Report "+strReportName+" to Content Repository");
				try {
				
				YCRNAddReportToContentRepository addReports = new YCRNAddReportToContentRepository();
				// The status of each report is printed and the walk carries on with the rest.
				System.out.println(addReports.addReports(crn,cognosURL,reportString,strReportName,sPackage,sFolder));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * read file contents into a string
	 * 
	 * @param filename
	 * @return string
	 */
	private String readFileContentsToString(String filename) 
	{ 
		StringBuffer buffer = new StringBuffer();
		try{
			FileInputStream fis = new FileInputStream(filename);
			// The platform default charset is used. Report files in another encoding may decode
			// wrongly.
			InputStreamReader isr = new InputStreamReader(fis);
			Reader in = new BufferedReader(isr);
			int ch; 
			while ((ch = in.read()) > -1) 
				buffer.append((char)ch); 
			in.close(); 
			return buffer.toString();
		}
		catch (IOException e) {
			e.printStackTrace();
			// On a read error an empty string is returned, and that empty string is still passed
			// on to the upload.
			return "";
		}
	} 

	/**
	 * main method
	 * 
	 * @param args
	 */
	public static void main(String args[]) { 
		YAFAddReportsToContentRepos installer = new YAFAddReportsToContentRepos();
		installer.cognosURL = args[0];
		String installDir = args[1];
		installer.sPackage = args[2];
		installer.sFolder = args[3];
		// Only the fifth argument is optional. Fewer than four arguments throws
		// ArrayIndexOutOfBoundsException before any connection is made.
		if(args.length > 4) {
			installer.sReportName = args[4];
		}
		installer.installYantraPackage(installDir);
	}
}
