/*
 * Looks up UI strings by key in one resource bundle, which is loaded once when the class
 * initializes.
 */
package com.ralvono.gxpm.bpdeployer.ui.resources;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
	private static final String BUNDLE_NAME = "com.ralvono.gxpm.bpdeployer.ui.resources.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages()
	{}

	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing key gives back the key marked as unresolved, e.g. "title" becomes
			// "!title!", instead of throwing.
			return '!' + key + '!';
		}
	}
}
