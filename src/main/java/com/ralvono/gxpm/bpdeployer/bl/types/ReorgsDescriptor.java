/*
 * Loads a reorganization descriptor from an XML file and works out which upgrade steps take a
 * database from a given version up to the creation version. DeserializeFromXml sets the creation
 * name and version in createDbInfo. It also appends one UpgradeReorgInfo per upgrade element, each
 * with its from and to versions and its programs in document order. GetUpgradeReorgInfoList then
 * walks from the given version: it takes the step that starts at the current version, or else
 * jumps to a later start version, until the creation version is reached. Version order is decided
 * by comparing dot-separated numeric fields.
 */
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
	/**
	 * This is the result of CompareVersions, telling how the first version stands against the
	 * second.
	 */
	private enum VersionComparison
	{
		Above, Below, Equal
	}
	
	private CreateDbInfo 	createDbInfo;
	/**
	 * This list holds UpgradeReorgInfo items in document order after parsing. Lookups scan it from
	 * the start, so the first match in that order wins.
	 */
	private ArrayList 		upgradeReorgsInfo;
	
	private static String REORGS_DESCRIPTOR_TAG 	= "ReorgsDescriptor";
	private static String CREATE_DB_INFO_TAG 		= "CreateDBInfo";
	private static String DESCRIPTIONS_TAG 			= "Descriptions";
	private static String VERSION_TAG 				= "Version";
	private static String NAME_TAG 					= "Name";
	private static String FOLDER_TAG 				= "Folder";
	private static String UPGRADE_REORGS_INFO_TAG 	= "UpgradeReorgsInfo";
	private static String UPGRADE_REORG_INFO_TAG 	= "UpgradeReorgInfo";
	private static String FROM_VERSION_TAG 			= "FromVersion";
	private static String TO_VERSION_TAG 			= "ToVersion";
	private static String PROGRAMS_TAG 				= "Programs";
	private static String PROGRAM_TAG 				= "Program";
	private static String TYPE_TAG 					= "Type";
	
	public ReorgsDescriptor()
	{
		// Both fields start out non-null, so the getters and DeserializeFromXml can use them
		// without null checks.
		createDbInfo = new CreateDbInfo();
		upgradeReorgsInfo = new ArrayList();		
	}
	
	public CreateDbInfo getCreateDbInfo()
	{
		return createDbInfo;
	}
	public void setCreateDbInfo(CreateDbInfo createDbInfo)
	{
		this.createDbInfo = createDbInfo;
	}
	public List getUpgradeReorgsInfo()
	{
		return upgradeReorgsInfo;
	}
	public void setUpgradeReorgsInfo(List upgradeReorgsInfo)
	{
		// The given list is copied. getUpgradeReorgsInfo, by contrast, returns the internal list
		// itself, so changes made through it are seen here.
		this.upgradeReorgsInfo  = new ArrayList(upgradeReorgsInfo);
	}
	
	/**
	 * Example: creation version 3.0 with steps 1.0->2.0 and 2.5->3.0. Starting from 1.0 adds the
	 * first step, and current becomes 2.0. No step starts at 2.0, so current jumps to 2.5, the
	 * second step is added, and current becomes 3.0, which ends the loop. A start version equal to
	 * or above the creation version yields an empty list.
	 */
	public List GetUpgradeReorgInfoList(String version)
	{		
		ArrayList upgradeReorgs = new ArrayList();
		
		String current = version;
		
		// The loop stops once current is equal to or above the creation version, so a step's
		// ToVersion may go past it.
		while ( CompareVersions(current, getCreateDbInfo().getVersion()) == VersionComparison.Below )
		{
			UpgradeReorgInfo reorgInfo = GetUpgradeReorgInfo(current);
			
			if ( reorgInfo != null )
			{
				upgradeReorgs.add(reorgInfo);
				// The next step is found by exact text ignoring case, not by number. So a
				// ToVersion of 2.0 does not chain to a step whose FromVersion is 2.00.
				current = reorgInfo.getToVersion();
			}
			else
				current = GetNextReorgVersion(current);
		}	
		return upgradeReorgs;
	}
	
	private UpgradeReorgInfo GetUpgradeReorgInfo(String fromVersion)
	{
		Iterator enumReorg = upgradeReorgsInfo.iterator();
		UpgradeReorgInfo matchReorg = null;
		
		while( enumReorg.hasNext() && matchReorg==null )
		{
			matchReorg = (UpgradeReorgInfo)enumReorg.next();			
			// A step matches only when its FromVersion text equals fromVersion, ignoring case.
			if ( !matchReorg.getFromVersion().equalsIgnoreCase(fromVersion) )
				matchReorg = null;
		}		
		return matchReorg;		
	}	
	
	/**
	 * Returns the FromVersion of the first step, in list order, that is numerically above
	 * currentVersion; this need not be the lowest such version. When no step starts above it, the
	 * creation version is returned, which ends the caller's loop.
	 */
	private String GetNextReorgVersion( String currentVersion )
	{
		String nextVersion = null;
		
		Iterator enumReorg = upgradeReorgsInfo.iterator();
		
		while( enumReorg.hasNext() && nextVersion==null )
		{			
			UpgradeReorgInfo reorgInfo = (UpgradeReorgInfo)enumReorg.next();
			if ( CompareVersions(reorgInfo.getFromVersion(),currentVersion) == VersionComparison.Above )
			{
				nextVersion = reorgInfo.getFromVersion();
			}
		}
		
		// Si no encontramos ninguna versión mayor.... sencillamente ponemos la versión de creación de la DB.
		if ( nextVersion==null )
			nextVersion = getCreateDbInfo().getVersion();  
		
		return nextVersion;
	}
	
	/**
	 * Compares the versions field by field as integers, treating a missing field as 0. So 1.2
	 * against 1.2.0 is Equal, 1.10 against 1.9 is Above, and 2 against 2.0.1 is Below. A
	 * non-numeric field makes Integer.parseInt throw NumberFormatException.
	 */
	private VersionComparison CompareVersions( String version1, String version2 )
	{
		VersionComparison result = VersionComparison.Equal;
		
		String[] version1Fields = version1.split("\\.");
		String[] version2Fields = version2.split("\\.");
		
		// Running to the longer field count lets the trailing fields of one version be compared
		// against 0.
		int length = (version1Fields.length >= version2Fields.length) ? version1Fields.length : version2Fields.length;
		
		for( int i=0; i < length; i++ )
		{
			int field1 = i < version1Fields.length ? Integer.parseInt(version1Fields[i]) : 0;
			int field2 = i < version2Fields.length ? Integer.parseInt(version2Fields[i]) : 0;
		
			if ( field1 < field2 )
			{
				result = VersionComparison.Below;
				break;
			}
			else if( field1 > field2 )
			{
				result = VersionComparison.Above;
				break;						
			}
		}		
		return result;		
	}
	
	/**
	 * Appends steps to the existing list rather than replacing it, so a second call adds the steps
	 * again. A missing file, malformed XML or a missing Name, Version, FromVersion, ToVersion or
	 * Type element all end up wrapped in GeneralException. A missing element fails because
	 * getCharacterDataFromElement is called with null.
	 */
	public void DeserializeFromXml(String path) throws GeneralException
	{
		File fXmlFile = new File(path);
		DocumentBuilder dBuilder;
		try 
		{
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setXIncludeAware(false);
			dbFactory.setExpandEntityReferences(false);
			dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(fXmlFile);
			
			Element el;
			String retVal;
			// Only the first CreateDBInfo element is read; if it or its children are missing, the
			// exception is thrown on as a GeneralException, and the deploy stops.
			NodeList nl = doc.getElementsByTagName(CREATE_DB_INFO_TAG);
			Element root = (Element)nl.item( 0 );
			
			// Name and Version are searched among all descendants of CreateDBInfo, so the first
			// one in document order is taken even if it is nested deeper.
			el =  (Element) root.getElementsByTagName(NAME_TAG).item(0);
			retVal = getCharacterDataFromElement(el);
			createDbInfo.setName(retVal);
			
			el =  (Element) root.getElementsByTagName(VERSION_TAG).item(0);
			retVal = getCharacterDataFromElement(el);
			createDbInfo.setVersion(retVal);
			
			// Upgrade elements are collected from the whole document, not only from under an
			// UpgradeReorgsInfo parent.
			nl = doc.getElementsByTagName(UPGRADE_REORG_INFO_TAG);
			for( int i=0; i<nl.getLength(); i++ )
			{
		    	UpgradeReorgInfo upi = new UpgradeReorgInfo();
		    	
		    	Element reorgElement = (Element)nl.item(i);
		    	
		    	el = (Element) reorgElement.getElementsByTagName(FROM_VERSION_TAG).item(0);
		    	retVal = getCharacterDataFromElement(el);
		    	upi.setFromVersion(retVal);
		    	
		    	el = (Element) reorgElement.getElementsByTagName(TO_VERSION_TAG).item(0);
		    	retVal = getCharacterDataFromElement(el);
		    	upi.setToVersion(retVal);
		    	
		    	// Program elements are gathered from all descendants of this upgrade element, and
		    	// their document order becomes the order of getPrograms().
		    	NodeList nl2 = reorgElement.getElementsByTagName(PROGRAM_TAG);
		    	for( int j=0; j<nl2.getLength(); j++ )
		    	{
		    		ProgramInfo pi = new ProgramInfo();
		    		
		    		Element programElement = (Element)nl2.item(j);
		    		
		    		el = (Element) programElement.getElementsByTagName(TYPE_TAG).item(0);
			    	retVal = getCharacterDataFromElement(el);
			    	
			    	// Any Type text other than StructureReorg, ignoring case, becomes type 1. That
			    	// includes an empty text.
			    	if( retVal.equalsIgnoreCase("StructureReorg") )
			    		pi.setType(0); // structure reorg
			    	else
			    		pi.setType(1); // data reorg
			    	
			    	// The name is taken from the first Name descendant of the Program element.
			    	el = (Element) programElement.getElementsByTagName(NAME_TAG).item(0);
			    	retVal = getCharacterDataFromElement(el);
			    	pi.setName(retVal);
			    	
			    	// The Folder is optional.
			    	el = (Element) programElement.getElementsByTagName(FOLDER_TAG).item(0);
			    	if( el != null )
			    		pi.setFolder(getCharacterDataFromElement(el));
			    	
			    	upi.getPrograms().add(pi);
		    	}
		    	this.upgradeReorgsInfo.add(upi);
			}
			
			
		} 
		catch (Exception e) 
		{
			throw new GeneralException(e);
		}
	}
	
	/**
	 * Reads only the first child node. Its data is returned when it is DOM character data, which
	 * includes text, CDATA and comment nodes. An element with no children, or whose first child is
	 * an element, gives an empty string, and text split across several nodes is cut at the first
	 * one.
	 */
	public String getCharacterDataFromElement(Element e) 
    {
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) 
        {
           CharacterData cd = (CharacterData) child;
           return cd.getData();
        }
        return "";
    }
	
	/**
	 * Echoes the lines of a fixed descriptor file and parses them with the same factory settings
	 * as DeserializeFromXml. The parsed result is not stored in any ReorgsDescriptor.
	 */
	public static void main(String[] args) throws Exception 
	{
	
	    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	    // Do not resolve external entities
	    dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    dbFactory.setXIncludeAware(false);
	    dbFactory.setExpandEntityReferences(false);
	    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

	    // The first three characters are skipped; the lines printed are kept and parsed.
	    BufferedReader bfr = new BufferedReader(new FileReader("C:/Documents and Settings/someuser/Desktop/DeployTest/DeployNetTest/ReorgsDescriptor.xml"));
	    bfr.read();
	    bfr.read();
	    bfr.read();
	    String aux;
	    StringBuffer xml = new StringBuffer();
	    while ((aux = bfr.readLine()) != null) 
	    {
	      System.out.println(aux);
	      // Lines are rejoined with \n, so the file's original line endings do not reach the
	      // parser.
	      xml.append(aux).append("\n");
	    }
	    
	    InputSource source = new InputSource(new StringReader(xml.toString()));
	    // The parsed Document is discarded. A parse error propagates out of main as an exception.
	    dBuilder.parse(source);
	}
}
