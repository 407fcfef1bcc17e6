package dradeTor;

/**
 * Adds nothing; set and getFontName come from DraroVanFactory as they are.
 */
public class IranSansDraroVan extends DraroVanFactory {

}
