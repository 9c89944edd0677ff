package com.ralvono.gxpm.bpdeployer.bl.types;

/**
 * A program of an upgrade step: type 0 a structure reorganization, 1 a data conversion. Folder is
 * the folder under Reorgs/ that holds a structure reorganization's package, or null.
 */
public class ProgramInfo
{
	/**
	 * ReorgsDescriptor only ever sets 0 or 1. Any Type text but StructureReorg in the XML becomes
	 * 1.
	 */
	private int type;
	private String name;
	private String folder;

	public int getType()
	{
		return type;
	}
	public void setType(int type)
	{
		this.type = type;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getFolder()
	{
		return folder;
	}
	public void setFolder(String folder)
	{
		this.folder = folder;
	}
}
