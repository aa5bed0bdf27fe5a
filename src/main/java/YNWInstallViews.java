import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Class to facilitate the creation of views in the tenant schemas.
 * 
 *
 */
public class YNWInstallViews {

	String dbType="";
	String dbDriver="";
	String dbUrl="";
	String metaDataUserID="";
	String metaDataPassword="";
	String metaDataSchema="";
	String tableType="";
	String filePath="";
	String isMultiSchema="";
	String delimiter="";
	String versionNo="";
	Connection conn = null; 
	List<Map<String,String>> poolConfigList = new LinkedList<Map<String,String>>();

	/**
	 * At least 11 arguments are required, in the order listed on main. Any extra arguments are
	 * ignored.
	 */
	YNWInstallViews(String[] dbParameters)throws Exception{
		System.out.println("In the constructor....");
		if (dbParameters.length >= 11){
			dbType = dbParameters[0];
			dbDriver= dbParameters[1];
			dbUrl = dbParameters[2];
			metaDataUserID = dbParameters[3];
			metaDataPassword = dbParameters[4];
			metaDataSchema = dbParameters[5];
			tableType = dbParameters[6];
			filePath = dbParameters[7];
			isMultiSchema = dbParameters[8];
			delimiter = dbParameters[9];
			versionNo = dbParameters[10];
		}else{
			throw new Exception("Not sufficient parameter passed");
		}
	}


	/**
	 * Main method to initiate the process of creating views in the tenant 
	 * 
	 * @param: params[0] = dbType, params[1] = dbDriver, params[2] = dbUrl, params[3] =metaDataUserID , params[4] =metaDataPassword , params[5] = metaDataSchema, 
	 * params[6] = "tableType (e.g. CONFIGT/TRANST etc..)" , params[7]= "filePath (File Path is the path where the SQL file containing the create view query is present.)",
	 * params[8] = isMultiSchema (either true or false. Checks if the system property multischema.enable is either set true or false
	 * params[9] = delimiter (specifies the delimiter which should be used to identify new SQL statement)
	 * params[10] = versionNo (specifies the colony version numbers. Even though several versions can be put here, still keep this minimal and strict to 
	 * 							the version number of the setup).
	 */	
	public static void main(String[] params) {
		try{
			YNWInstallViews createViews = new YNWInstallViews(params);
			createViews.connectToMetaData();
			// The metadata connection is opened first because this lookup uses it. The lookup
			// closes that connection.
			createViews.fetchTableTypePoolInformation();
			createViews.install();
		}catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}


	/**
	 * Installs the actual view in the table.The query is fetched from the file.
	 *
	 * @throws Exception: Throws a generic exception to stop the process.
	 */	
	private void install() throws Exception{
		Map<String,String> poolConfig = null;
		System.out.println("Number of Schema's: " + poolConfigList.size());
		Iterator<Map<String,String>> ite = poolConfigList.iterator();
		Connection childConn = null;
		while(ite.hasNext()){
			poolConfig = ite.next();
			try {
				// Each pool entry needs the keys "driver", "url", "user", "password" and "schema".
				// In multi-schema mode they come from the param names in POOL_CONFIG.
				Class.forName(poolConfig.get("driver"));
				childConn = DriverManager.getConnection(poolConfig.get("url"),poolConfig.get("user"), poolConfig.get("password"));
				System.out.println("Schema is :" + poolConfig.get("schema"));
				// For any database other than Oracle or DB2 the schema is not set, and the views
				// are created in the login's default schema.
				setConnectionSchema(childConn, poolConfig.get("schema"));
				Statement stmt = childConn.createStatement();
				File filePathFile = new File(filePath);
				System.out.println("File Name: " + filePath);
				if(filePathFile.exists() && filePathFile.isDirectory()){
					File[] files = filePathFile.listFiles();
					// files are processed from the last entry to the first
					for(int count = files.length; count > 0; count--){
						System.out.println(files[count - 1].getAbsolutePath());
						if(!files[count - 1].isDirectory()){
							BufferedReader in = new BufferedReader(new FileReader(files[count - 1]));
							StringBuffer queryText = new StringBuffer("");
							String str;
							while ((str = in.readLine()) != null) {
								queryText.append(str).append(System.getProperty("line.separator"));
							}
							in.close();
							if(queryText.length()>0){
								// The delimiter is used as a regular expression, so special
								// characters such as "|" or ";" followed by "+" must be escaped in
								// the argument.
								String queryArray[] = queryText.toString().split(delimiter);
								for(int queryCount = 0;queryCount<queryArray.length;queryCount++){
									try{
										String sql = queryArray[queryCount].trim();
										if(sql != null && sql.length() > 0){
											stmt.execute(sql);
										}
									}catch(SQLException sqle){
										System.out.println("\n" + sqle.getMessage());
									}
								}
							}
						}
					}
				}else{
					System.out.println("Either file path does not exist or the it is not a directory.");
				}
				stmt.close();
				childConn.close();
			}catch (SQLException sqle) {
				sqle.printStackTrace();
			}catch(ClassNotFoundException cnfe){
				cnfe.printStackTrace();
				// The rethrown Exception has no message or cause. Only the stack trace printed
				// just above shows the reason.
				throw new Exception();
			}catch(FileNotFoundException fnfe){
				fnfe.printStackTrace();
				throw new Exception();
			}catch(IOException ioe){
				ioe.printStackTrace();
				throw new Exception();
			}
		}
	}//End of method install.

