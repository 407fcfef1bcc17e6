/*
 * Subclass of FontChangerFactory that adds no members and inherits everything as it is.
 */
package typeface;

public class IranSansFontChanger extends FontChangerFactory {

}
