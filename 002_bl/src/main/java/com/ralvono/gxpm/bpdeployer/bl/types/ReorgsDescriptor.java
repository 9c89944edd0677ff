package com.ralvono.gxpm.bpdeployer.bl.types;

import com.ralvono.gxpm.bpdeployer.bl.GeneralException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ReorgsDescriptor 
{
	private enum VersionComparison
	{
		Above,
		Below,
		Equal
	}

	private CreateDbInfo createDbInfo = new CreateDbInfo();
	private ArrayList upgradeReorgsInfo = new ArrayList();
	
	private static String REORGS_DESCRIPTOR_TAG = "ReorgsDescriptor";
	private static String CREATE_DB_INFO_TAG = "CreateDBInfo";
	private static String DESCRIPTIONS_TAG = "Descriptions";
	private static String VERSION_TAG = "Version";
	private static String NAME_TAG = "Name";
	private static String FOLDER_TAG = "Folder";
	private static String UPGRADE_REORGS_INFO_TAG = "UpgradeReorgsInfo";
	private static String UPGRADE_REORG_INFO_TAG = "UpgradeReorgInfo";
	private static String FROM_VERSION_TAG = "FromVersion";
	private static String TO_VERSION_TAG = "ToVersion";
	private static String PROGRAMS_TAG = "Programs";
	private static String PROGRAM_TAG = "Program";
	private static String TYPE_TAG = "Type";


	public ReorgsDescriptor()
	{
	}

	public CreateDbInfo getCreateDbInfo() { return createDbInfo; }
	public void setCreateDbInfo(CreateDbInfo createDbInfo) { this.createDbInfo = createDbInfo; }

	public List getUpgradeReorgsInfo() { return upgradeReorgsInfo; }
	/**
	 * Stores a copy, so later changes to the caller's list do not affect this descriptor.
	 */
	public void setUpgradeReorgsInfo(List upgradeReorgsInfo) { this.upgradeReorgsInfo = new ArrayList(upgradeReorgsInfo); }
	
	/// <summary>
	/// Get upgrade reorg info from version to latest created db version. This is the list of reorgs which we will to apply to upgrade from given version.
	/// </summary>
	/// <param name="fromVersion"></param>
	/// <returns>list of upgrade reorg info according to from version</returns>
	public List GetUpgradeReorgInfoList(String fromVersion)
	{
		ArrayList upgradeReorgInfoToExecute = new ArrayList();

		String tempVersion = fromVersion;

		// Scan reorgs by embedded order till we reached the created db version. If no reorg starts at the temp version, jump to the next one.
		while (CompareVersions(tempVersion, getCreateDbInfo().getVersion()) == VersionComparison.Below)
		{
			UpgradeReorgInfo info = GetUpgradeReorgInfo(tempVersion);
			if (info != null)
			{
				upgradeReorgInfoToExecute.add(info);
				tempVersion = info.getToVersion();
			}
			else
				tempVersion = GetNextReorgVersion(tempVersion);
		}

		return upgradeReorgInfoToExecute;
	}

	/// <summary>
	/// Get upgrade reorg info for specific from version
	/// </summary>
	/// <param name="fromVersion"></param>
	/// <returns>Get upgrade reorg info for specific from version</returns>
	private UpgradeReorgInfo GetUpgradeReorgInfo(String fromVersion)
	{
		UpgradeReorgInfo info = null;
		for (Iterator itUpgradeReorgsInfo = upgradeReorgsInfo.iterator(); itUpgradeReorgsInfo.hasNext() && info == null; )
		{
			info = (UpgradeReorgInfo)itUpgradeReorgsInfo.next();
			if (!info.getFromVersion().equalsIgnoreCase(fromVersion))
				info = null;
		}
		return info;
	}

	/// <summary>
	/// Get next embedded reorg version
	/// </summary>
	/// <param name="currentVersion"></param>
	/// <returns>next reorg version or created db version if reorg doesn't exist</returns>
	private String GetNextReorgVersion(String currentVersion)
	{
		UpgradeReorgInfo nextUpgradeReorgInfo = null;

		// Return the first from version above the current one
		for (Iterator itUpgradeReorgsInfo = upgradeReorgsInfo.iterator(); itUpgradeReorgsInfo.hasNext(); )
		{
			UpgradeReorgInfo tempUpgradeReorgInfo = (UpgradeReorgInfo)itUpgradeReorgsInfo.next();
			
			if (CompareVersions(tempUpgradeReorgInfo.getFromVersion(), currentVersion) == VersionComparison.Above)
				return tempUpgradeReorgInfo.getFromVersion(); 
		}

		// Falling back to the create DB version makes the caller's loop stop on its next check.
		return getCreateDbInfo().getVersion();
	}

	/// <summary>
	/// Compare two versions hierarchy. 
	/// </summary>
	/// <param name="version1"></param>
	/// <param name="version2"></param>
	/// <returns>Version comparison value.
	/// version1 is Below version2 means version1 should be executed before version2</returns>
	private VersionComparison CompareVersions(String version1, String version2)
	{
		VersionComparison comparison = VersionComparison.Equal;

		String[] version1Fractions = version1.split("\\.");
		String[] version2Fractions = version2.split("\\.");

		int numOfIterations = (version1Fractions.length >= version2Fractions.length
			? version1Fractions.length : version2Fractions.length);

		for (int iteration = 0; iteration < numOfIterations; iteration++)
		{
			int version1Fraction = (iteration < version1Fractions.length) ? Integer.parseInt(version1Fractions[iteration]) : 0;
			int version2Fraction = (iteration < version2Fractions.length) ? Integer.parseInt(version2Fractions[iteration]) : 0;
			if (version1Fraction < version2Fraction)
				return VersionComparison.Below;
			else if (version1Fraction > version2Fraction)
				return VersionComparison.Above;
		}
		// Equal is reached only when every part, padded with 0, matches.
		return comparison;
	}
	
	/**
	 * Parsed reorgs are appended to the existing list, so calling this twice duplicates entries.
	 * Any exception is thrown on as a GeneralException, so a half-read descriptor is not used.
	 */
	public void DeserializeFromXml(String path) throws GeneralException
	{
		File xmlFile = new File(path);
		try
		{
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Keep external entities and DTDs out of the parse
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(xmlFile);
		
			// getElementsByTagName searches all descendants in document order, so the first Name
			// and Version found anywhere under CreateDBInfo are used. A missing CreateDBInfo
			// causes a NullPointerException here, which the catch below throws on.
			Element createDbInfoElement = (Element)doc.getElementsByTagName(CREATE_DB_INFO_TAG).item(0);
			Element createDbNameElement = (Element)createDbInfoElement.getElementsByTagName(NAME_TAG).item(0);
			getCreateDbInfo().setName(getCharacterDataFromElement(createDbNameElement));
			Element createDbNameVersion = (Element)createDbInfoElement.getElementsByTagName(VERSION_TAG).item(0);
			getCreateDbInfo().setVersion(getCharacterDataFromElement(createDbNameVersion));

			//Load Upgrade Reorg Info
			NodeList upgradeReorgInfoNodeList = doc.getElementsByTagName(UPGRADE_REORG_INFO_TAG);
			for (int infoIndex = 0; infoIndex < upgradeReorgInfoNodeList.getLength(); infoIndex++)
			{
				UpgradeReorgInfo upgradeReorgInfo = new UpgradeReorgInfo();
				Element upgradeReorgInfoElement = (Element)upgradeReorgInfoNodeList.item(infoIndex);
				upgradeReorgInfo.setFromVersion(getCharacterDataFromElement((Element)upgradeReorgInfoElement.getElementsByTagName(FROM_VERSION_TAG).item(0)));
				upgradeReorgInfo.setToVersion(getCharacterDataFromElement((Element)upgradeReorgInfoElement.getElementsByTagName(TO_VERSION_TAG).item(0)));
				
				//Load Program 
				NodeList programNodeList = upgradeReorgInfoElement.getElementsByTagName(PROGRAM_TAG);
				for (int programNodeIndex = 0; programNodeIndex < programNodeList.getLength(); programNodeIndex++)
				{
					ProgramInfo program = new ProgramInfo();
					Element programNodeElement = (Element)programNodeList.item(programNodeIndex);
					String type = getCharacterDataFromElement((Element)programNodeElement.getElementsByTagName(TYPE_TAG).item(0));
					// 0 = structure reorg, 1 = data conversion
					if (type.equalsIgnoreCase("StructureReorg"))
						program.setType(0);
					else
						program.setType(1);
					program.setName(getCharacterDataFromElement((Element)programNodeElement.getElementsByTagName(NAME_TAG).item(0)));
					//Load folder only if exists
					if (programNodeElement.getElementsByTagName(FOLDER_TAG).getLength() > 0)
						program.setFolder(getCharacterDataFromElement((Element)programNodeElement.getElementsByTagName(FOLDER_TAG).item(0)));
					upgradeReorgInfo.getPrograms().add(program);
				}
				upgradeReorgsInfo.add(upgradeReorgInfo);
			}
		}catch(Exception ex)
		{
			throw new GeneralException(ex);
		}

	}
	/// <summary>
	/// Get data from xml element
	/// </summary>
	/// <param name="pathElement"></param>
	/// <returns>Element data</returns>
	public String getCharacterDataFromElement(Element pathElement)
	{
		// Only the first child is read; anything else yields an empty string.
		Node child = pathElement.getFirstChild();
		
		// CDATA sections and comments are also CharacterData, so a leading comment's text would be
		// returned instead of the element text.
		if (child instanceof CharacterData)
		{
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "";
	}
	

	public static void main(String args[]) throws Exception
	{
		DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		  BufferedReader reader = new BufferedReader(new FileReader("C:/Documents and Settings/jdoe/Desktop/DeployTest/DeployNetTest/ReorgsDescriptor.xml"));
		  reader.read();
		  reader.read();
		  reader.read();
		  String ss = null;
		  StringBuffer xml = new StringBuffer();
		  while ((ss = reader.readLine()) != null)
		  {
			  System.out.println(ss);
			  xml.append(ss).append("\n");
		  }
		  // The lines printed are parsed; the reader itself is used up.
		  InputSource file1 = new InputSource(new StringReader(xml.toString()));
		  Document csvDoc = dBuilder.parse(file1);
	}
}
