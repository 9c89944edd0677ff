package com.ralvono.gxpm.bpdeployer.bl.types;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Document;

/**
 * The Class NamespaceResolver.
 */
public class NamespaceResolver implements NamespaceContext
{
	
	//The document to resolve namespaces for.
	/** The document. */
	private final Document document;

	/**
	 * Create a new instance of a <code>NamespaceResolver</code> that resolves
	 * namespaces and their prefixes against the given <code>document</code>.
	 * For example:
	 *
	 *          new NamespaceResolver(document);
	 *
	 * @param document The target document of namespace resolution.
	 */
	public NamespaceResolver(Document document)
	{
	    //Save the target document for resolution later.
	    this.document = document;
	}

	/** @see javax.xml.namespace.NamespaceContext#getNamespaceURI(String) */
	/* (non-Javadoc)
	 * @see javax.xml.namespace.NamespaceContext#getNamespaceURI(java.lang.String)
	 */
	public String getNamespaceURI(String prefix)
	{
		// An empty prefix means the default namespace, which DOM lookups express as null.
		if(prefix.equals(""))
			return document.lookupNamespaceURI(null);
		else
			return document.lookupNamespaceURI(prefix);
	}

	/** @see javax.xml.namespace.NamespaceContext#getPrefix(String) */
	/* (non-Javadoc)
	 * @see javax.xml.namespace.NamespaceContext#getPrefix(java.lang.String)
	 */
	public String getPrefix(String namespaceURI)
	{
		return document.lookupPrefix(namespaceURI);
	}

	/** @see javax.xml.namespace.NamespaceContext#getPrefixes(String) */
	/* (non-Javadoc)
	 * @see javax.xml.namespace.NamespaceContext#getPrefixes(java.lang.String)
	 */
	public Iterator getPrefixes(String namespaceURI)
	{
	    // Prefix enumeration is not supported; callers receive null.
	    return null;
	}
}
