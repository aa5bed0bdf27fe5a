package com.cognos.developer.schemas.bibus._3;

import java.rmi.Remote;
import java.rmi.RemoteException;

// Stand-in for the Cognos ReportNet client class of this name: only the members this project calls.
public interface CognosReportNetPortType extends Remote {
	void add(String parentPath, BaseClass[] objects, AddOptions options) throws RemoteException;

	void add(String parentPath, BaseClass object, AddOptions options) throws RemoteException;

	BaseClass[] query(String searchPath, PropEnum[] props, Sort[] sortBy, QueryOptions options) throws RemoteException;

	String _import(String searchPath, DeploymentOption[] options) throws RemoteException;

	void logon(String credentialXML) throws RemoteException;

	void logoff() throws RemoteException;
}
