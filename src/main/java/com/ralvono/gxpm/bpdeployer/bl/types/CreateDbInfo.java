package com.ralvono.gxpm.bpdeployer.bl.types;

/**
 * The reorganization package that creates the workflow tables, and the version it creates.
 */
public class CreateDbInfo
{
	private String name;
	/**
	 * A dotted numeric string. ReorgsDescriptor compares it field by field, parsing each field as
	 * an int.
	 */
	private String version;

	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getVersion()
	{
		return version;
	}
	public void setVersion(String version)
	{
		this.version = version;
	}
}
