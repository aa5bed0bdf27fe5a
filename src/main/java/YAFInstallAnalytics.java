/*
 * Connects to a Cognos server at the command-line URL and logs on unless a session exists or
 * anonymous access works. It then adds an import deployment object named after the archive under
 * /adminFolder and runs an import on it with five deployment options. main fills cognosURL,
 * archiveName and impPath before calling installYantraPackage. installYantraPackage stores the
 * port in crn, which addImportArchive reads, so that port must be set before the archive object is
 * added. viewPackages is a separate helper that lists package names through any port passed to it.
 */
import com.cognos.developer.schemas.bibus._3.AddOptions;
import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.CognosReportNetPortType;
import com.cognos.developer.schemas.bibus._3.CognosReportNetService;
import com.cognos.developer.schemas.bibus._3.CognosReportNetServiceLocator;
import com.cognos.developer.schemas.bibus._3.DeploymentOption;
import com.cognos.developer.schemas.bibus._3.DeploymentOptionAnyType;
import com.cognos.developer.schemas.bibus._3.DeploymentOptionBoolean;
import com.cognos.developer.schemas.bibus._3.DeploymentOptionEnum;
import com.cognos.developer.schemas.bibus._3.DeploymentOptionPackageInfo;
import com.cognos.developer.schemas.bibus._3.DeploymentOptionString;
import com.cognos.developer.schemas.bibus._3.ImportDeployment;
import com.cognos.developer.schemas.bibus._3.MultilingualToken;
import com.cognos.developer.schemas.bibus._3.MultilingualTokenProp;
import com.cognos.developer.schemas.bibus._3.PackageDeploymentInfo;
import com.cognos.developer.schemas.bibus._3.PropEnum;
import com.cognos.developer.schemas.bibus._3.QueryOptions;
import com.cognos.developer.schemas.bibus._3.Sort;
import com.cognos.developer.schemas.bibus._3.UpdateActionEnum;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

/**
 * Creates an import deployment object for the named archive, then runs the import with five
 * deployment options.
 */
public class YAFInstallAnalytics {
	private String cognosURL;
	private static Logon sessionLogon;
	public CognosReportNetService reportNet;
	public CognosReportNetPortType crn;
	/**
	 * Default archive name, replaced by args[1] in main.
	 */
	public String archiveName = "Yantra-Analytics";
	public String impPath = "/adminFolder/importDeployment[@name='Yantra-Analytics']";

	/**
	 * prints the name of each package in the content store
	 * 
	 * @param oCrn
	 */
	public void viewPackages(CognosReportNetPortType oCrn) {
		PropEnum[] props = { PropEnum.searchPath, PropEnum.defaultName };
		try {
			// The double slash matches package objects at any depth below /content. defaultName is
			// requested in props so that the loop below can print it.
			BaseClass[] packages = oCrn.query("/content//package", props, new Sort[] {}, new QueryOptions());
			System.out.println("Packages in the content store:");
			for (int i = 0; i < packages.length; i++) {
				System.out.println(packages[i].getDefaultName().getValue());
			}
		}
		catch(RemoteException ex){
			System.out.println("Into RemoteException");
			ex.printStackTrace();
		}
	}
	
