/*
 * Empty subclass that carries only what ErisCommonResponse defines.
 */
package services.models;

import services.models.response.ErisCommonResponse;

public class Test extends ErisCommonResponse {

}
