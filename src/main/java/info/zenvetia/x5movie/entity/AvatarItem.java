/*
 * Holds an int icon, a title and a URL, all set once by the constructor; with no setters they
 * never change afterwards.
 */
package info.zenvetia.x5movie.entity;

public class AvatarItem {
    private int icon;
    private String title;
    private String url;

    public AvatarItem(int icon, String title, String url) {
        this.icon = icon;
        this.title = title;
        this.url = url;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
