/*
 * Base class for the per-database connection helpers. Each subclass fills the driver map in its
 * constructor, keyed by driver class name, and supplies a default driver and port. It overrides
 * URL building and falls back here for drivers it does not know. The defaults here give a null
 * URL, empty extra attributes and no integrated security support.
 */
package com.ralvono.gxpm.bpdeployer.bl.helpers;

import com.ralvono.gxpm.bpdeployer.bl.BPDeployConfig;

import java.util.HashMap;
import java.util.Iterator;

public abstract class ConnectionHelper {

	/* ----------------------------------------------------------------------------- */
	/* ---------------------------------   Fields   -------------------------------- */
	/* ----------------------------------------------------------------------------- */

    protected HashMap jdbcDrivers = new HashMap();

	/* ----------------------------------------------------------------------------- */
	/* --------------------------------   Methods   -------------------------------- */
	/* ----------------------------------------------------------------------------- */

    public abstract int getDefaultTcpPort();

    public abstract JdbcDriverDescriptor getDefaultJdbcDriver();

	public Iterator getPredefinedJdbcDrivers()
    {
		return this.jdbcDrivers.values().iterator();
    }

	/**
	 * Returns null when no driver is registered under that exact name, because the map lookup is
	 * case-sensitive.
	 */
	public JdbcDriverDescriptor getJdbcDriverDescriptor(String driverName)
    {
		return (JdbcDriverDescriptor)this.jdbcDrivers.get(driverName);
    }

	/**
	 * Returns null; a subclass reaches this when the configured driver matches none of its own
	 * formats.
	 */
	public String buildJdbcUrl(BPDeployConfig config)
    {
		return null;
    }

	public String getDefaultAdditionalConnectionAttrs()
    {
		return "";
    }

	public boolean getSupportsIntegratedSecurity()
    {
		return false;
    }

	public String getIntegratedSecurityAttrs(boolean isTrusted)
    {
		// The result has a semicolon on each side; true gives ;Integrated Security=yes; and false
		// gives the same text with no.
		if (isTrusted)
		{
			return ";Integrated Security=yes;";
		}
		else
		{
			return ";Integrated Security=no;";
		}
    }
}
