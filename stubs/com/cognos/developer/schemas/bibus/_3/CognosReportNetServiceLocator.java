package com.cognos.developer.schemas.bibus._3;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.UUID;

import javax.xml.rpc.ServiceException;

/*
 * Stand-in for the Cognos ReportNet client class of this name: only the members this project calls.
 * The port it returns sends each call (method name, parameter types and arguments, Java-serialized)
 * in an HTTP POST to the endpoint, with a session id of the port's own, and reads back the answer.
 * A fault of the server, or a server that can't be reached, comes back as a RemoteException.
 */
public class CognosReportNetServiceLocator implements CognosReportNetService {
	public CognosReportNetPortType getCognosReportNetPort(URL endPoint) throws ServiceException {
		String session = UUID.randomUUID().toString();
		return (CognosReportNetPortType) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { CognosReportNetPortType.class }, (proxy, method, args) -> {
					Object answer;
					try {
						HttpURLConnection http = (HttpURLConnection) endPoint.openConnection();
						http.setDoOutput(true);
						http.setRequestProperty("Session", session);
						try (ObjectOutputStream out = new ObjectOutputStream(http.getOutputStream())) {
							out.writeObject(new Object[] { method.getName(), method.getParameterTypes(), args });
						}
						try (ObjectInputStream in = new ObjectInputStream(http.getInputStream())) {
							answer = in.readObject();
						}
					} catch (IOException e) {
						throw new RemoteException("Cannot reach " + endPoint, e);
					}
					if (answer instanceof RemoteException) {
						throw (RemoteException) answer;
					}
					return answer;
				});
	}
}
