package com.ralvono.gxpm.bpdeployer.bl.types;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Document;

/**
 * The Class Namespaces.
 */
public class Namespaces implements NamespaceContext
{
	
	/** The source document. */
	private Document sourceDocument;
	
	/**
	 * Instantiates a new namespaces.
	 * 
	 * @param sourceDocument
	 *            the source document
	 */
	public Namespaces(Document sourceDocument)
	{
		this.sourceDocument = sourceDocument;
	}

	/* (non-Javadoc)
	 * @see javax.xml.namespace.NamespaceContext#getNamespaceURI(java.lang.String)
	 */
	public String getNamespaceURI(String prefix)
	{
		// An empty prefix is the default namespace, which DOM looks up with a null prefix.
		if( prefix.equals("") )
			return sourceDocument.lookupNamespaceURI(null);
		else
			return sourceDocument.lookupNamespaceURI(prefix);
	}

	/* (non-Javadoc)
	 * @see javax.xml.namespace.NamespaceContext#getPrefix(java.lang.String)
	 */
	public String getPrefix(String namespaceURI)
	{
		return sourceDocument.lookupPrefix(namespaceURI);
	}		

	/* (non-Javadoc)
	 * @see javax.xml.namespace.NamespaceContext#getPrefixes(java.lang.String)
	 */
	public Iterator<String> getPrefixes(String namespaceURI)
	{
		// This returns null rather than an iterator, so callers must not enumerate prefixes.
		return null;
	}
}
