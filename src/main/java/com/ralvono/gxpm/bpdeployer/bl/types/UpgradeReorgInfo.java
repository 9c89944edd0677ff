package com.ralvono.gxpm.bpdeployer.bl.types;

import java.util.ArrayList;
import java.util.List;

/**
 * One upgrade step of the workflow tables, with the programs (ProgramInfo) that run it in order.
 */
public class UpgradeReorgInfo
{
	private String fromVersion;
	private String toVersion;
	/**
	 * getPrograms returns this list itself, so callers add to it directly. ReorgsDescriptor fills
	 * it in document order.
	 */
	private ArrayList programs = new ArrayList();

	public String getFromVersion()
	{
		return fromVersion;
	}
	public void setFromVersion(String fromVersion)
	{
		this.fromVersion = fromVersion;
	}
	public String getToVersion()
	{
		return toVersion;
	}
	public void setToVersion(String toVersion)
	{
		this.toVersion = toVersion;
	}
	public List getPrograms()
	{
		return programs;
	}
}
