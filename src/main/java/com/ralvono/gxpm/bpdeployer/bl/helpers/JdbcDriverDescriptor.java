package com.ralvono.gxpm.bpdeployer.bl.helpers;

/**
 * A predefined JDBC driver: its class name and the description shown for it.
 */
public class JdbcDriverDescriptor
{
	/** Driver class name. */
	public String name;

	/**
	 * Kept private; only toString exposes it, as the text the driver combo box renders.
	 */
	private String description;

	public JdbcDriverDescriptor(String name, String description)
	{
		this.name = name;
		this.description = description;
	}

	/**
	 * The driver combo box shows this text.
	 */
	public String toString()
	{
		return description;
	}
}
