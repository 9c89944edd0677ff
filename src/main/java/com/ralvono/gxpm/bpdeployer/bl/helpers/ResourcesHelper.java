/*
 * Loads a resource bundle by name and locale, then returns strings by key, optionally formatted
 * with arguments through MessageFormat.
 */
package com.ralvono.gxpm.bpdeployer.bl.helpers;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class ResourcesHelper {
    private ResourceBundle resourceBundle;

    public ResourcesHelper(String strBundleName) {
        this(strBundleName, Locale.getDefault());
    }

    public ResourcesHelper(String strBundleName, Locale locale) {
        try {
            // If the lookup fails, the stack trace is printed and the bundle stays null, after
            // which every getString returns an empty string.
            resourceBundle = ResourceBundle.getBundle(strBundleName, locale);
        }
		catch (Exception E) {
			E.printStackTrace();
        }
    }

    public String getString(String sKey) {
        String szResult = "";

        if (resourceBundle != null)
            szResult = resourceBundle.getString(sKey);

        return szResult;
    }


    public String getString(String sKey, Object[] args) {
        String szResult = "";

        try {
            MessageFormat msgFmt = new MessageFormat("");
            // Formatting uses the default locale even when the constructor was given another one;
            // any failure prints the trace and returns an empty string.
            msgFmt.setLocale(Locale.getDefault());
            msgFmt.applyPattern(getString(sKey));
            szResult = msgFmt.format(args);
        }
		catch (Exception E) {
			E.printStackTrace();
        }

        return szResult;
    }
}
