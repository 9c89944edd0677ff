package com.ralvono.gxpm.bpdeployer.bl.helpers;

/**
 * An interface that enables to filter the contents of a zip file when
 * extracting.
 */

public interface ZipEntryFilter
{
	/**
	 * Indicates if the entry is accepted to be written.
	 * @param entryname the entry name (may include path).
	 * @param directory if the entry is directory
	 * @return true if the entry is accepted, false otherwise.
	 */
	public boolean accept(String entryname, boolean directory);
}
