package com.ralvono.gxpm.bpdeployer.ui;

/**
 * One command line option: its id (typed after "-"), the help texts, whether a value follows it,
 * and the BPDeployConfig field that receives it.
 */
public class CommandLineOptionDescriptor
{
	private String id;
	private String description;
	/**
	 * When true, the option is followed by a value on the command line.
	 */
	private boolean requiresParameter;
	private String parameterDescription;
	/**
	 * Holds a BPDeployConfig field name as text, so renaming that field must be mirrored wherever
	 * this is set.
	 */
	private String deployConfigFieldName;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * Options without a description are accepted but left out of the help.
	 */
	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public boolean isRequiresParameter()
	{
		return requiresParameter;
	}

	public void setRequiresParameter(boolean requiresParameter)
	{
		this.requiresParameter = requiresParameter;
	}

	public String getParameterDescription()
	{
		return parameterDescription;
	}

	public void setParameterDescription(String parameterDescription)
	{
		this.parameterDescription = parameterDescription;
	}

	public String getDeployConfigFieldName()
	{
		return deployConfigFieldName;
	}

	public void setDeployConfigFieldName(String deployConfigFieldName)
	{
		this.deployConfigFieldName = deployConfigFieldName;
	}
}
