/*
 * Holds one path string in both forward-slash and backslash forms, fixed at construction; the
 * constructor picks the conversion from the first character and the getters return the stored
 * results.
 */
package com.lorlator.util;

public class NormalizedPath
{
    private static final String errorMessage = "";
    
    private final String unixPath;
    private final String windowsPath;
    
    // Keeps the path in both separator styles, converted from the style of its leading character.
    public NormalizedPath(String path)
    {
        // Rejects the input before charAt(0) is read, which would fail on an empty string.
        if (Validate.isBlank(path) || (path.length() <= 0)) throw new RuntimeException(errorMessage);
        if (path.charAt(0) == '/')
        {
            unixPath = path;
            windowsPath = path.replace('/', '\\');
        }
        else if (path.charAt(0) == '\\')
        {
            unixPath = path.replace('\\', '/');
            windowsPath = path;
        }
        else
        {
            // A path starting with neither separator, such as "a/b", is kept unchanged in both
            // forms.
            unixPath = path;
            windowsPath = path;
        }
    }
    
    public String getUnixPath()
    {
        return unixPath;
    }
    
    public String getWindowsPath()
    {
        return windowsPath;
    }
}
