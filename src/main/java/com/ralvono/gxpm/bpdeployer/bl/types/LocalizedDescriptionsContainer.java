package com.ralvono.gxpm.bpdeployer.bl.types;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LocalizedDescriptionsContainer
{
	private ArrayList descriptions;
	
	public LocalizedDescriptionsContainer()
	{
		descriptions = new ArrayList();	
	}
	
	public List getDescriptions()
	{
		return descriptions;
	}
	public void setDescriptions(List descriptions)
	{
		// The list is copied, so later changes to the caller's list do not affect this container.
		this.descriptions = new ArrayList(descriptions);	
	}
	
	/**
	 * Preference order: exact language and country, then language only, then the last neutral
	 * entry, then null.
	 */
	public LocalizedDescription GetDescription(Locale locale)
	{
		LocalizedDescription matchDesc = null;
		LocalizedDescription countryMatchDesc = null;
		LocalizedDescription neutralDesc = null;
		
		Iterator enumDesc = descriptions.iterator();
		
		while( enumDesc.hasNext() && matchDesc==null )
		{
			// 1. Find a translation that matches both language and country.
			
			matchDesc = (LocalizedDescription)enumDesc.next();			
			if ( matchDesc.getCulture() != null )
			{
				// Assumes a culture of at least two characters; a shorter one would throw.
				String descLang 	= matchDesc.getCulture().substring(0,2);

				String descCountry 	= "";
				if ( matchDesc.getCulture().length() > 2 )
					descCountry 	= matchDesc.getCulture().substring(3);
				
				if ( locale.getLanguage().equalsIgnoreCase(descLang) )
				{
					// A culture with only a language also counts as a full match.
					if ( descCountry.equals("") || locale.getCountry().equalsIgnoreCase(descCountry) )
					{
						break;	// Match both language and country
					}
					else
					{
						countryMatchDesc = matchDesc;	// Match language only
					}		
				}
			}
			else
			{
				neutralDesc = matchDesc;
			}
			// The candidate is cleared so that only a break leaves matchDesc set after the loop.
			matchDesc = null;		
		}
		
		// 2. Find a translation that matches only the language.
		
		
		
		// 3. Find a 'neutral' translation that matches neither language or country
		
		// 4. Not a single translation found.
		
		return  (matchDesc != null) 		? matchDesc :
				(countryMatchDesc != null) 	? countryMatchDesc :
				(neutralDesc != null) 		? neutralDesc : null;
	}
}
