/*
 * Stand-in for the GUI designer's SwingResourceManager helper, which no package registry serves:
 * only getImage, the one member that this program calls.
 */
package com.swtdesigner;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;

public class SwingResourceManager
{
	private static HashMap images = new HashMap();

	/**
	 * The image of the resource at path, found beside clazz; null when there is none. Each image
	 * is loaded once.
	 */
	public static Image getImage(Class clazz, String path)
	{
		String key = clazz.getName() + '|' + path;
		Image image = (Image)images.get(key);
		if (image == null)
		{
			URL url = clazz.getResource(path);
			if (url == null)
				return null;
			image = Toolkit.getDefaultToolkit().getImage(url);
			images.put(key, image);
		}
		return image;
	}
}
