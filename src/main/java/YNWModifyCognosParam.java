import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class does the enhancement to the existing param and makes it same as provided in the custome file.
 * 
 *
 */

/*
 * Difference between createElement and importNode:
 * 			createElement: Creates Element for current DOM but with all attribute lost and value of the tag null, have to set it explicitly
 * 			importNode   : Have to use in case where we already have an Element and have to copy to another DOM.
 */
public class YNWModifyCognosParam {

	private String cognosInstPath = "";
	private String analyticsPath = "";
	private String customFileName = "";
	
	YNWModifyCognosParam(String []installationPathArray){
		cognosInstPath= installationPathArray[0];
		analyticsPath = installationPathArray[1];
		customFileName = installationPathArray[2];
	}
	
	private Document modifyingExistingFile(Element existingRootElem,Element customRootElem){
		System.out.println("<!-- Executing Method modifyingExistingFile-->");
		Element retrievedElem = null;
		boolean isUiHideExist = false;
		System.out.println("Checking if param already exist");
		for(Node eItr = existingRootElem.getFirstChild();eItr != null;eItr = eItr.getNextSibling()){
			if(eItr.getNodeType() == Node.ELEMENT_NODE){
				retrievedElem = (Element) eItr;
				System.out.println("Param Name:" + retrievedElem.getAttribute("name"));
				// The first param whose name equals ui_hide, ignoring case, is the one extended.
				// Any later duplicates are left as they are.
				if(retrievedElem.getAttribute("name").equalsIgnoreCase("ui_hide")){
					isUiHideExist = true;	
					break;
				}
			}
		}
		if(!isUiHideExist){
			//If we have to create a node which does not exist than we have to use createElement and create the tag on a common/ownerDocument.
			Element customElem =existingRootElem.getOwnerDocument().createElement("param");
			existingRootElem.appendChild(customElem);
			customElem.setAttribute("name","ui_hide");
			retrievedElem = customElem;
		}
		
		for(Node cItr = customRootElem.getFirstChild();cItr != null;cItr = cItr.getNextSibling()){
			if(cItr.getNodeType() == Node.ELEMENT_NODE){
				Element customTag = (Element) cItr;
				String customTagName = customTag.getTagName();
				//If the tag do not exist than add else ignore that tag.
				if(retrievedElem.getElementsByTagName(customTagName).getLength() == 0 ){
					System.out.println("Adding Tag:" +customTagName);
					//If we have to copy a node which already exists in another document than we have to use importNode.
					Node customElem = existingRootElem.getOwnerDocument().importNode(cItr, true);
					retrievedElem.appendChild(customElem);
				}
			}
		}
		return existingRootElem.getOwnerDocument();
	}//End of method modifyingExistingFile.

	private void customization() throws Exception {
		System.out.println("<!-- Executing Method customization-->");
		String existingFilePath = cognosInstPath + "/c8/templates/ps/portal/system.xml";
		String customFilePath = analyticsPath + "/custom/" + customFileName;
		File existingFile = new File(existingFilePath);
		File customFile = new File(customFilePath);
		System.out.println("Checking if the file Exist");
		// A missing system.xml is an error, but a missing custom file just means there is nothing
		// to change.
		if(!existingFile.exists()){
			throw new Exception(existingFilePath + " does not exist.");
		}
		if(!customFile.exists()){
			System.out.println("No change Needed file name:" + customFilePath);
			return;
		}

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document existingDoc = db.parse(existingFile);
			Document customDoc = db.parse(customFile);
			Element existingRootElem = existingDoc.getDocumentElement();
			Element customRootElem = customDoc.getDocumentElement();
			System.out.println("Adding Custom tags to the existing_Document");
			existingDoc = modifyingExistingFile(existingRootElem,customRootElem);

			System.out.println("Modifying file with the new enhanced Document");
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// The FileWriter writes in the platform default charset, which may differ from the
			// encoding declared in the file.
			FileWriter writer = new FileWriter(existingFile);
			StreamResult result = new StreamResult(writer);
			DOMSource source = new DOMSource(existingDoc);
			transformer.transform(source,result);
			writer.close();
		}catch (IOException ioe){
			ioe.printStackTrace();
			throw new Exception("Error while writing");
		}catch (Exception e){
			e.printStackTrace();
			throw new Exception("Error while parsing");
		}
	}//End of method customization.

	public static void main(String []commandLineParams){
		System.out.println("<!-- Executing Main-->");
		System.out.println("Checking if paramter passed are 3+");
		try{
			// Only the first three arguments are read.
			if(commandLineParams.length <3){
				throw new Exception("Cognos Installtion-Path/Analytics-Path/Custome-File Name is/are missing/invalid.");
			}
			YNWModifyCognosParam hideParams = new YNWModifyCognosParam(commandLineParams);
			hideParams.customization();
		}catch (Exception e){
			e.printStackTrace();
			System.exit(1);
		}
	}//End of method main.
}
