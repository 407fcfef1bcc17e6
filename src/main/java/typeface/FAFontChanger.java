/*
 * Subclass of FontChangerFactory that declares its own static getFontName.
 */
package typeface;

public class FAFontChanger extends FontChangerFactory {
    protected static String getFontName()
    {
        return "";
    }
}
