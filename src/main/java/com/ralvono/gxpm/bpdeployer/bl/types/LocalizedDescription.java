/*
 * Holds one description text together with its culture code, which is read elsewhere as a language
 * optionally followed by a country.
 */
package com.ralvono.gxpm.bpdeployer.bl.types;

public class LocalizedDescription
{
	private String culture;
	private String text;
	
	public String getCulture()
	{
		return culture;
	}
	public void setCulture(String culture)
	{
		this.culture = culture;
	}
	public String getText()
	{
		return text;
	}
	public void setText(String text)
	{
		this.text = text;
	}
}
