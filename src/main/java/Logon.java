import com.cognos.developer.schemas.bibus._3.CognosReportNetPortType;
import com.cognos.developer.schemas.bibus._3.PropEnum;
import com.cognos.developer.schemas.bibus._3.QueryOptions;
import com.cognos.developer.schemas.bibus._3.Sort;

import java.rmi.RemoteException;

/**
 * Logs on to the cognos server with the credentials of the system properties cognos.namespace,
 * cognos.user and cognos.password, and logs off again.
 * 
 *
 */
public class Logon {
	/**
	 * Set only after the server call returns, so a RemoteException from logon or logoff leaves the
	 * flag as it was.
	 */
	private boolean loggedIn = false;

	/**
	 * @return whether logon succeeded on this object
	 */
	public boolean loggedIn() {
		return loggedIn;
	}

	/**
	 * asks for the current account without logging on
	 * 
	 * @param crn
	 * @return true when the server allows anonymous access
	 */
	public boolean doTestForAnonymous(CognosReportNetPortType crn) {
		try {
			// "~" asks for the current account. Any RemoteException counts as no anonymous access,
			// even a server that cannot be reached.
			crn.query("~", new PropEnum[] { PropEnum.searchPath }, new Sort[] {}, new QueryOptions());
			return true;
		} catch (RemoteException ex) {
			return false;
		}
	}

	/**
	 * logs on with the credentials of the system properties
	 * 
	 * @param crn
	 * @throws RemoteException when the server refuses the logon
	 */
	public void logon(CognosReportNetPortType crn) throws RemoteException {
		StringBuffer credentialXML = new StringBuffer();
		credentialXML.append("<credential>");
		// A property that is not set gives an empty element, not a missing one.
		credentialXML.append("<namespace>").append(System.getProperty("cognos.namespace", "")).append("</namespace>");
		credentialXML.append("<username>").append(System.getProperty("cognos.user", "")).append("</username>");
		credentialXML.append("<password>").append(System.getProperty("cognos.password", "")).append("</password>");
		credentialXML.append("</credential>");
		crn.logon(credentialXML.toString());
		loggedIn = true;
	}

	/**
	 * ends the session
	 * 
	 * @param crn
	 * @throws RemoteException
	 */
	public void logoff(CognosReportNetPortType crn) throws RemoteException {
		crn.logoff();
		loggedIn = false;
	}
}
