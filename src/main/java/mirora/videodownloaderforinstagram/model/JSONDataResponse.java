/*
 * Declares an empty class with no fields, constructors or methods.
 */
package mirora.videodownloaderforinstagram.model;

public class JSONDataResponse {

}
