/*
 * Carries parseArguments' outcome: error flag and text, help request, parsed config.
 */
package com.ralvono.gxpm.bpdeployer;

import com.ralvono.gxpm.bpdeployer.bl.BPDeployConfig;

class ParseResult
{
	public boolean Error;
	public boolean PrintHelp;
	public String ErrorMsg;
	public BPDeployConfig DeployConfig;
}
