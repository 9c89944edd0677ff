package com.ralvono.gxpm.bpdeployer.bl.helpers;

import com.ralvono.gxpm.bpdeployer.bl.BPDeployConfig;
import com.ralvono.gxpm.bpdeployer.bl.Consts;
import com.ralvono.gxpm.bpdeployer.bl.resources.JdbcMessages;

import java.text.MessageFormat;

public class DamengConnectionHelper extends ConnectionHelper
{
 public DamengConnectionHelper()
    {
        // The map key must equal the string that getDefaultJdbcDriver looks up and buildJdbcUrl
        // compares against.
        jdbcDrivers.put(
        	"dm.jdbc.driver.DmDriver", 
        	new JdbcDriverDescriptor( 
        		"dm.jdbc.driver.DmDriver", 
        		Consts.JdbcMessageResources.getString(JdbcMessages.Dameng_Type4) 
        	)
        );
    }
    
    @Override
    public JdbcDriverDescriptor getDefaultJdbcDriver() 
	{
		return (JdbcDriverDescriptor)jdbcDrivers.get( "dm.jdbc.driver.DmDriver" );
	}
	
    @Override
    public int getDefaultTcpPort() 
	{
		return 5236;
	}
		
	@Override
	public String buildJdbcUrl(BPDeployConfig bpDeployCfg)
	{
		// Trimming and ignoring case lets " DM.JDBC.DRIVER.DMDRIVER " still match.
		if( bpDeployCfg.JdbcDriver.trim().equalsIgnoreCase( "dm.jdbc.driver.DmDriver" ) )
		{
			return MessageFormat.format(
				"jdbc:dm://{0}:{1}", 
				bpDeployCfg.ServerHost, bpDeployCfg.ServerPort
			);
		}
		else
			return super.buildJdbcUrl( bpDeployCfg );
	}
}
