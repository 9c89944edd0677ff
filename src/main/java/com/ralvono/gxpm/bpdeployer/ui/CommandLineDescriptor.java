package com.ralvono.gxpm.bpdeployer.ui;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The options that the command line accepts, kept in the order they were added.
 */
public class CommandLineDescriptor
{
	private ArrayList options = new ArrayList();

	public void addOptionDescriptor(CommandLineOptionDescriptor option)
	{
		// Duplicate ids are not rejected, and getOptionDescriptor then finds only the earlier one.
		options.add(option);
	}

	/**
	 * Returns the first option added with this id, or null when there is none.
	 */
	public CommandLineOptionDescriptor getOptionDescriptor(String id)
	{
		Iterator it = options.iterator();
		while (it.hasNext())
		{
			CommandLineOptionDescriptor option = (CommandLineOptionDescriptor)it.next();
			// Matching is case-sensitive. A stored option with a null id throws here.
			if (option.getId().equals(id))
				return option;
		}
		return null;
	}

	public Iterator getOptions()
	{
		return options.iterator();
	}
}
