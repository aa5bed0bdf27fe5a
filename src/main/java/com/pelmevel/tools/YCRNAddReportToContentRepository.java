package com.pelmevel.tools;

import com.cognos.developer.schemas.bibus._3.Account;
import com.cognos.developer.schemas.bibus._3.AddOptions;
import com.cognos.developer.schemas.bibus._3.AnyTypeProp;
import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.CognosReportNetPortType;
import com.cognos.developer.schemas.bibus._3.Folder;
import com.cognos.developer.schemas.bibus._3.MultilingualToken;
import com.cognos.developer.schemas.bibus._3.MultilingualTokenProp;
import com.cognos.developer.schemas.bibus._3.PropEnum;
import com.cognos.developer.schemas.bibus._3.QueryOptions;
import com.cognos.developer.schemas.bibus._3.Report;
import com.cognos.developer.schemas.bibus._3.ReportSpecification;
import com.cognos.developer.schemas.bibus._3.Sort;
import com.cognos.developer.schemas.bibus._3.UpdateActionEnum;

import java.rmi.RemoteException;

/**
 * The Class YCRNAddReportToContentRepository.
 */
public class YCRNAddReportToContentRepository {
				
				/**
				 * Add reports.
				 * 
				 * @param oCrn the o crn
				 * @param reportNetURL the report net url
				 * @param reportXML the report XML
				 * @param reportName the report name
				 * @param sPackage the s package
				 * @param sFolder the s folder
				 * @return the status text of addSpecToCM
				 * @throws Exception the exception
				 */
				public String addReports(CognosReportNetPortType oCrn, String reportNetURL, String reportXML,
								String reportName, String sPackage, String sFolder) throws Exception {
	
								String reportStr = reportXML; 
								ReportSpecification newReportSpec = new ReportSpecification();
																
								//
								// Remove the leading <?xml version="1.0" encoding="UTF-8"?> text
								//
								if (reportStr.startsWith("<?xml")) {
												// Drops the declaration up to its closing "?>" and
												// the white space after it.
												reportStr = reportStr.substring(reportStr.indexOf("?>") + 2).stripLeading();
												newReportSpec.setSpecification(reportStr);								
								} else {
									newReportSpec.setSpecification(reportStr);							
								}
								
								// The stripped or untouched specification goes on to addSpecToCM,
								// and its status string is returned from here.
								return addSpecToCM(oCrn, newReportSpec, reportName, sPackage, sFolder);
				}
	
				/**
				 * Adds the spec to cm.
				 * 
				 * @param oCrn the o crn
				 * @param reportSpec the report spec
				 * @param reportName the report name
				 * @param sPackage the s package
				 * @param sFolder the s folder
				 * @return the string
				 * @throws RemoteException the remote exception
				 */
				public String addSpecToCM(CognosReportNetPortType oCrn, ReportSpecification reportSpec, String reportName, String sPackage,
								String sFolder) throws RemoteException {
	
								Report newReport = new Report(); 
								AnyTypeProp reportSpecProperty = new AnyTypeProp();
								reportSpecProperty.setValue(reportSpec.getSpecification());
								MultilingualToken[] reportNames = new MultilingualToken[1];
								reportNames[0] = new MultilingualToken();
								reportNames[0].setValue(reportName);
								// The report name is registered only under the en-us locale.
								reportNames[0].setLocale("en-us");
	
								newReport.setName(new MultilingualTokenProp());
								newReport.getName().setValue(reportNames);
	
								newReport.setSpecification(reportSpecProperty);																								
	
								AddOptions addReportOptions = new AddOptions();
								// With replace, a report of the same name already in the folder is
								// overwritten instead of causing an add failure.
								addReportOptions.setUpdateAction(UpdateActionEnum.replace);
								// The account found here is not used; the call only queries the
								// current logon and prints a message if the query fails.
								getLogonAccount(oCrn);

								// Package and folder names go into the search path unescaped, so a
								// name containing a single quote breaks the path expression.
								String searchPath = "/content/package[@name='" + sPackage + "']/folder[@name='" + sFolder + "']";
								
								//create folder
								createFolder(oCrn, sPackage,sFolder);

								try {
												oCrn.add(searchPath, newReport, addReportOptions);
								} catch (RemoteException remoteEx) {
												// A failed add does not propagate; callers must
												// check the returned text to tell success from
												// failure.
												remoteEx.printStackTrace();
												System.out.println("Exception Caught on Adding Report");
												return "Exception caught while adding report " + reportName + " to the content store.";
								}

								return "Report " + reportName + " saved in " + searchPath + " in the content store.";
				} 
	
				/**
				 * Creates the folder.
				 * 
				 * @param oCrn the o crn
				 * @param sPackage the s package
				 * @param folderName the folder name
				 */
				public void createFolder(CognosReportNetPortType oCrn, String sPackage, String folderName){
								
								Folder fldr = new Folder();									
								fldr.setName( new MultilingualTokenProp() );
								MultilingualToken[]  folderNames = new MultilingualToken[1];
								folderNames[0] = new MultilingualToken();
								folderNames[0].setLocale("en-us");
								folderNames[0].setValue(folderName);
								fldr.getName().setValue(folderNames);
								
								AddOptions addFolderOptions = new AddOptions();
								// Using update lets an existing folder of that name stay in place,
								// so repeated runs do not fail here.
								addFolderOptions.setUpdateAction( UpdateActionEnum.update );

								BaseClass[] bc = new BaseClass[1];
								bc[0] = fldr;
								String folderPath = "/content/package[@name='" + sPackage + "']";
								try {												
												oCrn.add(folderPath, bc, addFolderOptions);
								} catch (RemoteException remoteEx) {
												// Errors are only printed, so a folder that could
												// not be made shows up later as a failed report add.
												remoteEx.printStackTrace();
								}								
				}
				
				
	
				/**
				 * Gets the logon account.
				 * 
				 * @param oCrn the o crn
				 * @return the logon account
				 */
				public Account getLogonAccount(CognosReportNetPortType oCrn) {
	
								PropEnum[] props = { PropEnum.searchPath, PropEnum.defaultName, PropEnum.policies };
								Account myAccount = null;
	
								// A null port is reported and yields null rather than throwing.
								if (oCrn == null) {
												System.out.println("Invalid parameter passed to function logon.");
												return myAccount;
								}
								try {
												// The search path "~" selects the account of the
												// current logon.
												BaseClass[] bc = oCrn.query("~", props, new Sort[] {}, new QueryOptions());
												if (bc != null && bc.length > 0) {
																// When several objects come back, the last one is
																// kept.
																for (int i=0; i < bc.length; i++) {
																			myAccount = (Account)bc[i];
																}
												}
								} catch (RemoteException remoteEx) {
												System.out.println("Caught RemoteException:\n" + remoteEx.getMessage());
								}
								return myAccount;			
								
				} 
}