	/**
	 * Connects to the metadata database.
	 *
	 * @throws Exception: Throws a generic exception to stop the process.
	 */	
	private void connectToMetaData() throws Exception{
		try {
			Class.forName(dbDriver);
			conn = DriverManager.getConnection(dbUrl, metaDataUserID, metaDataPassword);

		} catch (SQLException sqle) {
			sqle.printStackTrace();
			throw new Exception();
		}catch(ClassNotFoundException cnfe){
			cnfe.printStackTrace();
			throw new Exception();
		}

	}//End of method connectToMetaData.

	/**
	 * Fetches the data source pool configuration information for each table type form meta-data.
	 *
	 * @throws Exception: Throws a generic exception to stop the process.
	 */	
	private void fetchTableTypePoolInformation() throws Exception{
		// The value is compared exactly with "true", so "TRUE" or " true" falls to the
		// single-schema branch.
		if(isMultiSchema.equals("true")){
			String poolQuery = "SELECT PLT_DB_POOL.POOL_CONFIG " +
					"FROM PLT_DB_POOL  WHERE PLT_DB_POOL.POOL_ID " +
					"IN ( SELECT PLT_DB_COLONY_POOL.POOL_ID FROM PLT_DB_COLONY_POOL " +
					"WHERE PLT_DB_COLONY_POOL.TABLE_TYPE='" + tableType + "' and " +
							"PLT_DB_COLONY_POOL.COLONY_KEY in " +
							"( SELECT PLT_DB_COLONY.DB_COLONY_KEY FROM PLT_DB_COLONY " +
					"WHERE PLT_DB_COLONY.COLONY_VERSION='" + versionNo + "')" + ")" ;
			System.out.println(poolQuery);
			try {
				setConnectionSchema(conn, metaDataSchema);
				Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(poolQuery);
				boolean rowFound = false ;
				while(rs.next()){
					rowFound = true;
					System.out.println(rs.getString("POOL_CONFIG"));
					Map<String,String> poolConfMap = new HashMap<String,String>();
					InputSource is = new InputSource(new StringReader(rs.getString("POOL_CONFIG")));
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					// do not resolve external entities
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document poolConfig = db.parse(is);
					Element jdbcElem = poolConfig.getDocumentElement();
					// Only the direct children of the root element are read, each as a name/value
					// pair. A repeated name keeps its last value.
					for(Node param = jdbcElem.getFirstChild();param != null; param=param.getNextSibling()){
						if(param.getNodeType() == Node.ELEMENT_NODE){
							Element paramElem = (Element)param;
							poolConfMap.put(paramElem.getAttribute("name"),paramElem.getAttribute("value"));
						}
					}
					poolConfigList.add(poolConfMap);
				}
				// No rows leaves the list empty, so install does nothing. This message is the only
				// sign of it.
				if(!rowFound){
					System.out.println("\n\n\n<---- Recheck your version no. ---->\n\n\n");
				}
				conn.close();
			}catch(SQLException sqle){
				sqle.printStackTrace();
				throw new Exception();
			}catch(IOException ioe){
				ioe.printStackTrace();
				throw new Exception();
			}catch(SAXException saxe){
				saxe.printStackTrace();
				throw new Exception();
			}
		}else{
			System.out.println("Multischma.enable property may not exist: Not checking if it is false or not.");
			Map<String,String> poolConfMap = new HashMap<String,String>();
			poolConfMap.put("driver", dbDriver);
			poolConfMap.put("url",dbUrl);
			poolConfMap.put("user",metaDataUserID);
			poolConfMap.put("password",metaDataPassword);
			poolConfMap.put("schema",metaDataSchema);
			poolConfigList.add(poolConfMap);
			conn.close();
		}
	}//End of method fetchTableTypePoolInformation.

	/**
	 * Sets the database schema.
	 *
	 * @throws Exception: Throws a generic exception to stop the process.
	 */	
	private void setConnectionSchema(Connection connToSetSchema,String schema) throws Exception {
        try
        {
          if (("ORACLE".equalsIgnoreCase(dbType)))
          {
            // The schema is concatenated into DDL because identifiers cannot be bound as
            // parameters. A null schema throws NullPointerException here.
            PreparedStatement pstmt = connToSetSchema.prepareStatement("ALTER SESSION SET CURRENT_SCHEMA = " + schema.trim());
            pstmt.execute();
            pstmt.close();
          }
          else if ((dbType != null) && ((dbType.startsWith("DB2")) || (dbType.startsWith("db2"))))
          {
            PreparedStatement pstmt = connToSetSchema.prepareStatement("SET CURRENT SCHEMA = " + schema.trim());
            pstmt.execute();
            pstmt.close();
          }
        }
        catch (SQLException e)
        {
          System.out.println("Exception thrown");
          e.printStackTrace();
          throw new Exception();
        }
      }//End of method setConnectionSchema.
}//End of class YNWInstallViews
