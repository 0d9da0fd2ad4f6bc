/*
 * Declares a class holding a single package-private url field and nothing else.
 */
package mirora.videodownloaderforinstagram.model;

public class JSONDataRequest {

    String url;

}