	/**
	 * installs the yantra package
	 * 
	 */
	public void installYantraPackage(){
		try{
			//connect to server
			CognosReportNetServiceLocator service = new CognosReportNetServiceLocator();

			//Construct the URL
			System.out.println("URL is "+cognosURL);

			URL endPoint = new URL(cognosURL);

			// Kept in the field because addImportArchive and the later _import and logoff calls
			// all use it.
			crn = service.getCognosReportNetPort(endPoint);

			//create the logon session
			sessionLogon = new Logon();

			//check whether already logged on
			if(!sessionLogon.loggedIn() && (!sessionLogon.doTestForAnonymous(crn))) {
				// A logon failure ends the install as a RemoteException.
				try {
					sessionLogon.logon(crn);
				}
				catch (Exception logonException) {
					throw new RemoteException("Logon failed", logonException);
				}
			}
			// The import object must be in place before _import runs, because _import finds it
			// through impPath, whose name comes from the same archiveName.
			addImportArchive();
			DeploymentOptionPackageInfo pack = new DeploymentOptionPackageInfo();
			// One en-us token carrying the archive name is the source name of the single package
			// entry below.
			MultilingualToken[] mtColl = new MultilingualToken[1];
			DeploymentOptionString doStr = new DeploymentOptionString();
			doStr.setName(DeploymentOptionEnum.value1);
			doStr.setValue(archiveName);
			MultilingualToken mt1 = new MultilingualToken();
			mt1.setLocale("en-us");
			mt1.setValue(archiveName);
			mtColl[0] = mt1;
			PackageDeploymentInfo packDepInfoOne = new PackageDeploymentInfo();
			packDepInfoOne.setSourceName(mtColl);
			PackageDeploymentInfo[] packDepInfoColl = new PackageDeploymentInfo[1];
			packDepInfoColl[0]=packDepInfoOne;
			pack.setName(DeploymentOptionEnum.value18);
			pack.setValue(packDepInfoColl);
			DeploymentOptionBoolean doArchOverwrite = new DeploymentOptionBoolean();
			doArchOverwrite.setName(DeploymentOptionEnum.value3);
			doArchOverwrite.setValue(true);
			DeploymentOptionBoolean doRepoDestinationConf = new DeploymentOptionBoolean();
			doRepoDestinationConf.setName(DeploymentOptionEnum.value29);
			doRepoDestinationConf.setValue(true);
			// Its value is a credential XML string with a password element, built by hand.
			DeploymentOptionAnyType doEncryptPasswd = new DeploymentOptionAnyType();
			doEncryptPasswd.setName(DeploymentOptionEnum.value2);
			StringBuffer credentialXML = new StringBuffer();
			credentialXML.append("<credential>");
			credentialXML.append("<password>").append("ARCHIVE_PASSWORD_PLACEHOLDER").append("</password>");
			credentialXML.append("</credential>");
			
			doEncryptPasswd.setValue(credentialXML.toString());
			// The array has one slot for each of the five options built above, so adding an option
			// means enlarging it and filling the new slot.
			DeploymentOption[] deploymentOptionsColl = new DeploymentOption[5];
			deploymentOptionsColl[0] = doStr;
			deploymentOptionsColl[1] = pack;
			deploymentOptionsColl[2] = doArchOverwrite;
			deploymentOptionsColl[3] = doEncryptPasswd;
			deploymentOptionsColl[4] = doRepoDestinationConf;
			System.out.println("Calling the import now");
			// The returned string is only printed; the outcome is not checked before logoff and
			// exit 0.
			String output = crn._import(impPath, deploymentOptionsColl);
			System.out.println("Output is "+output);
			sessionLogon.logoff(crn);
			System.out.println("Yantra-Analytics Deployment complete");
			// Exit 0 and logoff run only on success. On a caught exception the session is left open
			// and the method returns, so main exits 1.
			System.exit(0);
		}
		catch(RemoteException ex){
			System.out.println("Into RemoteException");
			ex.printStackTrace();
		} 
		catch(ServiceException ex){
			System.out.println("Into ServiceException");
			ex.printStackTrace();
		} 
		catch(MalformedURLException ex){
			System.out.println("Into MalformedURLException");
			ex.printStackTrace();
		}
	}

	/**
	 * Builds an ImportDeployment whose name is a single en-us token holding archiveName and adds
	 * it under /adminFolder. The update action is replace, so an existing object with the same
	 * name is overwritten. A RemoteException from add propagates to installYantraPackage, which
	 * prints it and returns.
	 */
	public void addImportArchive() throws RemoteException{
		ImportDeployment impDepl = new ImportDeployment();
		String path = "/adminFolder";
		MultilingualToken[] mtColl = new MultilingualToken[1];
		AddOptions aops = new AddOptions();
		BaseClass[] bcaOps = new BaseClass[1];
		MultilingualToken mt1 = new MultilingualToken();
		mt1.setLocale("en-us");
		mt1.setValue(archiveName);
		mtColl[0] = mt1;
		MultilingualTokenProp multiLingualTokenProp = new MultilingualTokenProp();
		multiLingualTokenProp.setValue(mtColl);
		impDepl.setName(multiLingualTokenProp);
		aops.setUpdateAction(UpdateActionEnum.replace);
		bcaOps[0] = impDepl;
		crn.add(path, bcaOps, aops);

	}
	/**
	 * main method
	 * 
	 * @param args
	 */
	public static void main(String args[]) {
		YAFInstallAnalytics installer = new YAFInstallAnalytics();
		installer.cognosURL = args[0];
		// Requires at least two arguments. With fewer, indexing throws before any connection is
		// made, and the exception escapes main uncaught.
		installer.archiveName = args[1];
		installer.impPath = "/adminFolder/importDeployment[@name='"+installer.archiveName+"']";
		installer.installYantraPackage();
		System.exit(1);
	}

}
