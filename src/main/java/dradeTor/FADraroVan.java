package dradeTor;

public class FADraroVan extends DraroVanFactory {
    /**
     * This static method hides DraroVanFactory.getFontName; it does not override it.
     */
    protected static String getFontName()
    {
        return "";
    }
}
