/*
 * Pairs a numeric request code with the URL it posts to.
 */
package app.ads;

public class Endpoint {

    public int id;
    public String url;

    public Endpoint(int id, String url) {
        this.id = id;
        this.url = url;
    }
}
